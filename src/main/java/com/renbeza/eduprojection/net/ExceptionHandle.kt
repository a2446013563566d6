package com.renbeza.eduprojection.net

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONException

/**
 * Turns a failed request into the message Resource.fail carries.
 */
object ExceptionHandle {

    /**
     * A reply that came back with a non-2xx HTTP code.
     */
    fun handleException(code: Int, message: String): String {
        return when (code) {
            in 400..499 -> "请求错误（$code $message）"
            in 500..599 -> "服务器错误（$code $message）"
            else -> "网络错误（$code $message）"
        }
    }

    /**
     * A request that threw: network failures and unreadable replies.
     */
    fun handleException(e: Throwable): String {
        return when (e) {
            is SocketTimeoutException -> "连接超时，请稍后重试"
            is UnknownHostException, is ConnectException -> "网络连接失败，请检查网络"
            is JsonParseException, is JSONException, is MalformedJsonException -> "数据解析错误"
            else -> "未知错误"
        }
    }
}
