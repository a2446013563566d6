/*
 * Lets subclasses read each response body as text and replace the response. The body is buffered
 * first and gunzipped if its Content-Encoding is gzip.
 */
package com.renbeza.eduprojection.net

import java.nio.charset.StandardCharsets

import okhttp3.Interceptor
import okhttp3.Response

import okio.Buffer
import okio.GzipSource

abstract class ResponseBodyInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toString()
        var resp = chain.proceed(request)
        val responseBody = resp.body
        if (null != responseBody) {
            val contentLength = responseBody.contentLength()
            val source = responseBody.source()
            // The body is read only through clones of the buffered source, so the response passed
            // on can still have its body consumed.
            source.request(Long.MAX_VALUE)
            var buffer = source.buffer
            if ("gzip".equals(resp.headers.get("Content-Encoding"), true)) {
                GzipSource(buffer.clone()).use {
                    buffer = Buffer()
                    buffer.writeAll(it)
                }
            }
            val charset = responseBody.contentType()?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
            // A body of unknown length reports -1 and still reaches the hook; only an explicitly
            // empty one skips it.
            if (contentLength != 0L) {
                val body = buffer.clone().readString(charset)
                resp = intercept(resp, url, body)
            }
        }
        return resp
    }

    abstract fun intercept(response: Response, url: String, body: String): Response

}
