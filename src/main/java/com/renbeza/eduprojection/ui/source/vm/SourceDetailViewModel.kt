/*
 * Sends history and collection requests for a course and fetches a related course for the detail
 * screen. Each public call builds an ArrayMap with the device MAC and an id, then wraps the
 * matching IService call in a NetResource. It observes the returned LiveData with lifecycleOwner.
 * Results reach the screen only through the two callbacks stored by setOnListener, so those must
 * be set before a response arrives or it is dropped.
 */
package com.renbeza.eduprojection.ui.source.vm

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import com.blankj.utilcode.util.DeviceUtils
import com.renbeza.eduprojection.base.BaseViewModel
import com.renbeza.eduprojection.ui.common.model.SourceModel
import retrofit2.Response
import com.renbeza.eduprojection.net.BaseModel
import com.renbeza.eduprojection.net.IService
import com.renbeza.eduprojection.net.NetResource
import com.renbeza.eduprojection.net.Resource
import com.renbeza.eduprojection.net.Status

class SourceDetailViewModel : BaseViewModel() {
    private fun addHistory(map: ArrayMap<String, Any?>): LiveData<Resource<Any>> {
        return object : NetResource<Any>() {
            override suspend fun requestResource(api: IService): Response<BaseModel<Any>> {
                return api.addHistory(map)
            }
        }.liveData()
    }

    /**
     * courseid may be null and is put into the map as given.
     */
    fun addHistory(courseid: String?) {
        val map = ArrayMap<String, Any?>()
        map["mac"] = DeviceUtils.getMacAddress()
        map["courseid"] = courseid

        // The result is not used
        addHistory(map).observe(lifecycleOwner) {

        }
    }

    private fun addCollection(map: ArrayMap<String, Any?>): LiveData<Resource<Any>> {
        return object : NetResource<Any>() {
            override suspend fun requestResource(api: IService): Response<BaseModel<Any>> {
                return api.addCollection(map)
            }
        }.liveData()
    }

    fun addCollection(courseid: String?) {
        val map = ArrayMap<String, Any?>()
        map["mac"] = DeviceUtils.getMacAddress()
        map["courseid"] = courseid

        // Only a successful response fires the callback, passing the response message; any other
        // status is ignored.
        addCollection(map).observe(lifecycleOwner) {
            if (it.status == Status.SUCCESS) {
                listener?.invoke(it.message)
            }
        }
    }

    private var listener: ((String) -> Unit)? = null

    private var onGuessListener: ((SourceModel) -> Unit)? = null

    private fun getList(map: ArrayMap<String, Any>): LiveData<Resource<SourceModel>> {
        return object : NetResource<SourceModel>() {
            override suspend fun requestResource(api: IService): Response<BaseModel<SourceModel>> {
                return api.getGuessList(map)
            }
        }.liveData()
    }

    /**
     * Each call starts a new request with a new observer. A successful response hands the single
     * SourceModel in data to onGuessListener.
     */
    fun getGuessList(id: String) {
        val map = ArrayMap<String, Any>()
        map["mac"] = DeviceUtils.getMacAddress()
        map["id"] = id

        getList(map).observe(lifecycleOwner) {
            if (it.status == Status.SUCCESS) {
                onGuessListener?.invoke(it.data!!)
            }
        }
    }

    /**
     * Both callbacks are replaced together, and a later call overwrites the earlier pair.
     */
    fun setOnListener(
        listener: (String) -> Unit,
        onGuessListener: (SourceModel) -> Unit
    ) {
        this.listener = listener
        this.onGuessListener = onGuessListener
    }
}
