/*
 * Wraps one Retrofit call in LiveData that runs on the IO dispatcher. Subclasses supply the
 * request through requestResource, and liveData() turns its reply into a Resource. Only an HTTP
 * success whose retCode equals Code.success yields success, with the body's data and message.
 * Other replies fail with a message from the body or from ExceptionHandle.
 */
package com.renbeza.eduprojection.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import retrofit2.Response

abstract class NetResource<T : Any> {

    fun liveData(): LiveData<Resource<T>> = liveData(Dispatchers.IO) {
        val service = HttpClient.createService(IService::class.java)
        try {
            val response = requestResource(service)
            if (response.isSuccessful) {
                val model = response.body()
                val data = model?.data
                // 返回成功
                if (model?.retCode == Code.success) {
                    emit(Resource.success(data, model.message))
                } else {
                    emit(Resource.fail(model?.message!!, null))
                }
            } else {
                emit(
                    Resource.fail(
                        ExceptionHandle.handleException(
                            response.code(),
                            response.message()
                        ),
                        null
                    )
                )
            }
        } catch (e: Exception) {
            // Thrown errors from the request or reply handling also reach observers as a fail
            // Resource.
            emit(Resource.fail(ExceptionHandle.handleException(e), null))
        }
    }

    abstract suspend fun requestResource(api: IService): Response<BaseModel<T>>

}
