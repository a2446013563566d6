package com.renbeza.eduprojection.net

import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.Response

import org.json.JSONObject

// 响应拦截器：非成功时清空 data

class BodyInterceptor : ResponseBodyInterceptor() {
    override fun intercept(response: Response, url: String, body: String): Response {
        var result: JSONObject? = null
        try {
            // If the body is not valid JSON, the exception is only printed and the body is passed
            // on as it came.
            result = JSONObject(body)

            // retCode is compared as a string with Code.success. For any other code, data is
            // cleared; putting null removes the key.
            if (result.getString("retCode") != Code.success) {
                result.put("data", null)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        val contentType = response.body?.contentType()
        // The rebuilt body keeps the content type of the original response.
        val responseBody = (result?.toString() ?: body).toResponseBody(contentType)
        return response.newBuilder()
            .body(responseBody)
            .build()

    }
}
