// Stand-in for RxHttp's request builder, written for this app's calls; the real library is not served here.
// get(url) sends its params as query parameters; postForm(url) sends them as a url-encoded form.
// Every request goes through one shared OkHttpClient.
package rxhttp.wrapper.param

import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class RxHttp private constructor(private val method: String, private val url: String) {

    private val params = arrayListOf<Pair<String, String>>()

    fun add(key: String, value: Any): RxHttp {
        params.add(key to value.toString())
        return this
    }

    internal fun buildRequest(): Request {
        return if (method == "GET") {
            val builder = url.toHttpUrl().newBuilder()
            params.forEach { (k, v) -> builder.addQueryParameter(k, v) }
            Request.Builder().url(builder.build()).get().build()
        } else {
            val form = FormBody.Builder()
            params.forEach { (k, v) -> form.add(k, v) }
            Request.Builder().url(url).post(form.build()).build()
        }
    }

    companion object {
        internal val client: OkHttpClient by lazy { OkHttpClient() }

        @JvmStatic
        fun get(url: String): RxHttp = RxHttp("GET", url)

        @JvmStatic
        fun postForm(url: String): RxHttp = RxHttp("POST", url)
    }
}
