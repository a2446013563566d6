/*
 * Fetches the blind-box list and passes a successful result to one registered callback.
 * getBlindBox writes the device MAC into the caller's map under "mac", which changes that map. It
 * then builds a NetResource LiveData through box and observes it with the base class's
 * lifecycleOwner. Results with any status other than SUCCESS are ignored.
 */
package com.renbeza.eduprojection.ui.box.vm

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData

import com.blankj.utilcode.util.DeviceUtils
import com.renbeza.eduprojection.base.BaseViewModel
import com.renbeza.eduprojection.ui.common.model.SourceModel

import com.renbeza.eduprojection.net.IService
import com.renbeza.eduprojection.net.NetResource
import com.renbeza.eduprojection.net.Resource
import com.renbeza.eduprojection.net.Status

class BlindBoxViewModel : BaseViewModel() {

    private fun box(map: ArrayMap<String, Any?>): LiveData<Resource<List<SourceModel>>> = object :
        NetResource<List<SourceModel>>() {
        override suspend fun requestResource(api: IService) = api.getBlindBox(map)
    }.liveData()

    fun getBlindBox(map: ArrayMap<String, Any?>) {
        map["mac"] = DeviceUtils.getMacAddress()
        // Each call builds and observes a new LiveData, so each call delivers its own result.
        box(map).observe(lifecycleOwner, {
            when (it.status) {
                Status.SUCCESS -> {
                    // The data is asserted non-null on success. If no listener is set yet, the
                    // result is dropped.
                    listener?.invoke(it.data!!)
                }
                else -> {}
            }
        })
    }

    private var listener: ((List<SourceModel>) -> Unit)? = null

    fun setOnListener(listener: (List<SourceModel>) -> Unit) {
        this.listener = listener
    }

}
