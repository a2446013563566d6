/*
 * Loads source lists and keeps them in an in-memory cache keyed by a caller-supplied key. Every
 * list, cached or fetched, goes through the single callback set by setOnListener. A request
 * reaches the network only when the cache holds no non-empty list for that key. For example, a
 * first call with key "a" fetches and stores three items, and a second call with "a" returns those
 * three at once without a request.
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

class SourceViewModel : BaseViewModel() {
    private var listener: ((List<SourceModel>) -> Unit)? = null
    fun setOnListener(listener: (List<SourceModel>) -> Unit) {
        this.listener = listener
    }

    private fun getList(map: ArrayMap<String, Any>): LiveData<Resource<List<SourceModel>>> {
        return object : NetResource<List<SourceModel>>() {
            override suspend fun requestResource(api: IService): Response<BaseModel<List<SourceModel>>> {
                return api.getSourceList(map)
            }
        }.liveData()
    }

    /**
     * Lives as long as this ViewModel, and nothing removes its entries.
     */
    private val tempMap = ArrayMap<String, List<SourceModel>>()

    fun getSourceList(map: ArrayMap<String, Any>, key: String) {
        // Serve the cached list for this key when one is present
        if (tempMap.containsKey(key) && !tempMap[key].isNullOrEmpty()) {
            listener?.invoke(tempMap[key]!!)
            return
        }
        // The caller's map is changed in place by adding the MAC.
        map["mac"] = DeviceUtils.getMacAddress()
        getList(map).observe(lifecycleOwner) {
            // A successful list is cached only while a listener is set. An empty list is stored
            // but fails the check above, so it is fetched again next time.
            if (it.status == Status.SUCCESS && listener != null) {
                it.data?.let { list ->
                    listener?.invoke(list)
                    tempMap[key] = list
                }
            }
        }
    }
}
