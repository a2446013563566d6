/*
 * Tests of the networking layer. The first group checks how NetResource turns a server refusal, an
 * HTTP error status or a thrown connection exception into a failed Resource. The second group
 * checks the interceptor chain ParamsIpt, ResponseInterceptor and BodyInterceptor. A final
 * interceptor plays the server, records the Cookie header of each request and returns a canned
 * body with optional Set-Cookie headers. Together these show that failed replies lose their data
 * and that stored cookies are sent back on later requests.
 */
package com.renbeza.eduprojection

import androidx.collection.ArrayMap
import com.renbeza.eduprojection.utils.RoKV
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import com.renbeza.eduprojection.net.BaseModel
import com.renbeza.eduprojection.net.BodyInterceptor
import com.renbeza.eduprojection.net.IService
import com.renbeza.eduprojection.net.NetResource
import com.renbeza.eduprojection.net.ParamsIpt
import com.renbeza.eduprojection.net.Resource
import com.renbeza.eduprojection.net.ResponseInterceptor
import java.net.ConnectException

@RunWith(RobolectricTestRunner::class)
class NetTest {

    @Before
    fun backend() {
        TestBackend.start()
    }

    /**
     * Runs one NetResource with the given request and observes its LiveData forever. It returns
     * whatever value out holds the first time it is non-null after an idle of the main looper.
     */
    private fun <T : Any> result(request: suspend (IService) -> Response<BaseModel<T>>): Resource<T> {
        var out: Resource<T>? = null
        object : NetResource<T>() {
            override suspend fun requestResource(api: IService) = request(api)
        }.liveData().observeForever { out = it }
        waitUntil { out != null }
        return out!!
    }

    @Test
    fun netResourceTurnsRepliesIntoResults() {
        // Success is the home tiles' path (HomeTest). The server refuses a course list without tags: retCode "1" and its message.
        assertEquals(Resource.fail<Any>("actid or abilityid is required"), result { it.getSourceList(ArrayMap()) })
        // Retrofit's Response.error gives the message "Response.error()", and the expected fail
        // text embeds both the status code and that message.
        assertEquals(Resource.fail<Any>("服务器错误（503 Response.error()）"),
            result<Any> { Response.error(503, "".toResponseBody()) })
        // A ConnectException thrown by the request becomes a fixed connection-failure message and
        // does not escape.
        assertEquals(Resource.fail<Any>("网络连接失败，请检查网络"), result<Any> { throw ConnectException() })
    }

    /** The app's interceptors in front of a server that sets cookies and answers [reply]. */
    private fun exchange(reply: String, cookies: MutableList<String?>, setsCookies: Boolean = true): String {
        // Application interceptors run in the order they were added. The last one returns the
        // response itself, so no socket is opened.
        val client = OkHttpClient.Builder()
            .addInterceptor(ParamsIpt()).addInterceptor(ResponseInterceptor()).addInterceptor(BodyInterceptor())
            .addInterceptor { chain ->
                cookies += chain.request().header("Cookie")
                val response = okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                // Two separate Set-Cookie headers are added, to check how several cookies are
                // joined.
                if (setsCookies) response.addHeader("Set-Cookie", "sid=7; Path=/").addHeader("Set-Cookie", "lang=zh")
                response.body(reply.toResponseBody()).build()
            }.build()
        return client.newCall(Request.Builder().url("http://localhost/API.ashx").build()).execute().body!!.string()
    }

    @Test
    fun cookiesGoBackAndFailedRepliesLoseData() {
        val cookies = mutableListOf<String?>()
        // retCode "1" marks a failed reply: its message comes through, but its data field is
        // removed.
        val failed = JSONObject(exchange("""{"retCode":"1","message":"no","data":[1]}""", cookies))
        assertEquals("no", failed.getString("message"))
        assertFalse(failed.has("data"))
        // retCode "0" keeps the data array unchanged.
        val ok = JSONObject(exchange("""{"retCode":"0","message":"ok","data":[1]}""", cookies))
        assertEquals(1, ok.getJSONArray("data").getInt(0))
        // A reply that sets no cookie keeps the session, and one that is not JSON comes as sent.
        assertEquals("<html>busy</html>", exchange("<html>busy</html>", cookies, setsCookies = false))
        // The first request carries no cookie. Later requests send the stored cookies joined by
        // ";" with no space added, so "sid=7; Path=/" and "lang=zh" become "sid=7;
        // Path=/;lang=zh".
        assertEquals(listOf(null, "sid=7; Path=/;lang=zh", "sid=7; Path=/;lang=zh"), cookies)
        // The raw Set-Cookie values are stored in RoKV as a JSON array under the key "Set-Cookie".
        assertEquals("""["sid=7; Path=/","lang=zh"]""", RoKV.getString("Set-Cookie"))
    }
}
