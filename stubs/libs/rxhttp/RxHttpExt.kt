// Stand-in for RxHttp's coroutine extensions (toStr, awaitResult, toDownload), written for this
// app's calls; the real library is not served here. A reply outside 2xx is an error (IOException).
package rxhttp

import java.io.File
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Response
import rxhttp.wrapper.coroutines.Await
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.param.RxHttp

/** The reply body as a string. */
fun RxHttp.toStr(): Await<String> = object : Await<String> {
    override suspend fun await(): String = withContext(Dispatchers.IO) {
        execute(this@toStr).use { it.body!!.string() }
    }
}

/**
 * Sends the request; on success calls [onSuccess] with the value. Failures are not thrown but
 * returned in the Result.
 */
suspend fun <T> Await<T>.awaitResult(onSuccess: (value: T) -> Unit): Result<T> {
    val result = try {
        Result.success(await())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Result.failure(e)
    }
    result.onSuccess(onSuccess)
    return result
}

/**
 * Writes the reply body to the file at [destPath] and gives its path. [progress] gets the percent
 * done (0..100) each time it changes, on [context] when given.
 */
fun RxHttp.toDownload(
    destPath: String,
    context: CoroutineContext? = null,
    progress: (Progress) -> Unit
): Await<String> = object : Await<String> {
    override suspend fun await(): String = withContext(Dispatchers.IO) {
        execute(this@toDownload).use { response ->
            val body = response.body!!
            val total = body.contentLength()
            val file = File(destPath)
            file.parentFile?.mkdirs()
            var done = 0L
            var lastPercent = -1
            body.byteStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        done += n
                        val percent = if (total > 0) (done * 100 / total).toInt() else 0
                        if (percent != lastPercent) {
                            lastPercent = percent
                            report(context, progress, percent)
                        }
                    }
                }
            }
            if (lastPercent != 100) report(context, progress, 100)
            destPath
        }
    }
}

private suspend fun report(context: CoroutineContext?, progress: (Progress) -> Unit, percent: Int) {
    if (context == null) progress(Progress(percent)) else withContext(context) { progress(Progress(percent)) }
}

private fun execute(request: RxHttp): Response {
    val response = RxHttp.client.newCall(request.buildRequest()).execute()
    if (!response.isSuccessful) {
        response.close()
        throw IOException("HTTP ${response.code} ${response.message} for ${response.request.url}")
    }
    return response
}
