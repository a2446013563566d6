/*
 * Fetches a XiyModel over the network and passes each successful, non-null result to one
 * registered callback. Register the callback with onListener before calling getXiyi, because
 * failed or empty results are simply dropped.
 */
package com.renbeza.eduprojection.ui.child.model

import androidx.lifecycle.LiveData
import com.renbeza.eduprojection.base.BaseViewModel
import retrofit2.Response
import com.renbeza.eduprojection.net.BaseModel
import com.renbeza.eduprojection.net.IService
import com.renbeza.eduprojection.net.NetResource
import com.renbeza.eduprojection.net.Resource
import com.renbeza.eduprojection.net.Status

class XiyViewModel : BaseViewModel() {

    private var listener: ((model: XiyModel) -> Unit)? = null


    /**
     * Each call builds a new NetResource whose request is the api's getXiy endpoint.
     */
    private fun getXiy(): LiveData<Resource<XiyModel>> {
        return object : NetResource<XiyModel>() {
            override suspend fun requestResource(api: IService): Response<BaseModel<XiyModel>> {
                return api.getXiy()
            }
        }.liveData()
    }

    fun getXiyi() {
        // Observes with lifecycleOwner, so delivery follows that owner's lifecycle; repeated calls
        // add more observers.
        getXiy().observe(lifecycleOwner) { result ->
            if (result.status == Status.SUCCESS) {
                result.data?.run {
                    listener?.invoke(this)
                }
            }
        }
    }

    /**
     * Replaces any earlier callback, because only one listener is kept.
     */
    fun onListener(listener: (model: XiyModel) -> Unit) {
        this.listener = listener
    }
}
