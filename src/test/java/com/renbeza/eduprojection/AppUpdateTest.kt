/*
 * Tests the update check MainActivity runs against TestBackend. A newer server version prompts; OK
 * downloads the apk under Config.appPath and hands it to the installer through the utilcode
 * FileProvider. NO closes the prompt, and a failed download shows a toast. Each test builds a
 * fresh MainActivity from the launch intent. The @After clears the server's version with
 * setVersion(null), so a flag set by one test doesn't reach the next.
 */
package com.renbeza.eduprojection

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renbeza.eduprojection.utils.Config
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import com.renbeza.eduprojection.net.HttpClient

@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {

    /**
     * A getter rather than a stored value, so each access reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun backend() {
        TestBackend.start()
    }

    @After
    fun defaultVersion() {
        TestBackend.server.setVersion(null)
    }

    private fun home(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()

    /**
     * The download target; the failure test blocks this exact path with a folder.
     */
    private fun apk() = File(app.filesDir.absolutePath + Config.appPath, "edu_project.apk")

    /** Waits for the update prompt (the server's flag is 1.2.0) and presses OK. */
    private fun acceptPrompt(activity: MainActivity) {
        waitUntil { activity.findViewById<TextView>(R.id.tvOK) != null }
        activity.findViewById<TextView>(R.id.tvOK).performClick()
        // OK removes the prompt at once, before any download progress.
        assertNull(activity.findViewById(R.id.tvOK))
    }

    @Test
    fun newerVersionPromptsAndOkDownloadsTheApkForTheInstaller() {
        val home = home()
        val activity = home.get()
        acceptPrompt(activity)
        val title = activity.findViewById<TextView>(R.id.tv_title)
        // Progress reads 0% right after OK, before the first downloaded bytes are reported.
        assertEquals("下载进度：0%", title.text.toString())

        var install: Intent? = null
        waitUntil {
            // Drains the application's started-activity queue, keeping the first ACTION_VIEW
            // intent, which is the installer; any other started intents are passed over.
            install = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
            install != null
        }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("${app.packageName}.utilcode.fileprovider", install!!.data!!.authority)
        // The saved apk must match the stub backend's app.apk byte for byte.
        assertArrayEquals(File("stubs/backend/data/files/app.apk").readBytes(), apk().readBytes())
        assertEquals("下载进度：100%", title.text.toString())
        // Once the download reaches 100%, the progress dialog closes.
        assertNull(activity.findViewById(R.id.tv_title))
        home.destroy()
    }

    @Test
    fun noClosesThePromptAndAFailedDownloadShowsItsToast() {
        val first = home()
        waitUntil { first.get().findViewById<TextView>(R.id.tvNO) != null }
        first.get().findViewById<TextView>(R.id.tvNO).performClick()
        assertNull(first.get().findViewById(R.id.tvOK))
        assertNull(first.get().findViewById(R.id.tv_title))
        first.destroy()

        // A folder in the apk's place makes the download fail.
        apk().mkdirs()
        // A second activity is built after the first is destroyed, so the prompt shows again on
        // the new screen.
        val second = home()
        acceptPrompt(second.get())
        waitUntil {
            // ToastUtils puts its text in a custom view, so the message is read from that view's
            // message TextView.
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() == "下载失败！"
        }
        assertNull(second.get().findViewById(R.id.tv_title))
        second.destroy()
    }

    @Test
    fun equalOrLowerVersionShowsNoPrompt() {
        // Both an equal and a lower version must stay silent; each pass builds and destroys its
        // own activity.
        for (flag in listOf("1.1.0", "1.0.9")) {
            TestBackend.server.setVersion(flag)
            val home = home()
            val tiles = home.get().findViewById<RecyclerView>(R.id.rv)
            // The version reply has arrived once no call runs; a few more turns let it reach the screen.
            waitUntil { (tiles.adapter?.itemCount ?: 0) > 0 && HttpClient.okHttpClient.dispatcher.runningCallsCount() == 0 }
            repeat(10) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // The flag is the assertion message, so a failure names the version that prompted.
            assertNull(flag, home.get().findViewById(R.id.tvOK))
            home.destroy()
        }
    }
}
