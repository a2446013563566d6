/*
 * Robolectric tests of StatusService: how the home screen starts it, its foreground notification,
 * the rest popup with its countdown, and how it forwards network changes and minute ticks. The
 * main looper's clock is moved by idle(Duration), and the Choreographer is paused in setup so the
 * countdown text is read at exact seconds. The service is built by hand from the start intent that
 * home requested, and each startCommand restarts the play-time timer. The popup's downTv
 * disappears when the countdown ends, which is how the tests see the popup close. Observers are
 * registered on the process-wide StatusNotify.instance and must be removed before the test ends.
 */
package com.renbeza.eduprojection

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ImageUtils
import com.renbeza.eduprojection.services.StatusService
import com.renbeza.eduprojection.services.obj.StatusNotify
import com.renbeza.eduprojection.services.obj.StatusObserver
import com.renbeza.eduprojection.utils.RoKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StatusServiceTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Used to pick out the StatusService start among all services the app has started.
     */
    private val service = ComponentName("com.renbeza.eduprojection", StatusService::class.java.name)

    @Before
    fun backend() {
        TestBackend.start()
        // Frames wait for the clock as on a device, instead of moving it 15 ms each, so the
        // countdowns read exactly.
        ShadowChoreographer.setPaused(true)
    }

    /**
     * Returns the controller, not the activity, so a test can destroy the screen later.
     */
    private fun home(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()

    /** The StatusService start the app asked for since the last call, or null. */
    private fun startedService(): Intent? =
        generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component == service }

    /**
     * Moves the main looper's fake clock forward by d and runs every task that falls due in that
     * time.
     */
    private fun idle(d: Duration) = shadowOf(Looper.getMainLooper()).idleFor(d)

    /**
     * Returns null while the rest popup is not in the activity's view tree, which marks it as
     * closed.
     */
    private fun downText(activity: MainActivity) = activity.findViewById<TextView>(R.id.downTv)?.text?.toString()

    @Test
    fun homeStartsServiceWhoseRestPopupCountsDownAndRestartsIt() {
        val home = home()
        val activity = home.get()
        val started = startedService()
        assertNotNull(started)
        // The service is built with the same intent the app sent; start id 1 begins the play-time
        // timer.
        val controller = Robolectric.buildService(StatusService::class.java, started).create().startCommand(0, 1)
        val notification = shadowOf(controller.get()).lastForegroundNotification
        // The foreground notification uses the app name as its title.
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).contentTitle)

        // With no stored play time the popup opens after 30 minutes, starting at "10 : 00".
        idle(Duration.ofMinutes(30))
        assertEquals("10 : 00", downText(activity))
        idle(Duration.ofMillis(100)) // a frame lays the popup out, so keys reach it
        // Pressing back neither closes the popup nor stops its countdown, as the following checks
        // show.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle(Duration.ofMillis(900))
        // 0.1 s plus 0.9 s is one second, so the countdown reads 09:59.
        assertEquals("09 : 59", downText(activity))
        idle(Duration.ofSeconds(54))
        // 55 s have now passed since the popup opened: 600 − 55 = 545 s, which reads 09 : 05.
        assertEquals("09 : 05", downText(activity))

        // 55 + 545 = 600 s ends the countdown: the popup is gone and the service asks for a new
        // start.
        idle(Duration.ofSeconds(545))
        assertNull(downText(activity))
        val again = startedService()
        assertNotNull(again)
        // Start id 2 restarts the timer, so the popup returns after another 30 minutes.
        controller.withIntent(again).startCommand(0, 2)
        idle(Duration.ofMinutes(30))
        assertEquals("10 : 00", downText(activity))

        controller.destroy()
        home.destroy()
    }

    @Test
    fun restComesPlayTimeMinutesAfterTheLatestStart() {
        val home = home()
        val activity = home.get()
        val controller = Robolectric.buildService(StatusService::class.java).create().startCommand(0, 1)
        // Unset play time: 30 minutes, counted from the latest start command.
        idle(Duration.ofMinutes(20))
        // A start 20 minutes in resets the timer, so the rest is due 30 minutes after this start
        // and not 10 minutes later.
        controller.startCommand(0, 2)
        // One second short of 30 minutes the popup has not opened yet.
        idle(Duration.ofMinutes(30).minusSeconds(1))
        assertNull(downText(activity))
        idle(Duration.ofSeconds(1))
        assertEquals("10 : 00", downText(activity))
        // The popup closes by itself 10 minutes after it opens.
        idle(Duration.ofMinutes(10))
        assertNull(downText(activity))

        // Stored play time.
        RoKV.putInt("playTime", 45)
        controller.startCommand(0, 3)
        idle(Duration.ofMinutes(45).minusSeconds(1))
        assertNull(downText(activity))
        idle(Duration.ofSeconds(1))
        assertEquals("10 : 00", downText(activity))

        controller.destroy()
        home.destroy()
    }

    /** Switches the network and waits until [reached]: the broadcast comes from another thread, utilcodex reports it a second later. */
    private fun setNetwork(connected: Boolean, reached: () -> Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network counts as disconnected, and a connected Wi-Fi NetworkInfo counts
        // as connected.
        shadowOf(cm).setActiveNetworkInfo(
            if (connected) ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
            ) else null
        )
        // The broadcast is what triggers the check; setting the network info alone changes
        // nothing.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitUntil {
            idle(Duration.ofSeconds(1))
            reached()
        }
    }

    private fun ImageView.shows(resId: Int): Boolean =
        ((drawable as BitmapDrawable).bitmap).sameAs(ImageUtils.getBitmap(resId))

    @Test
    fun networkChangesAndMinuteTicksReachObserversOnce() {
        val home = home()
        val activity = home.get()
        val controller = Robolectric.buildService(StatusService::class.java).create().startCommand(0, 1)
        // Runs pending tasks so the service has finished its setup before the observer is added.
        shadowOf(Looper.getMainLooper()).idle()
        val events = arrayListOf<String>()
        val counter = object : StatusObserver {
            override fun onNetConnect() { events.add("connect") }
            override fun onNetDisconnect() { events.add("disconnect") }
            override fun onChange() { events.add("change") }
        }
        StatusNotify.instance.addObserver(counter)
        // The same observer is added twice, yet the list of events below expects each event only
        // once.
        StatusNotify.instance.addObserver(counter)
        val wifi = activity.findViewById<ImageView>(R.id.wifiIv)

        // The condition polls the Wi-Fi icon, so the test waits for the screen to update and not
        // just for the broadcast.
        setNetwork(false) { wifi.shows(R.mipmap.icon_wifi0) }
        assertFalse(wifi.shows(R.mipmap.icon_wifi1))
        setNetwork(true) { wifi.shows(R.mipmap.icon_wifi1) }

        val time = activity.findViewById<TextView>(R.id.timeTv)
        // The text is cleared so that the update caused by the tick can be detected.
        time.text = ""
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        waitUntil { time.text.isNotEmpty() }
        // Expects two-digit hours and minutes, two spaces, then one word (the weekday).
        assertTrue(time.text.toString(), Regex("\\d\\d:\\d\\d  \\S+").matches(time.text))
        // One disconnect, one connect and one change: none is doubled by the second addObserver.
        assertEquals(listOf("disconnect", "connect", "change"), events)

        // A destroyed screen hears nothing more.
        home.destroy()
        // Keeps the current drawable so the test can show that the destroyed screen never replaced
        // it.
        val shown = wifi.drawable
        // The observer still registered receives a fourth event, which shows the broadcast was
        // handled even though the screen did not react.
        setNetwork(false) { events.size == 4 }
        assertSame(shown, wifi.drawable)
        // StatusNotify.instance is shared by the whole process, so the observer is removed to keep
        // it from seeing later tests.
        StatusNotify.instance.removeObserver(counter)
        controller.destroy()
    }
}
