// Stand-in for RxHttp's download Progress, written for this app's calls; the real library is not served here.
package rxhttp.wrapper.entity

/** Download progress in percent, 0..100. */
class Progress(val progress: Int)
