// Stand-in for RxHttp's Await, written for this app's calls; the real library is not served here.
package rxhttp.wrapper.coroutines

/** A request that has not been sent yet; await() sends it and suspends until its result. */
interface Await<T> {
    suspend fun await(): T
}
