/*
 * DKPlayer control component that stays gone until the player reports the paused state. It then
 * shows itself above its sibling components, and any other play state hides it again. Its button
 * calls start on the ControlWrapper the player attaches, so a click before attach does nothing.
 */
package com.renbeza.eduprojection.widget.player

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import com.renbeza.eduprojection.R
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.VideoView

/**
 * Overlay shown only while playback is paused; its start_play button resumes playback.
 */
class PauseView(context: Context) : LinearLayout(context), IControlComponent {

    private var controlWrapper: ControlWrapper? = null

    init {
        visibility = GONE
        LayoutInflater.from(context).inflate(R.layout.player_layout_pause_view, this, true)
        findViewById<ImageView>(R.id.start_play).setOnClickListener { controlWrapper?.start() }
        // Being clickable, the overlay takes the touches that land on it while shown, so they
        // don't fall through to the views beneath.
        isClickable = true
    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    override fun getView(): View = this

    /**
     * Controller show and hide events are ignored; only the play state decides visibility.
     */
    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    override fun onPlayStateChanged(playState: Int) {
        if (playState == VideoView.STATE_PAUSED) {
            visibility = VISIBLE
            // bringToFront moves the overlay to the last child of its parent, so it draws over the
            // other components.
            bringToFront()
        } else {
            visibility = GONE
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}
