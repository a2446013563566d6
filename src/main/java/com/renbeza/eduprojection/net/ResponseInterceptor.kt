package com.renbeza.eduprojection.net

import com.blankj.utilcode.util.GsonUtils
import com.renbeza.eduprojection.utils.RoKV
import okhttp3.Interceptor
import okhttp3.Response

//cookie
class ResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRes = chain.proceed(chain.request())
        val cookieList = ArrayList<String>()
        originalRes.headers("Set-Cookie").forEach {
            cookieList.add(it)
        }
        // Each response that sets cookies overwrites the stored list that ParamsIpt sends back as
        // the Cookie header; one that sets none keeps it.
        if (cookieList.isNotEmpty()) {
            val json = GsonUtils.toJson(cookieList)
            RoKV.putString("Set-Cookie", json)
        }
        return originalRes
    }
}
