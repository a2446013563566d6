// Stand-in for rxLife's RxLifeScope and the ViewModel.rxLifeScope extension, written for this
// app's calls; the real library is not served here. Coroutines run in the view model's
// viewModelScope (main thread) and are cancelled with it.
package androidx.lifecycle

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

val ViewModel.rxLifeScope: RxLifeScope
    get() = RxLifeScope(viewModelScope)

class RxLifeScope(private val scope: CoroutineScope) {

    /** Runs [block]; an error it throws is printed. */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = launch(block, null, null, null)

    /**
     * Calls [onStart], runs [block], calls [onError] with what it throws (cancellation excepted),
     * and at the end [onFinally], all on the main thread.
     */
    fun launch(
        block: suspend CoroutineScope.() -> Unit,
        onError: ((Throwable) -> Unit)?,
        onStart: (() -> Unit)?,
        onFinally: (() -> Unit)?
    ): Job = scope.launch {
        try {
            onStart?.invoke()
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            if (onError != null) onError(e) else e.printStackTrace()
        } finally {
            onFinally?.invoke()
        }
    }
}
