/*
 * Fetches paged history and collection lists of SourceModel for this device and passes successful
 * results to callbacks. Each public fetch builds a request map of MAC address, page and a fixed
 * length, wraps the matching IService call in a NetResource, and observes its LiveData on
 * lifecycleOwner. Callbacks come from setOnListener; results arriving before it is called are
 * dropped.
 */
package com.renbeza.eduprojection.ui.center.vm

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

class CenterViewModel: BaseViewModel() {

    /**
     * Each call builds a new NetResource, so every getHistoryList call gets its own LiveData and
     * observer.
     */
    private fun getList(map: ArrayMap<String, Any>): LiveData<Resource<List<SourceModel>>> {
        return object : NetResource<List<SourceModel>>() {
            override suspend fun requestResource(api: IService): Response<BaseModel<List<SourceModel>>> {
                return api.getHistoryList(map)
            }
        }.liveData()
    }

    private var listener: ((List<SourceModel>) -> Unit)? = null

    fun getHistoryList(page: Int) {
        val map = ArrayMap<String, Any>()
        map["mac"] = DeviceUtils.getMacAddress()
        map["page"] = page
        // The page size is fixed at 15, and page is sent unchanged.
        map["length"] = 15

        // Only SUCCESS with non-null data reaches listener, which is read when the result arrives,
        // not when the request is made.
        getList(map).observe(lifecycleOwner) {
            if (it.status == Status.SUCCESS) {
                it.data?.let {
                    listener?.invoke(it)
                }
            }
        }
    }

    /**
     * 收藏
     */
    private fun getColl(map: ArrayMap<String, Any>): LiveData<Resource<List<SourceModel>>> {
        return object : NetResource<List<SourceModel>>() {
            override suspend fun requestResource(api: IService): Response<BaseModel<List<SourceModel>>> {
                return api.getCollectionList(map)
            }
        }.liveData()
    }

    private var collectionListener: ((List<SourceModel>) -> Unit)? = null

    fun getCollList(page: Int) {
        val map = ArrayMap<String, Any>()
        map["mac"] = DeviceUtils.getMacAddress()
        map["page"] = page
        map["length"] = 15

        getColl(map).observe(lifecycleOwner) {
            if (it.status == Status.SUCCESS) {
                it.data?.let {
                    collectionListener?.invoke(it)
                }
            }
        }
    }

    /**
     * Replaces both callbacks together, and neither can be null.
     */
    fun setOnListener(listener: (List<SourceModel>) -> Unit, collectionListener: (List<SourceModel>) -> Unit) {
        this.listener = listener
        this.collectionListener = collectionListener
    }

}
