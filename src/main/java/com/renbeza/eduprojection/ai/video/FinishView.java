/*
 * An overlay component for the video controller that stays hidden until playback completes, then
 * shows itself above the other components. Every other play state hides it again. The controller
 * reports changes through the IControlComponent callbacks, and of these only onPlayStateChanged
 * changes what is shown.
 */
package com.renbeza.eduprojection.ai.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renbeza.eduprojection.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

public class FinishView extends LinearLayout implements IControlComponent  {

    private ControlWrapper mControlWrapper;
    private ImageView finishIV;

    public FinishView(Context context)  {
        // The one- and two-argument constructors chain to the three-argument one, which already
        // hides the view and inflates the layout; their own setVisibility(GONE) calls repeat that.
        this(context, null);
        setVisibility(GONE);
    }

    public FinishView(Context context, AttributeSet attrs)  {
        this(context, attrs, 0);
        setVisibility(GONE);
    }

    public FinishView(Context context, AttributeSet attrs, int defStyleAttr)  {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        // With attachToRoot true the layout's views become children of this LinearLayout, so
        // findViewById below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.player_layout_finish_view, this, true);

        finishIV = findViewById(R.id.finishIV);
        // Being clickable, the visible overlay consumes touches instead of letting them reach
        // views beneath it.
        setClickable(true);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_PLAYBACK_COMPLETED:{
                setVisibility(View.VISIBLE);
                // bringToFront makes it the last child of its parent, so it draws over components
                // added after it, such as the VodControlView in VideoActivity.
                bringToFront();
                break;
            }
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_PAUSED:
            case VideoView.STATE_BUFFERED:
            case VideoView.STATE_ERROR:
            // default also covers states not listed, so the overlay is visible only after playback
            // completes.
            default:
                setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Player-state, progress and lock callbacks are required by the interface but ignored here.
     */
    @Override
    public void onPlayerStateChanged(int playerState)  {

    }

    @Override
    public void setProgress(int duration, int position)  {

    }

    @Override
    public void onLockStateChanged(boolean isLocked)  {

    }

}
