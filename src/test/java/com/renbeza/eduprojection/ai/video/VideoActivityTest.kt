/*
 * Robolectric tests of VideoActivity with its VideoView: playing a video opened by a pen code,
 * opening with no file, and key handling. open() builds the activity from an intent, and
 * open(file) wraps a ResFile whose URL lies under the stub server's files/ path. The player
 * fetches its data over the network, so playUntil alternates short idles of the main looper with
 * real sleeps until the wanted player state is reached, and fails after 15 s of wall time. The
 * activity finishes itself when playback completes.
 */
package com.renbeza.eduprojection.ai.video

import android.content.Intent
import android.view.KeyEvent
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.TestBackend
import com.renbeza.eduprojection.ai.HomeActivity
import com.renbeza.eduprojection.ai.idleFor
import com.renbeza.eduprojection.ai.model.point.ResFile
import com.renbeza.eduprojection.ai.waitForBooks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import xyz.doikki.videoplayer.player.VideoView

@RunWith(RobolectricTestRunner::class)
class VideoActivityTest {

    @Before
    fun backend() {
        TestBackend.start()
    }

    private fun open(intent: Intent): Pair<VideoActivity, VideoView> {
        val activity = Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()
        return activity to activity.findViewById(R.id.videoView)
    }

    /**
     * The URL points at the shared stub backend's files/ path, so the file name decides which clip
     * is served.
     */
    private fun open(file: String) = open(Intent().putExtra("resFile", ResFile(file, TestBackend.server.baseUrl() + "files/" + file, "1")))

    /** Plays on (the player's clock is Robolectric's; its data comes over the network) until [done]. */
    private fun playUntil(done: () -> Boolean) {
        // The deadline uses wall time, because network data arrives at real speed.
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("player state not reached", System.currentTimeMillis() < end)
            // Moves the player's clock 20 ms, then sleeps 10 ms of real time so data from the
            // network can arrive.
            idleFor(20)
            Thread.sleep(10)
        }
    }

    /**
     * Only ACTION_DOWN is sent, so key handling is expected on the down event alone.
     */
    private fun VideoActivity.key(code: Int) = dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))

    @Test
    fun aHandlersVideoPlaysFullScreenAndClosesAtCompletion() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitForBooks()
        // The one-second wait keeps pen codes from being dropped for arriving too soon.
        idleFor(1000)
        // Code 1001 opens simple_area.mp4, as PenRulesTest shows.
        home.onGetCode(1001)
        val (video, view) = open(shadowOf(home).nextStartedActivity)
        assertTrue(view.isFullScreen)
        playUntil { view.isPlaying }
        // Completion makes the activity finish itself.
        playUntil { video.isFinishing }
        assertEquals(VideoView.STATE_PLAYBACK_COMPLETED, view.currentPlayState)
    }

    @Test
    fun withoutAFileNothingStarts() {
        val (video, view) = open(Intent())
        idleFor(1000)
        // With no ResFile extra, ENTER neither starts playback nor switches to full screen.
        video.key(KeyEvent.KEYCODE_ENTER)
        assertFalse(view.isFullScreen)
        assertEquals(VideoView.STATE_IDLE, view.currentPlayState)
    }

    @Test
    fun dpadPausesResumesSeeksAndRetriesButEnterIsIdleAfterCompletion() {
        val (video, view) = open("clip.mp4")
        playUntil { view.currentPosition >= 400 }
        // ENTER pauses playback and DPAD_CENTER resumes it.
        video.key(KeyEvent.KEYCODE_ENTER)
        assertEquals(VideoView.STATE_PAUSED, view.currentPlayState)
        video.key(KeyEvent.KEYCODE_DPAD_CENTER)
        playUntil { view.isPlaying }
        // LEFT seeks back, so the position falls below the 400 ms already reached.
        video.key(KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(view.currentPosition < 400)
        video.key(KeyEvent.KEYCODE_DPAD_RIGHT)
        playUntil { view.currentPlayState == VideoView.STATE_PLAYBACK_COMPLETED }
        assertTrue(video.isFinishing)
        // After completion, ENTER does not start playback again.
        video.key(KeyEvent.KEYCODE_ENTER)
        assertEquals(VideoView.STATE_PLAYBACK_COMPLETED, view.currentPlayState)

        val (broken, brokenView) = open("missing.mp4")
        playUntil { brokenView.currentPlayState == VideoView.STATE_ERROR }
        // In the error state ENTER retries, and the player goes back to preparing.
        broken.key(KeyEvent.KEYCODE_ENTER)
        assertEquals(VideoView.STATE_PREPARING, brokenView.currentPlayState)
    }
}
