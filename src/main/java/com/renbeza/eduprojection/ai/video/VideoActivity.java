/*
 * Plays one video file full screen, taking its URL from a ResFile passed in the launching intent
 * under "resFile". initVideo builds a StandardVideoController from prepare, error, pause, finish
 * and VodControlView components, attaches it and starts playback. When playback completes, the
 * activity closes itself. Lifecycle callbacks pause, resume and release the player. D-pad keys
 * seek by five seconds, toggle play and pause, or click the error view's button.
 */
package com.renbeza.eduprojection.ai.video;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.renbeza.eduprojection.R;
import com.renbeza.eduprojection.ai.model.point.ResFile;
import com.renbeza.eduprojection.base.BaseActivity;
import com.renbeza.eduprojection.widget.player.ErrorView;
import com.renbeza.eduprojection.widget.player.PauseView;
import com.renbeza.eduprojection.widget.player.PrepareView;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.VideoView;

public class VideoActivity extends BaseActivity {

    private VideoView videoView;
    /**
     * Buttons taken from PauseView and ErrorView so onKeyDown can trigger them with performClick;
     * both stay null when no ResFile arrived.
     */
    private ImageView pauseBtn;
    private TextView errorBtn;
    private ImageView completeBtn;
    private ResFile resFile;
    private StandardVideoController mControl;

    @Override
    protected void onShowUI(Bundle savedInstanceState) {
        super.onShowUI(savedInstanceState);
        videoView = findViewById(R.id.videoView);
        // getSerializableExtra returns null when the extra is missing, and initVideo then returns
        // early.
        resFile = (ResFile)this.getIntent().getSerializableExtra("resFile");
        initVideo();
    }

    private void initVideo(){

        // With no ResFile, neither a URL nor a controller is set, yet onPause, onResume and
        // onDestroy still call into videoView.
        if (resFile == null){
            return;
        }
        videoView.startFullScreen();
        videoView.setUrl(resFile.getFileossurl());
        mControl = new StandardVideoController(this);

        PrepareView prepareView = new PrepareView(this);//准备播放界面
        // Components are added in this order. FinishView, added fourth, calls bringToFront on
        // completion to rise above the later VodControlView.
        mControl.addControlComponent(prepareView);

        ErrorView errorTipsView = new ErrorView(this);
        errorBtn = errorTipsView.findViewById(R.id.status_btn);
        mControl.addControlComponent(errorTipsView);

        PauseView pauseView = new PauseView(this);
        pauseBtn = pauseView.findViewById(R.id.start_play);
        mControl.addControlComponent(pauseView);

        FinishView finishView = new FinishView(this);
        mControl.addControlComponent(finishView);

        VodControlView vodControlView = new VodControlView(this);
        // Turns off VodControlView's bottom progress display.
        vodControlView.showBottomProgress(false);
        mControl.addControlComponent(vodControlView);


        // Only completion acts: ActivityUtils finishes open VideoActivity instances. Every other
        // state falls through to a plain break.
        videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {
                switch (playState) {
                    case VideoView.PLAYER_NORMAL: //小屏
                        break;
                    case VideoView.PLAYER_FULL_SCREEN: //全屏
                        break;
                    case VideoView.STATE_PLAYBACK_COMPLETED:{
                        ActivityUtils.finishActivity(VideoActivity.class);
                        break;
                    }
                    case VideoView.STATE_ERROR:
                    case VideoView.STATE_IDLE:
                    case VideoView.STATE_PREPARING:
                    case VideoView.STATE_PREPARED:
                    case VideoView.STATE_PAUSED:
                    case VideoView.STATE_BUFFERING:


                    case VideoView.STATE_BUFFERED:
                        break;
                }
            }
        });
        videoView.setVideoController(mControl);
        //按16:9比例显示画面
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_16_9);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and resuming in onResume ties playback to the activity being in the
        // foreground.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    public void onBackPressed() {
        //back事件交由videoview处理
        if (!videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player when the activity is destroyed.
        videoView.release();
    }

    @Override
    protected int onLayoutId() {
        // This layout must contain R.id.videoView, which onShowUI looks up.
        return R.layout.activity_player;
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // A paused player is resumed before seeking.
                if(!videoView.isPlaying()) {
                    videoView.resume();
                }
                long newProcess = videoView.getCurrentPosition()-(5l * 1000l);  //毫秒
                // Clamped at zero: at 3200 ms the target 3200 - 5000 = -1800 becomes 0.
                if(newProcess < 0l){
                    newProcess = 0l;
                }
                videoView.seekTo(newProcess);
                return super.onKeyDown(keyCode,event);
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if(!videoView.isPlaying()) {
                    videoView.resume();
                }
                long newProcess = videoView.getCurrentPosition()+(5l * 1000l);  //毫秒
                // Clamped at the duration: at 58000 ms of 60000 the target 63000 becomes 60000.
                if(newProcess > videoView.getDuration()){
                    newProcess = videoView.getDuration();
                }
                videoView.seekTo(newProcess);
                return super.onKeyDown(keyCode,event);
            }
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:{

                // A completed video ignores the key; the state listener already finishes the
                // activity on completion.
                if (videoView.getCurrentPlayState() == VideoView.STATE_PLAYBACK_COMPLETED){

                }else
                if (videoView.getCurrentPlayState() == VideoView.STATE_ERROR){
                    // In the error state, the key clicks the ErrorView button captured in
                    // initVideo.
                    errorBtn.performClick();
                }else{

                    // Otherwise the key pauses a playing video.
                    if (videoView.isPlaying()){
                        videoView.pause();
                    }else if (pauseBtn != null){
                        // Resuming goes through PauseView's button instead of calling the player
                        // directly; without the extra there is no button and nothing to resume.
                        pauseBtn.performClick();
                    }
                }
                return super.onKeyDown(keyCode,event);
            }
            default:
                return super.onKeyDown(keyCode,event);
        }
    }
}
