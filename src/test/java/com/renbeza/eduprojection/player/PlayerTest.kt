/*
 * Drives PlayerActivity under Robolectric against the test backend's clip and checks VideoView
 * play states through the activity lifecycle, key presses and seeking. Every screen is built
 * through play, which records its controller in opened so that close can tear down whatever a test
 * leaves alive. waitState polls currentPlayState while advancing the main looper, because
 * ExoPlayer reports its progress from its own thread. read reaches private fields of BaseVideoView
 * and ExoMediaPlayer to check the loaded media item and the released player. The seek test swaps
 * in SeekProbe through the VideoView's player factory, so the keys act on a position and duration
 * the test controls.
 */
package com.renbeza.eduprojection.player

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.ExoPlayer
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.TestBackend
import com.renbeza.eduprojection.startedIntent
import com.renbeza.eduprojection.ui.source.SourceDetailActivity
import com.renbeza.eduprojection.ui.source.courseDetailIntent
import com.renbeza.eduprojection.widget.player.CompleteView
import com.renbeza.eduprojection.widget.player.ErrorView
import com.renbeza.eduprojection.widget.player.PauseView
import com.renbeza.eduprojection.widget.player.PrepareView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.exo.ExoMediaPlayer
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.PlayerFactory
import xyz.doikki.videoplayer.player.VideoView
import java.time.Duration

/** ExoPlayer plays the backend's 1 s clip.mp4 (unrendered: no decoder); tests read VideoView states. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    /**
     * Set before each test by backend; as a lateinit, it throws if it is read before that runs.
     */
    private lateinit var clip: String

    @Before
    fun backend() {
        // The first test compares the ExoPlayer media item's uri with this as a string, so the URL
        // the course detail hands the player must match it exactly.
        clip = TestBackend.start().baseUrl() + "files/clip.mp4"
    }

    /**
     * Every controller that play builds, in build order.
     */
    private val opened = mutableListOf<ActivityController<PlayerActivity>>()

    @After
    fun close() {
        // Moves each still-live screen through pause, stop and destroy in lifecycle order; the
        // isDestroyed filter skips a screen such as the first test's, which has already been
        // destroyed.
        opened.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    }

    /**
     * setup takes the activity from create through resume and visible, so the VideoView exists as
     * soon as this returns.
     */
    private fun play(intent: Intent) = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().also { opened += it }

    /**
     * Starts the player from a bare "url" extra rather than from a course detail.
     */
    private fun play(url: String) = play(Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java).putExtra("url", url))

    private val ActivityController<PlayerActivity>.video get() = get().findViewById<VideoView>(R.id.videoView)

    /**
     * Sends only ACTION_DOWN, with no ACTION_UP, and the assertions after each press read the
     * state at once, so the activity's key handling must act on the down event.
     */
    private fun ActivityController<PlayerActivity>.press(key: Int) = get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))

    /** Moves Robolectric's clock in 10 ms steps, giving ExoPlayer's own thread time to follow. */
    private fun waitState(video: VideoView, state: Int) {
        // The limit is wall time: the loop fails after 10 s however far Robolectric's clock has
        // been moved.
        val end = System.currentTimeMillis() + 10_000
        while (video.currentPlayState != state) {
            assertTrue("state ${video.currentPlayState}, not $state", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
    }

    /**
     * getDeclaredField finds only fields declared on exactly the given class, not inherited ones,
     * which is why callers name BaseVideoView or ExoMediaPlayer rather than the runtime class.
     */
    private fun read(type: Class<*>, field: String, of: Any): Any? = type.getDeclaredField(field).apply { isAccessible = true }.get(of)

    /**
     * Depth-first list of the view and every descendant, the view itself first, so a control
     * attached anywhere in the window can be found.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    @Test
    fun playOpensTheCourseVideoFullScreenWithItsControlsFollowingTheActivity() {
        val detail = Robolectric.buildActivity(SourceDetailActivity::class.java, courseDetailIntent()).setup().get()
        detail.findViewById<View>(R.id.playLin).performClick()
        // Uses the intent that the playLin click started, so the player gets exactly what the
        // detail passes it.
        val screen = play(startedIntent(PlayerActivity::class.java))
        val video = screen.video
        assertTrue(video.isFullScreen)
        val exo = read(BaseVideoView::class.java, "mMediaPlayer", video) as ExoMediaPlayer
        val media = (read(ExoMediaPlayer::class.java, "mInternalPlayer", exo) as ExoPlayer).currentMediaItem
        assertEquals(clip, media!!.localConfiguration!!.uri.toString())
        val views = screen.get().window.decorView.all()
        // Each of the five control components has to be attached somewhere in the decor view, not
        // only the ones visible now.
        for (control in listOf(PrepareView::class, ErrorView::class, PauseView::class, CompleteView::class, VodControlView::class)) {
            assertTrue(control.simpleName, views.any { control.isInstance(it) })
        }
        waitState(video, VideoView.STATE_PLAYING)

        screen.pause()
        assertEquals(VideoView.STATE_PAUSED, video.currentPlayState)
        screen.resume()
        assertEquals(VideoView.STATE_PLAYING, video.currentPlayState)
        // After destroy the state falls back to IDLE and mMediaPlayer is cleared, which is what
        // the next two asserts check.
        screen.pause().stop().destroy()
        assertEquals(VideoView.STATE_IDLE, video.currentPlayState)
        assertNull(read(BaseVideoView::class.java, "mMediaPlayer", video))
    }

    @Test
    fun enterPausesResumesReplaysAfterCompletionAndRetriesAfterError() {
        val screen = play(clip)
        waitState(screen.video, VideoView.STATE_PLAYING)
        // DPAD_CENTER and ENTER both toggle between paused and playing, and the states are read
        // synchronously after each press.
        screen.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(VideoView.STATE_PAUSED, screen.video.currentPlayState)
        screen.press(KeyEvent.KEYCODE_ENTER)
        assertEquals(VideoView.STATE_PLAYING, screen.video.currentPlayState)
        waitState(screen.video, VideoView.STATE_PLAYBACK_COMPLETED)
        // With the 1 s clip finished, ENTER starts it again, so the state goes back to PREPARING
        // before it reaches PLAYING.
        screen.press(KeyEvent.KEYCODE_ENTER)
        assertEquals(VideoView.STATE_PREPARING, screen.video.currentPlayState)
        waitState(screen.video, VideoView.STATE_PLAYING)

        // The backend serves no such file, so preparation ends in STATE_ERROR, and ENTER then
        // retries.
        val broken = play(TestBackend.start().baseUrl() + "files/missing.mp4")
        waitState(broken.video, VideoView.STATE_ERROR)
        broken.press(KeyEvent.KEYCODE_ENTER)
        assertEquals(VideoView.STATE_PREPARING, broken.video.currentPlayState)
    }

    /**
     * The ExoPlayer of App's factory, reporting the position and duration the test sets and
     * noting the seeks PlayerActivity asks for: ExoPlayer clamps seeks itself, and the clip is
     * shorter than one 5 s step.
     */
    class SeekProbe(context: Context) : ExoMediaPlayer(context) {
        /**
         * Set by the test before each key press, so PlayerActivity computes its seek from this
         * value.
         */
        var position = 0L
        val seeks = mutableListOf<Long>()
        override fun getCurrentPosition() = position
        /**
         * A fixed 60 s duration gives the right key an upper bound to clamp to, as in 58 000 + 5
         * 000 = 63 000 becoming 60 000.
         */
        override fun getDuration() = 60_000L
        /**
         * Records the target and never calls super, so the position stays whatever the test last
         * set.
         */
        override fun seekTo(time: Long) {
            seeks += time
        }
    }

    @Test
    fun leftAndRightSeekFiveSecondsWithinZeroAndTheDurationAndResumeAPause() {
        val screen = play(clip)
        // The VideoView's own setPlayerFactory and a restart put the probe under the key handling.
        var probe: SeekProbe? = null
        screen.video.setPlayerFactory(object : PlayerFactory<SeekProbe>() {
            override fun createPlayer(context: Context) = SeekProbe(context).also { probe = it }
        })
        screen.video.release()
        screen.video.start()
        waitState(screen.video, VideoView.STATE_PLAYING)
        // Returns the most recent recorded seek; if a press asked for none, it returns an earlier
        // one or throws on an empty list.
        fun seek(key: Int, from: Long): Long {
            probe!!.position = from
            screen.press(key)
            return probe!!.seeks.last()
        }
        // 20 000 − 5 000 = 15 000; then 3 000 − 5 000 = −2 000, clamped to 0; then 20 000 + 5 000
        // = 25 000.
        assertEquals(15_000L, seek(KeyEvent.KEYCODE_DPAD_LEFT, 20_000))
        assertEquals(0L, seek(KeyEvent.KEYCODE_DPAD_LEFT, 3_000))
        assertEquals(25_000L, seek(KeyEvent.KEYCODE_DPAD_RIGHT, 20_000))
        assertEquals(60_000L, seek(KeyEvent.KEYCODE_DPAD_RIGHT, 58_000))

        // While paused, a seek in either direction also resumes playback: left from 10 000 goes to
        // 5 000, and right from 10 000 goes to 15 000.
        screen.press(KeyEvent.KEYCODE_ENTER)
        assertEquals(VideoView.STATE_PAUSED, screen.video.currentPlayState)
        assertEquals(5_000L, seek(KeyEvent.KEYCODE_DPAD_LEFT, 10_000))
        assertEquals(VideoView.STATE_PLAYING, screen.video.currentPlayState)
        screen.press(KeyEvent.KEYCODE_ENTER)
        assertEquals(15_000L, seek(KeyEvent.KEYCODE_DPAD_RIGHT, 10_000))
        assertEquals(VideoView.STATE_PLAYING, screen.video.currentPlayState)
    }
}
