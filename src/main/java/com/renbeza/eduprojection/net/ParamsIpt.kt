/*
 * Adds a Cookie header to each outgoing request, built from the JSON list of cookie strings that
 * ResponseInterceptor stores in RoKV under Set-Cookie.
 */
package com.renbeza.eduprojection.net

import com.blankj.utilcode.util.GsonUtils
import com.renbeza.eduprojection.utils.RoKV
import com.google.gson.reflect.TypeToken
import okhttp3.Interceptor
import okhttp3.Response

// 请求时拼入会话信息
class ParamsIpt : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()//拿到原始的请求
        val builder = request.newBuilder()
        val sb = StringBuilder()
        val type = object : TypeToken<ArrayList<String>>() {}.type
        val cookies = GsonUtils.fromJson<List<String>>(RoKV.getString("Set-Cookie"), type)
        // If no list comes back from the stored JSON, the request goes out with no Cookie header.
        if (cookies != null) {
            cookies.forEach {
                // For the list ["a=1", "b=2"], this builds "a=1;b=2;" and the last separator is
                // then cut.
                sb.append(it).append(";")
            }
            // 去掉末尾的分隔符
            if (sb.isNotEmpty()) {
                sb.replace(sb.length - 1, sb.length, "")
            }
            builder.header("Cookie", sb.toString())
        }
        return chain.proceed(builder.build())//通过乐build重新将请求添加到请求中
    }
}
