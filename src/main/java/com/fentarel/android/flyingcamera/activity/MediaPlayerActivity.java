/*
 * Plays the video whose URI string arrives in the "path" extra. The overlay controller has
 * play/pause, 3-second skip buttons, a seek bar and time labels. mHandler drives two timed tasks:
 * SHOW_PROGRESS refreshes the bar and labels about once a second while playing, and FADE_OUT hides
 * the overlay after the delay set by show(). The seek bar runs on a 0–1000 scale, so positions are
 * converted through duration in both directions. The seek listener sets mDragging, and the
 * progress updater stops its periodic updates while it is set.
 */
package com.fentarel.android.flyingcamera.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseActivity;
import com.fentarel.android.flyingcamera.event.EventCenter;
import com.fentarel.android.flyingcamera.library.ProgressDialog;

import java.util.Formatter;
import java.util.Locale;

public class MediaPlayerActivity extends BaseActivity {
    private VideoView vv_player;
    private ImageButton mPauseButton;
    private ImageButton mFfwdButton;
    private ImageButton mRewButton;

    private SeekBar mProgress;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private View mController;

    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * Milliseconds the controller stays visible after a touch or skip before FADE_OUT hides it.
     */
    private static final int sDefaultTimeout = 3000;
    private boolean mDragging = false;

    private boolean mShowing = false;
    private int position;
    /**
     * Last value read from the VideoView by setProgress(). It stays 0 until the first tick, and
     * the skip buttons move the bar only once it is positive.
     */
    private int duration;
    StringBuilder mFormatBuilder;
    Formatter mFormatter;

    @Override
    protected void setContainer() {
        setContentView(R.layout.activity_media_player);
    }

    @Override
    protected void init() {
        vv_player = getView(R.id.vv_player);
        mPauseButton = getView(R.id.pause);
        mFfwdButton = getView(R.id.ffwd);
        mRewButton = getView(R.id.rew);
        mCurrentTime = getView(R.id.time_current);
        mProgress = getView(R.id.mediacontroller_progress);
        mEndTime = getView(R.id.time);
        mController = getView(R.id.controller);
    }

    @Override
    protected boolean isApplyEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // vv_player is used straight after this call, so the views bound in init() must already be
        // set when super.onCreate returns.
        super.onCreate(savedInstanceState);
        //获取目标文件
        String path = getIntent().getStringExtra("path");
        Uri uri = Uri.parse(path);
        //使用VideoView播放视频源
        vv_player.setVideoURI(uri);
        //设置视频源加载完成监听
        vv_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as the source is ready, and this first SHOW_PROGRESS
                // message starts the update loop.
                vv_player.start();
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
                vv_player.requestFocus();
                // Sets the bar to the 0–1000 scale that every position conversion in this class
                // assumes.
                mProgress.setMax(1000);
                mPauseButton.setImageResource(android.R.drawable.ic_media_pause);
            }
        });
        //设置播放完成监听
        vv_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                mPauseButton.setImageResource(android.R.drawable.ic_media_play);
                mHandler.removeMessages(SHOW_PROGRESS);
                // Filling the bar to max also lets setProgress() move it back down on replay,
                // because that method lowers the bar only when it sits at max.
                mProgress.setProgress(mProgress.getMax());
            }
        });
        mFormatBuilder = new StringBuilder();
        // The Formatter appends into mFormatBuilder, which stringForTime() clears before each use.
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    @Override
    protected void setListener() {
        vv_player.setOnTouchListener(touchListener);
        mPauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (vv_player.isPlaying()) {
                    vv_player.pause();
                    mPauseButton.setImageResource(android.R.drawable.ic_media_play);
                    // Pending ticks are removed on pause, and sending SHOW_PROGRESS again on
                    // resume restarts the loop.
                    mHandler.removeMessages(SHOW_PROGRESS);
                } else {
                    vv_player.start();
                    mPauseButton.setImageResource(android.R.drawable.ic_media_pause);
                    mHandler.sendEmptyMessage(SHOW_PROGRESS);
                }
            }
        });

        mFfwdButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int pos = vv_player.getCurrentPosition();
                pos += 3000; // milliseconds
                vv_player.seekTo(pos);
                if (duration > 0) {
                    // Maps milliseconds to the 0–1000 bar: 48,000 ms of a 180,000 ms video gives
                    // 266. The 1000L keeps the product in long, because 1000 times an int position
                    // past 2,147,483 ms would overflow.
                    pos = (int) (1000L * pos / duration);
                    mProgress.setProgress(pos);
                }
                show(sDefaultTimeout);
            }
        });

        mRewButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int pos = vv_player.getCurrentPosition();
                pos -= 3000; // milliseconds
                vv_player.seekTo(pos);
                if (duration > 0) {
                    pos = (int) (1000L * pos / duration);
                    mProgress.setProgress(pos);
                }
                show(sDefaultTimeout);
            }
        });

        mProgress.setOnSeekBarChangeListener(mSeekListener);
    }

    /**
     * A timeout of 0 leaves the controller up until hide() is called. Any other value replaces a
     * pending FADE_OUT, so repeated touches extend the visible time instead of stacking hides.
     */
    public void show(int timeout) {
        if (!mShowing) {
            mController.setVisibility(View.VISIBLE);
            mShowing = true;
        }
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    public void hide() {
        if (mShowing) {
            mController.setVisibility(View.INVISIBLE);
            mShowing = false;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    pos = setProgress();
                    if (!mDragging && vv_player.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next tick to the next whole second of playback: at 12,340 ms
                        // the delay is 660 ms. The loop stops while dragging or paused. The play
                        // button or onStopTrackingTouch restarts it.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };

    private String stringForTime(int timeMs) {
        // For example, 3,725,000 ms is 3725 s and gives "1:02:05", while 65,000 ms gives "01:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Clears the shared builder. Without this, each call's text would be appended to the
        // previous one.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes,
                    seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mShowing) {
                        hide();
                    } else {
                        show(sDefaultTimeout);
                    }
                    break;
            }
            // Returning true also consumes ACTION_DOWN, which keeps the UP or CANCEL of the same
            // gesture coming to this listener.
            return true;
        }
    };

    private int setProgress() {
        int position = 0;
        // Returns 0 while dragging, so the handler then waits a full 1000 ms before the next tick.
        if (vv_player == null || mDragging) {
            return position;
        }
        position = vv_player.getCurrentPosition();
        this.position = position;
        duration = vv_player.getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                // The bar only moves forward, or down from max, so a slightly lower reading does
                // not pull it back. For example, a bar at 400 with a computed 390 stays at 400.
                if (pos >= mProgress.getProgress() || mProgress.getProgress() == mProgress.getMax()) {
                    mProgress.setProgress((int) pos);
                }
            }
            int percent = vv_player.getBufferPercentage();
            // The buffer percentage (0–100) is multiplied by 10 onto the same 0–1000 range.
            mProgress.setSecondaryProgress(percent * 10);
        }
        if (mEndTime != null) {
            mEndTime.setText(stringForTime(duration));
        }
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));

        return position;
    }

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // 3,600,000 ms keeps the controller visible for up to an hour while the finger is on
            // the bar.
            show(3600000);

            mDragging = true;
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress,
                                      boolean fromuser) {
            if (fromuser) {
                long duration = vv_player.getDuration();
                // Reverses the bar mapping: progress 500 of a 180,000 ms video seeks to 90,000 ms.
                // Only user changes seek, so updates from the progress loop do not feed back into
                // seekTo.
                long newposition = (duration * progress) / 1000L;
                vv_player.seekTo((int) newposition);
                if (mCurrentTime != null)
                    mCurrentTime.setText(stringForTime((int) newposition));
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;

            show(sDefaultTimeout);

            // Restarts the update loop that onStartTrackingTouch stopped.
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void addActivity() {
        // The activity is registered here and removed in onDestroy, so the application's list
        // holds this screen only while it exists.
        mApplication.addActivity(this);
    }

    @Override
    protected void initProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplication.removeActivity(this);
    }
}
