/*
 * Plays one video, passed as the "url" intent extra, full screen in a VideoView driven by a
 * StandardVideoController built from prepare, error, pause, complete and on-demand control
 * overlays. onShowUI reads the URL and builds the player, and the lifecycle callbacks pause,
 * resume and release it in step with the activity. Remote-control keys are mapped onto the player:
 * Enter or the centre key acts on the overlay that matches the current play state, and left or
 * right seeks five seconds.
 */
package com.renbeza.eduprojection.player

import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView

import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.base.BaseActivity
import com.renbeza.eduprojection.widget.player.CompleteView
import com.renbeza.eduprojection.widget.player.ErrorView
import com.renbeza.eduprojection.widget.player.PauseView
import com.renbeza.eduprojection.widget.player.PrepareView

import kotlinx.android.synthetic.main.activity_player.*
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.player.VideoView

class PlayerActivity : BaseActivity() {
    private var url: String? = ""
    private  var mControl: StandardVideoController? = null
    /**
     * These overlay buttons are kept so that onKeyDown can trigger them with performClick, as if
     * the user had tapped them.
     */
    private  var completeBtn: ImageView? = null
    private  var errorBtn: TextView? = null
    private  var pauseBtn: ImageView? = null
    override fun onShowUI(savedInstanceState: Bundle?) {
        super.onShowUI(savedInstanceState)
        // getStringExtra gives null when the extra is missing, and that value goes straight to
        // setUrl.
        url = intent.getStringExtra("url")
        initVideo()
    }

    /**
     * 初始化播放控制器
     */
    private fun initVideo() {
        videoView.startFullScreen()
        videoView.setUrl(url)
        mControl = StandardVideoController(this)
        mControl?.addControlComponent(PrepareView(this))
        val errorView = ErrorView(this)
        errorBtn = errorView.findViewById<TextView?>(R.id.status_btn)
        mControl?.addControlComponent(errorView)
        val pauseView = PauseView(this)
        pauseBtn = pauseView.findViewById<ImageView?>(R.id.start_play)
        mControl?.addControlComponent(pauseView)

        val completeView = CompleteView(this)
        completeBtn = completeView.findViewById<ImageView?>(R.id.iv_replay)
        mControl?.addControlComponent(completeView)

        val vodControlView = VodControlView(this)
        //是否显示底部进度条。默认显示
        vodControlView.showBottomProgress(false)
        mControl?.addControlComponent(vodControlView)

        videoView.setVideoController(mControl)
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_16_9)
        videoView.start()
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView.resume()
    }

    override fun onBackPressed() {
        // The activity handles back itself only when the player reports that it did not consume
        // the press.
        if (!videoView.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView.release()
    }

    override fun onLayoutId(): Int {
        return R.layout.activity_player
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // The checks run in order: completed triggers the replay button, error triggers the
            // status button, playing pauses, and anything else (paused or not started) triggers
            // the start button of the pause overlay.
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                if(videoView.currentPlayState == VideoView.STATE_PLAYBACK_COMPLETED){
                    completeBtn?.performClick()
                }else if (videoView.currentPlayState == VideoView.STATE_ERROR){
                    errorBtn?.performClick()
                }else if (videoView.isPlaying())  {
                    videoView.pause()
                }else {
                    pauseBtn?.performClick()
                }
            }

            KeyEvent.KEYCODE_DPAD_LEFT -> {

                // Playback is resumed first, so a seek on a paused video also restarts it.
                if (!videoView.isPlaying()) {
                    videoView.resume()
                }
                // For example, at 3,000 ms the sum 3000 − 5000 = −2000 is clamped to 0.
                var left = videoView.currentPosition - 5 * 1000
                if (left < 0) {
                    left = 0
                }
                videoView.seekTo(left)
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {

                if (!videoView.isPlaying()) {
                    videoView.resume()
                }
                var right = videoView.currentPosition + 5 * 1000
                // For example, with a 60,000 ms duration and a position of 58,000, 63,000 is
                // clamped to 60,000.
                if (right > videoView.duration) {
                    right = videoView.duration
                }
                videoView.seekTo(right)
            }
        }
        // Every key, handled or not, is still passed on to super.
        return super.onKeyDown(keyCode, event)
    }
}
