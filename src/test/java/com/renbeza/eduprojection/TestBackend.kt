package com.renbeza.eduprojection

import android.os.Looper
import com.blankj.utilcode.util.UtilsFileProvider
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend

/**
 * One backend replacement for the whole test run: the app's Retrofit client keeps the base URL it
 * read first, so the server and the setting that points the app at it are made once.
 */
object TestBackend {
    val server: StubBackend by lazy {
        StubBackend().start().also { System.setProperty("eduprojection.server", it.baseUrl()) }
    }

    /**
     * Called before each test: besides the server, it creates utilcodex's init provider from the
     * manifest, as Android does when the app starts, so utilcodex holds this test's app and not the
     * first one of the run.
     */
    fun start(): StubBackend {
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
        return server
    }
}

/** Runs the main looper until [condition] holds; network replies arrive from other threads. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        assertTrue("condition not met in $timeoutMs ms", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}
