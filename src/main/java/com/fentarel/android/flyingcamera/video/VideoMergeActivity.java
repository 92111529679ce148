/*
 * Edits a sequence of video clips. It lays out one row of thumbnails per clip in a horizontal
 * scroll strip, plays the clips back to back on a SurfaceView, and lets the user select, delete,
 * add and finally merge them into one MP4. The clip list lives in mFilePaths, with durations in
 * the parallel mDuration and their sum in mTotleTime; a clip's index is also its row's view id,
 * its divider's tag and its key in mImageViewMap. onCreate posts message 2, which builds
 * placeholder rows, starts getThumbThread to fill them and, one second later, starts the
 * PlayerThread that surfaceChanged created. Scrolling the strip by hand maps the scroll offset to
 * a time and seeks, and MergeTask copies every clip's video samples into one muxed file with
 * shifted timestamps.
 */
package com.fentarel.android.flyingcamera.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.activity.GalleryActivity;
import com.fentarel.android.flyingcamera.base.BaseActivity;
import com.fentarel.android.flyingcamera.database.EditResourceDao;
import com.fentarel.android.flyingcamera.entity.EditResourceInfo;
import com.fentarel.android.flyingcamera.event.EventCenter;
import com.fentarel.android.flyingcamera.util.ImageFromVideoUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class VideoMergeActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private TextView mStart;
    private MyHorizontialScrollView sv_thumbnail;
    private LinearLayout ll_container;
    /**
     * Ordered clip paths; an entry's position is the clip index used for row ids, divider tags,
     * mImageViewMap keys and mDuration.
     */
    private List<String> mFilePaths = new ArrayList<String>();
    /**
     * Duration of each clip in milliseconds, kept parallel to mFilePaths by every add and delete.
     */
    private List<Long> mDuration = new ArrayList<Long>();
    /**
     * Sum of mDuration in milliseconds; it is the divisor that maps between scroll offsets and
     * playback time.
     */
    private int mTotleTime = 0;
    private TextView mTime;
    private ImageButton add, delete, bt_back;
    /**
     * Index of the clip row last touched, or -1 when none is selected; delete() needs it.
     */
    private int mCurrentIndex = -1;
    private View iv_cover;
    private ImageButton merge;
    private int totleTime;
    /**
     * Width of ll_container, read when a player starts; mScrollWidth minus mScreenWidth is the
     * scroll range that stands for the whole of mTotleTime.
     */
    private int mScrollWidth;
    private View iv_empty;
    /**
     * True right after clips were added, so the following onResume leaves the restart to the
     * message 7 that addThumbsFromVideo posts.
     */
    private boolean isResult = false;
    private static int EMPTY_WIDTH_DP = 100;
    /**
     * Computed in onCreate from EMPTY_WIDTH_DP.
     */
    private static int EMPTY_WIDTH_PX;

    /**
     * Reads the clip paths, total time and connection status from the launching intent and looks
     * up the views. The "paths" extra is required: a missing array makes the for-each loop throw
     * NullPointerException.
     */
    @Override
    protected void init() {
        Intent intent = getIntent();
        String[] paths = intent.getStringArrayExtra("paths");
        totleTime = intent.getIntExtra("totleTime", 0);
        connectedStatus = getIntent().getBooleanExtra("connectedStatus",
                false);
        for (String temp : paths) {
            mFilePaths.add(temp);
        }
        mTime = (TextView) getView(R.id.time);
        sv_thumbnail = (MyHorizontialScrollView) getView(R.id.sv_thumbnail);
        ll_container = (LinearLayout) getView(R.id.container);
        mStart = (TextView) getView(R.id.start);
        vv_screen = (SurfaceView) getView(R.id.vv_screen);
        merge = (ImageButton) getView(R.id.video_merge_sure);
        bt_back = (ImageButton) getView(R.id.video_merge_close);
        iv_cover = getView(R.id.iv_cover);
        delete = (ImageButton) getView(R.id.video_merge_delete);
        add = (ImageButton) getView(R.id.video_merge_add);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Thumbnail cells are 80 by 50 dp; both sizes must be set before message 2 builds the rows
        // that use them.
        newHeight = ImageFromVideoUtil.dip2px(mContext, 50);
        newWidth = ImageFromVideoUtil.dip2px(mContext, 80);
        EMPTY_WIDTH_PX = ImageFromVideoUtil.dip2px(mContext, EMPTY_WIDTH_DP);
        // The thumbnail build is posted rather than run here, so it runs on a later pass of the
        // main looper, after onCreate has returned.
        mHandler.sendEmptyMessage(2);
    }

    private int newWidth;
    private int newHeight;
    private SurfaceView vv_screen;

    /**
     * Builds one row per clip with placeholder images, records each duration, then hands the frame
     * extraction to a background getThumbThread. It runs on the main thread from message 2, so it
     * adds views directly. Cells per clip: a 125 s clip gives step max(6, 6) = 6 and 20 cells, a
     * 300 s clip gives step 15 and 20 cells, a 10 s clip gives 1 cell, and a 3 s clip gives 0,
     * raised to 1.
     */
    public void getThumbsFromVideo() throws Exception {
        MediaMetadataRetriever retriever = null;
        for (int index = 0; index < mFilePaths.size(); index++) {
            LinearLayout layout = createLinearLayout(index);
            List<ImageView> list = new ArrayList<ImageView>();
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(mFilePaths.get(index));
            // A clip without duration metadata makes Integer.valueOf throw, which ends the whole
            // build; message 2's handler only prints the exception.
            long mTotleTime = Integer.valueOf(retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mDuration.add(mTotleTime);
            this.mTotleTime += mTotleTime;
            // Message 8 is handled only after this method returns, so hasResize is still false on
            // every pass and one resize message is queued per clip, each with the same fixed 1280
            // by 720 ratio.
            if (!hasResize) {
                int videoHeight = Integer.valueOf(retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                int videoWidth = Integer.valueOf(retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                Message msg = mHandler.obtainMessage(8);
                msg.arg1 = 1280;
                msg.arg2 = 720;
                msg.sendToTarget();
            }
            // This retriever is no longer needed; getThumbThread opens its own for every clip.
            retriever.release();
            // one thumbnail every "step" seconds, at least 6 seconds apart
            int sec = (int) mTotleTime / 1000;
            int step = (sec / 20);
            step = Math.max(6, step);
            int totle = sec / step;
            if (totle == 0)
                totle = 1;
            for (int i = 0; i < totle; i++) {
                ImageView iv = createImageView(null, newWidth, newHeight);
                iv.setImageResource(R.drawable.ic_pic_fail);
                list.add(iv);
                layout.addView(iv);

            }

            ll_container.addView(layout);
            mImageViewMap.put(index, list);
            // A divider goes only between rows and is tagged with the index of the clip on its
            // left, so n clips get n - 1 dividers tagged 0 to n - 2.
            if (index < mFilePaths.size() - 1) {
                ll_container.addView(createDeivideImageView(20, newHeight, index));
            }
        }
        // The thread starts at clip 0; its run() replaces the passed retriever with a new one for
        // each clip before using it.
        new Thread(new getThumbThread(0, retriever)).start();
        // The trailing spacer lets the strip scroll past the last row. With a view as wide as the
        // screen, at full scroll the end of the last row sits EMPTY_WIDTH_PX from the left edge.
        iv_empty = createEmptyImageView();
        ll_container.addView(iv_empty);
        // Message 1 starts the player one second later. The delay gives layout time to run, since
        // getWidth() on ll_container reads 0 before the first layout pass.
        Message msg1 = new Message();
        msg1.what = 1;
        msg1.obj = 0;
        mHandler.sendMessageDelayed(msg1, 1000);
    }

    /**
     * The row's id is the clip index; the touch listener reads it to select the clip, and delete()
     * finds the row by it.
     */
    private LinearLayout createLinearLayout(int index) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setId(index);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        layout.setOnTouchListener(MyTouchListener);
        return layout;
    }

    private ImageView createImageView(Bitmap bitmap, int width, int height) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,
                height);
        ImageView iv = new ImageView(this);
        if (bitmap != null)
            iv.setImageBitmap(bitmap);
        iv.setLayoutParams(params);
        return iv;
    }

    /**
     * The divider is always 20 px wide and full height. Its tag is the index of the clip on its
     * left, which delete() looks up with findViewWithTag.
     */
    private View createDeivideImageView(int width, int height, int tag) {
        android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(20,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView iv = new ImageView(this);
        iv.setTag(tag);
        iv.setImageResource(R.drawable.video_edit_divide);
        iv.setLayoutParams(params);
        return iv;
    }

    private View createAddImageView() {
        android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(EMPTY_WIDTH_PX,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView iv = new ImageView(this);
        iv.setId(1001);
        iv.setImageResource(R.drawable.video_add_part);
        iv.setLayoutParams(params);
        iv.setOnClickListener(VideoMergeActivity.this);
        return iv;
    }

    /**
     * Also sets mScreenWidth from the display width, which the scroll-to-time math in play() and
     * in the scroll listener depends on.
     */
    private View createEmptyImageView() {
        mScreenHeight = getResources().getDisplayMetrics().widthPixels;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mScreenWidth - EMPTY_WIDTH_PX,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView iv = new ImageView(this);
        iv.setLayoutParams(params);
        return iv;
    }

    private View createTitle() {
        return null;
    }

    private View createTrailer() {
        return null;
    }

    /**
     * Shrinks the SurfaceView to the video's aspect ratio inside its current size, keeping one
     * side and reducing the other. Example: a 1080 by 1080 view and 1280 by 720 video give Vscale
     * 1.78 and Sscale 1.0, so the width stays 1080 and the height becomes 1080 / 1.78 = 607.
     */
    private void setSurfaceLayoutParams(int width, int height) {
        float Vscale = (float) width / height;
        int vHeight = vv_screen.getHeight();
        int vWidth = vv_screen.getWidth();
        float Sscale = (float) vWidth / vHeight;
        if (Sscale > Vscale) {
            vWidth = (int) (vHeight * Vscale);
        } else {
            vHeight = (int) (vWidth / Vscale);
        }
        ViewGroup.LayoutParams p = vv_screen.getLayoutParams();
        p.height = vHeight;
        p.width = vWidth;
        vv_screen.setLayoutParams(p);
        hasResize = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_merge_close:
                finish();
                break;
            case R.id.video_merge_delete:
                delete();
                break;
            case R.id.video_merge_sure:
                // MediaMuxer, which MergeTask uses, exists only from API level 18, so older
                // devices get a toast and no merge.
                if ((Build.VERSION.SDK_INT < 18)) {
                    showDebugToast(R.string.video_sdk_version);
                    break;
                }
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "BreezeWorks");
                if (!dir.exists())
                    dir.mkdirs();
                // The output file is named after the current time in milliseconds, so each merge
                // writes a new file.
                String[] sts = {dir.getAbsolutePath() + File.separator
                        + System.currentTimeMillis() + ".mp4"};
                new MergeTask().execute(sts);
                break;
            case R.id.video_merge_add:
                Intent intent = new Intent(VideoMergeActivity.this, VideoAddPart.class);
                // VideoAddPart receives the next clip index and the current total time. The add
                // button stays disabled until a player restart enables it again, so a second
                // launch cannot happen while the first is open.
                intent.putExtra("index", mFilePaths.size());
                intent.putExtra("totleTime", mTotleTime);
                startActivityForResult(intent, 1002);
                add.setEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Before surfaceChanged has run, mSurface is null and playback is started by message 1
        // instead. After an add, isResult makes this skip once, because message 7 will restart the
        // player.
        if (mSurface != null && !isResult) {
            restartPlayer();
        }
        isResult = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Dropping the player here means every return to the screen goes through a new
        // PlayerThread.
        pause();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        if (mPlayer != null) {
            mPlayer.releaseSource();
        }
        // onPause's pause() has dropped mPlayer already; the last thread's decoder is still here
        if (decoder != null) {
            decoder.release();
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Keeps the latest surface for later restarts. The first PlayerThread is created here but
        // not started; message 1 starts it.
        mSurface = holder.getSurface();
        if (mPlayer == null) {
            mPlayer = new PlayerThread(mSurface);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing both flags lets the decode loops end, after which run() releases the thread's
        // extractors.
        if (mPlayer != null) {
            mPlayer.flag = false;
            mPlayer.mContinue = false;
        }
    }

    /**
     * A Java thread can be started only once, so each restart builds a new PlayerThread on the
     * saved surface; this requires surfaceChanged to have run. mScrollWidth is read again because
     * adding or deleting clips changes the strip's width.
     */
    private void restartPlayer() {
        mPlayer = null;
        mPlayer = new PlayerThread(mSurface);
        mScrollWidth = ll_container.getWidth();
        mPlayer.setPath(mFilePaths);
        mPlayer.flag = true;
        mPlayer.mContinue = true;
        mPlayer.start();
        add.setEnabled(true);
    }

    /**
     * Clears both loop flags, then interrupts so that a sleep inside play() ends at once. The
     * thread finishes on its own, and the shared decoder stays allocated for the next player.
     */
    private void pause() {
        if (mPlayer != null) {
            mPlayer.flag = false;
            mPlayer.mContinue = false;
            mPlayer.interrupt();
            mPlayer = null;
        }
    }

    /**
     * Removes the selected clip and its divider, renumbers the views after it and restarts
     * playback. It does nothing without a selection or when only one clip is left. With clips 0,
     * 1, 2 and dividers tagged 0 and 1, deleting clip 1 removes divider 1 and row 1, and row 2
     * then becomes id 1. Deleting clip 2 removes divider 1, the one on its left, since no divider
     * follows the last row.
     */
    private void delete() {
        if (mCurrentIndex == -1 || mFilePaths.size() <= 1) {
            return;
        }
        if (mCurrentIndex == mFilePaths.size() - 1) {
            ll_container.removeView(ll_container.findViewWithTag(mCurrentIndex - 1));
        } else {
            ll_container.removeView(ll_container.findViewWithTag(mCurrentIndex));
        }
        ll_container.removeView(getView(mCurrentIndex));
        mFilePaths.remove(mCurrentIndex);
        // Both total-time fields drop by the removed clip's duration, which is read before the
        // entry leaves mDuration.
        totleTime = mTotleTime -= mDuration.get(mCurrentIndex);
        mDuration.remove(mCurrentIndex);
        iv_cover.setVisibility(View.GONE);
        // shift ids and divider tags of the following parts down by one
        for (int i = 0; i <= mFilePaths.size(); i++) {
            if (i > mCurrentIndex) {
                ll_container.findViewById(i).setId(i - 1);
                if (ll_container.findViewWithTag(i) != null) {
                    ll_container.findViewWithTag(i).setTag(i - 1);
                }
            }
        }
        // The player is stopped first, and a new one starts 200 ms later through message 7 with
        // the shortened path list.
        pause();
        mHandler.sendEmptyMessageDelayed(7, 200);
        mCurrentIndex = -1;
    }

    /**
     * Decoder for the clip being played. Each new clip's decoder replaces the previous one, and
     * this field outlives the player threads until onDestroy.
     */
    private MediaCodec decoder;
    private PlayerThread mPlayer;
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Plays the clips in order in an endless loop, decoding each clip's first video track onto the
     * surface, and switches to seeking while currentPosition is not -1. index names the clip to
     * play and currentIndex the clip the decoder is set up for; whenever they differ, showSample
     * sets up the decoder again.
     */
    private class PlayerThread extends Thread {
        private List<MediaExtractor> extractors;
        private List<String> paths;
        /**
         * Milliseconds slept before each rendered frame, taken from the clip's frame rate.
         */
        private int delay = 15;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        ByteBuffer[] inputBuffers;
        ByteBuffer[] outputBuffers;
        private Surface surface;
        /**
         * flag keeps the inner decode loop running for the current clip, and mContinue keeps the
         * outer loop alive. They are volatile so that writes from the main thread reach this loop.
         */
        volatile boolean flag = true;
        volatile boolean mContinue = true;
        /**
         * -1 means normal playback; any other value is a position in milliseconds inside clip
         * index that should be shown.
         */
        long currentPosition = -1;
        private int index = 0;
        private int currentIndex = -1;

        public PlayerThread(Surface surface) {
            super();
            this.surface = surface;
        }

        public void setPath(List<String> paths) {
            this.paths = paths;
        }

        /**
         * Opens one extractor per path. A path that fails to open is printed and its extractor is
         * still added, so positions in extractors keep matching mFilePaths.
         */
        private void init() {
            extractors = new ArrayList<MediaExtractor>();
            for (String path : paths) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                extractors.add(extractor);
            }
            index = 0;
            currentIndex = -1;
        }

        @Override
        public void run() {
            // The extractors are released only after showSample returns, which happens once
            // mContinue is false.
            init();
            showSample();
            for (MediaExtractor extractor : extractors) {
                extractor.release();
            }
        }

        /**
         * Turns a time in milliseconds across all clips into a clip index and a position inside
         * that clip. With durations 10000 and 8000, current 12500 passes clip 0 (running sum
         * 10000) and stops at clip 1 (sum 18000), so index becomes 1 and currentPosition 12500 -
         * 10000 = 2500. A time at or past the total matches no clip, leaving index unchanged and
         * currentPosition holding the global value. Passing -1 returns to playback by setting flag
         * again.
         */
        public void setPosition(long current) {
            currentPosition = current;
            long temp = 0;
            if (current == -1) {
                flag = true;
                return;
            } else {
                for (int i = 0; i < mDuration.size(); i++) {
                    temp = temp + mDuration.get(i);
                    if (temp > current) {
                        index = i;
                        currentPosition = current - (temp - mDuration.get(i));
                        return;
                    }
                }
            }
        }

        /**
         * Outer player loop. When the clip changes, it selects the clip's first video track, seeks
         * to its start and replaces the decoder, then runs play or seekto until flag drops or the
         * clip changes. The frame rate sets the pacing; for example, 30 fps gives delay 1000 / 30
         * = 33 ms.
         */
        private void showSample() {
            MediaExtractor extractor = null;
            while (mContinue) {
                if (index != currentIndex) {
                    currentIndex = index;
                    extractor = extractors.get(index);
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        MediaFormat format = extractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        if (mime.startsWith("video/")) {
                            int framerate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                            delay = 1000 / framerate;
                            extractor.selectTrack(i);
                            extractor.seekTo(0, MediaExtractor.SEEK_TO_NEXT_SYNC);
                            if (decoder != null) {
                                decoder.stop();
                                decoder.release();
                            }
                            try {
                                decoder = MediaCodec.createDecoderByType(mime);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            decoder.configure(format, surface, null, 0);
                            decoder.start();
                            info = new MediaCodec.BufferInfo();
                            break;
                        }
                    }
                    inputBuffers = decoder.getInputBuffers();
                    outputBuffers = decoder.getOutputBuffers();
                    // play() clears flag at a clip's end, so it is set again here for the new
                    // clip.
                    flag = true;
                }
                // When setPosition changes index, this loop ends without clearing flag, and
                // control goes back to the decoder setup above.
                while (flag && currentIndex == index) {
                    if (currentPosition == -1) {
                        play(extractor);
                    } else {
                        seekto(extractor);
                    }
                }
            }
        }

        /**
         * One decode step: it feeds at most one sample and takes at most one output buffer,
         * waiting up to 10 ms for each. s is the time of the sample about to be queued, in
         * microseconds, and it drives the progress display rather than the output buffer's own
         * time.
         */
        private void play(MediaExtractor extractor) {
            long s = extractor.getSampleTime();
            boolean isEOS = false;
            if (!isEOS) {
                int inIndex = decoder.dequeueInputBuffer(10000);
                if (inIndex >= 0) {
                    ByteBuffer buffer = inputBuffers[inIndex];
                    int sampleSize = extractor.readSampleData(buffer, 0);
                    if (sampleSize < 0) {
                        decoder.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
                int outIndex = decoder.dequeueOutputBuffer(info, 10000);
                switch (outIndex) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        outputBuffers = decoder.getOutputBuffers();
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        break;
                    default:
                        try {
                            // Sleeping before the release paces output to the frame rate; an
                            // interrupt from pause() skips rendering this buffer.
                            sleep(delay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                        try {
                            decoder.releaseOutputBuffer(outIndex, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // time of all parts before the current one, in ms
                        long temp = 0;
                        for (int tempindex = index; tempindex > 0; tempindex--) {
                            temp = temp + mDuration.get(tempindex - 1);
                        }
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                            if (s > 0) {
                                // Example: s = 4,000,000 µs in clip 1, after a 10,000 ms clip 0,
                                // with a 20,000 ms total and a 3000 px scroll range gives (4000 +
                                // 10000) × 3000 / 20000 = 2100 px. The arithmetic is done in long
                                // because s is long. The scroll is posted because views may only
                                // change on the main thread.
                                final int scrollX = (int) ((s / 1000 + temp) * (mScrollWidth - mScreenWidth) / mTotleTime);
                                sv_thumbnail.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sv_thumbnail.scrollTo(scrollX, 0);
                                    }
                                });
                            }
                        }
                        if (s > 0) {
                            // Message 0 sends the same global time in milliseconds to the time
                            // label.
                            Message msg = mUIHandler.obtainMessage();
                            msg.obj = s / 1000 + temp;
                            msg.what = 0;
                            msg.sendToTarget();
                        }
                        break;
                }
            }
            // At a clip's end, flag is cleared to leave the inner loop. After the last clip, index
            // goes back to 0 and currentIndex to -1, so even a single clip is set up again and
            // replayed from the start.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                if (index < (paths.size() - 1)) {
                    index = index + 1;
                    flag = false;
                } else {
                    index = 0;
                    currentIndex = -1;
                    flag = false;
                }
            }
        }

        /**
         * Scrub step: seeks to currentPosition, converted to microseconds, at the closest key
         * frame and decodes that one sample without advancing. Repeated calls therefore keep
         * showing the frame near the requested time until setPosition(-1) resumes play() from
         * there.
         */
        private void seekto(MediaExtractor extractor) {
            extractor.seekTo(currentPosition * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            int inIndex = decoder.dequeueInputBuffer(10000);
            if (inIndex >= 0) {
                ByteBuffer buffer = inputBuffers[inIndex];
                int sampleSize = extractor.readSampleData(buffer, 0);
                if (sampleSize < 0) {
                    decoder.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                }
            }
            int outIndex = decoder.dequeueOutputBuffer(info, 10000);
            switch (outIndex) {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    outputBuffers = decoder.getOutputBuffers();
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    break;
                default:
                    decoder.releaseOutputBuffer(outIndex, true);
                    break;
            }
        }

        /**
         * Stops both loops, releases the shared decoder once (it is set to null on the first pass)
         * and releases each extractor.
         */
        public void releaseSource() {
            flag = false;
            mContinue = false;
            for (int i = 0; i < paths.size(); i++) {
                if (decoder != null) {
                    decoder.flush();
                    decoder.stop();
                    decoder.release();
                    decoder = null;
                }
                if (extractors.get(i) != null) {
                    extractors.get(i).release();
                }
            }
        }
    }

    private Surface mSurface;
    /**
     * Placeholder image views per clip index. getThumbThread reads the lists, and mUIHandler's
     * message 4 puts the decoded frames into them.
     */
    private Map<Integer, List<ImageView>> mImageViewMap = new HashMap<Integer, List<ImageView>>();
    /**
     * Set by setSurfaceLayoutParams; getThumbsFromVideo checks it before queuing a resize.
     */
    private boolean hasResize = false;

    /**
     * Extracts thumbnails in the background for the clips from a start index to the end of
     * mFilePaths. Each one goes to mUIHandler as message 4, carrying the clip index, the cell
     * index and the bitmap. It reads mFilePaths.size() on every pass, so clips appended in the
     * meantime are covered too.
     */
    private class getThumbThread implements Runnable {
        private int index;
        private MediaMetadataRetriever retriever;

        public getThumbThread(int index, MediaMetadataRetriever retriever) {
            this.retriever = retriever;
            this.index = index;
        }

        @Override
        public void run() {
            for (int index = this.index; index < mFilePaths.size(); index++) {
                List<ImageView> list = mImageViewMap.get(index);
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(mFilePaths.get(index));
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The step is recomputed with the same formula that created the placeholders, so
                // the loop visits exactly list.size() cells.
                int mTotleTime = Integer.valueOf(time);
                int sec = mTotleTime / 1000;
                int step = (sec / 20);
                step = Math.max(6, step);
                for (int i = 0; i < list.size(); i++) {
                    // The same step as the placeholder count, so frame i lands in the i-th view.
                    // The time is in µs, e.g. step 6 and i = 3 gives 18,000,000. It is computed in
                    // long, so long parts do not overflow.
                    Bitmap bitmap = retriever.getFrameAtTime(i * step * 1000L * 1000, MediaMetadataRetriever.OPTION_NEXT_SYNC);
                    try {
                        // If no frame is found at that time the bitmap is null; the resulting
                        // exception is caught and the cell keeps its placeholder.
                        float width = bitmap.getWidth();
                        float height = bitmap.getHeight();
                        Matrix matrix = new Matrix();
                        float scalew = ((float) newWidth) / width;
                        float scaleh = ((float) newHeight) / height;
                        // Scales the frame to exactly newWidth by newHeight, regardless of the
                        // frame's own aspect ratio.
                        matrix.postScale(scalew, scaleh);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The bitmap is encoded to PNG and decoded again, which gives a new bitmap
                        // with the same pixels; Bitmap.compress ignores the quality value for PNG.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 10, baos);
                        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
                        bitmap = BitmapFactory.decodeStream(isBm, null, null);
                        Message msg = Message.obtain();
                        msg.what = 4;
                        msg.arg1 = index;
                        msg.arg2 = i;
                        msg.obj = bitmap;
                        mUIHandler.sendMessage(msg);

                        baos.flush();
                        baos.close();
                        isBm.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (retriever != null) {
                    try { retriever.release(); } catch (IOException e) { e.printStackTrace(); } // IOException since API 29
                }
            }
        }
    }

    /**
     * Created as a field on the main thread, so its messages run there. Message 0 shows "position
     * / total" from a millisecond value in obj. Message 4 puts a thumbnail bitmap into cell arg2
     * of clip arg1.
     */
    private Handler mUIHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    mTime.setText(ImageFromVideoUtil.stringForTime(Integer.valueOf(msg.obj.toString())) + "/"
                            + ImageFromVideoUtil.stringForTime(mTotleTime));
                    break;
                case 4:
                    synchronized (mImageViewMap) {
                        mImageViewMap.get(msg.arg1).get(msg.arg2).setImageBitmap((Bitmap) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Main-thread dispatch for this screen: 1 starts the first player, 2 builds the thumbnails, 7
     * restarts the player, and 8 resizes the surface to the ratio given in arg1 and arg2.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // mPlayer is null if surfaceChanged has not run yet, and then no player is
                    // started here.
                    if (mPlayer != null) {
                        mScrollWidth = ll_container.getWidth();
                        mPlayer.setPath(mFilePaths);
                        mPlayer.start();
                    }
                    add.setEnabled(true);
                    break;
                case 2:
                    try {
                        getThumbsFromVideo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    restartPlayer();
                    break;
                case 8:
                    setSurfaceLayoutParams(msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the clips chosen in VideoAddPart. onActivityResult runs before onResume, so setting
     * isResult here keeps onResume from starting a second player beside the one message 7
     * restarts. If adding throws, a restart is still scheduled. On any other result isResult stays
     * false, and onResume restarts playback, which also enables add again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 1002) {
                    isResult = true;
                    String[] results = data.getStringArrayExtra("paths");
                    totleTime = data.getIntExtra("totleTime", totleTime);
                    try {
                        addThumbsFromVideo(results);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessageDelayed(7, 1000);
                    }
                }
            default:
                break;
        }
    }

    /**
     * Appends rows for the newly added clips after the existing ones and moves the spacer back to
     * the end. It then extracts their thumbnails and restarts the player a second later. Each new
     * clip gets a divider tagged with the index of the current last clip, followed by a row whose
     * id is its own new index. With an empty array only the restart is scheduled.
     */
    public void addThumbsFromVideo(String[] results) throws Exception {
        MediaMetadataRetriever retriever = null;
        if (results.length > 0) {
            ll_container.removeView(iv_empty);
            for (int index = 0; index < results.length; index++) {
                LinearLayout layout = createLinearLayout(mFilePaths.size());
                List<ImageView> list = new ArrayList<ImageView>();
                ll_container.addView(createDeivideImageView(20, newHeight, mFilePaths.size() - 1));
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(results[index]);
                long mTotleTime = Integer.valueOf(retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                retriever.release();
                mDuration.add(mTotleTime);
                mFilePaths.add(results[index]);
                this.mTotleTime += mTotleTime;
                int sec = (int) mTotleTime / 1000;
                int step = (sec / 20);
                step = Math.max(6, step);
                int totle = sec / step;
                if (totle == 0)
                    totle = 1;
                for (int i = 0; i < totle; i++) {
                    ImageView iv = createImageView(null, newWidth, newHeight);
                    list.add(iv);
                    layout.addView(iv);
                }
                ll_container.addView(layout);
                mImageViewMap.put(mFilePaths.size() - 1, list);
            }
            // The thread starts at the first new clip: 3 existing clips plus 2 added give size 5
            // and start index 3.
            new Thread(new getThumbThread(mFilePaths.size() - results.length, retriever)).start();
            ll_container.addView(iv_empty);
        }
        Message msg1 = new Message();
        msg1.what = 7;
        msg1.obj = 0;
        mHandler.sendMessageDelayed(msg1, 1000);
    }

    /**
     * On touch down, selects the row's clip and places iv_cover over it at the row's left edge and
     * width. Returning false leaves the gesture to the scroll view.
     */
    private View.OnTouchListener MyTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mCurrentIndex = v.getId();
                    int left = v.getLeft();
                    int width = v.getWidth();
                    if (iv_cover.getVisibility() == View.GONE) {
                        iv_cover.setVisibility(View.VISIBLE);
                    }
                    android.view.ViewGroup.LayoutParams lp = iv_cover.getLayoutParams();
                    lp.width = width;
                    iv_cover.setLayoutParams(lp);
                    iv_cover.setX(left);
                    break;
                default:
                    break;
            }
            v.getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }
    };


    @Override
    protected void setContainer() {
        setContentView(R.layout.video_edit_merge);
    }

    /**
     * Sets up scrubbing. While a finger is down, each scroll of 5 px or more maps the offset l to
     * mTotleTime × l / (mScrollWidth - mScreenWidth), for example 20000 ms × 1500 / 3000 = 10000
     * ms, which updates the label and seeks the player. Scrolls made by the player itself happen
     * with isTouching false, so they do not seek. Lifting the finger resumes playback from the
     * seek point.
     */
    @Override
    protected void setListener() {
        sv_thumbnail.setScrollListener(new MyHorizontialScrollView.MyScrolledListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                if (isTouching
                        && Math.abs(l - mOld) >= 5) {
                    Message msg = mUIHandler.obtainMessage();
                    msg.what = 0;
                    msg.obj = (long) mTotleTime
                            * l
                            / (mScrollWidth
                            - mScreenWidth);
                    msg.sendToTarget();
                    mPlayer.setPosition((long) mTotleTime
                            * l
                            / (mScrollWidth
                            - mScreenWidth));
                    mOld = l;
                }
            }
        });
        sv_thumbnail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isTouching = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isTouching = false;
                        mPlayer.setPosition(-1);
                        break;
                }
                return false;
            }
        });
        mStart.setOnClickListener(this);
        vv_screen.getHolder().addCallback(this);
        merge.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        delete.setOnClickListener(this);
        add.setOnClickListener(this);
    }

    @Override
    protected boolean isApplyEventBus() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
    }

    @Override
    protected void addActivity() {
        mApplication.addActivity(this);
    }

    @Override
    protected void initProgressDialog() {
    }

    /**
     * True only between touch down and touch up or cancel on the strip, which separates user
     * scrolls from the scrollTo calls made during playback.
     */
    private boolean isTouching = false;
    /**
     * Scroll offset of the last scrub event that was handled.
     */
    private float mOld;
    /**
     * Passed on unchanged to GalleryActivity after merging.
     */
    private boolean connectedStatus;

    /**
     * Merges all clips into one MP4 on a background thread with a progress dialog, then records
     * the result and opens the gallery.
     */
    private class MergeTask extends AsyncTask<String, Integer, EditResourceInfo> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(VideoMergeActivity.this,
                    getString(R.string.video_merge_title),
                    getString(R.string.video_cut_tip), true);
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected EditResourceInfo doInBackground(String... params) {
            String output = params[0];
            MediaMuxer videoMuxer = null;
            int MaxSampleSize = 1024 * 1024;
            long pts = 0;
            long lastTime = 0;
            Boolean videoMuxDone = false;
            ByteBuffer mediaBuf = ByteBuffer.allocate(MaxSampleSize);
            MediaCodec.BufferInfo mediaBufferInfo = new MediaCodec.BufferInfo();
            MediaExtractor extractor = new MediaExtractor();
            try {
                videoMuxer = new MediaMuxer(output,MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException e) {
                e.printStackTrace();
                extractor.release();
                return null;
            }
            int videoTrackIndex = 0;
            for (int i = 0; i < mFilePaths.size(); i++) {
                // The previous clip's extractor is released before the next one opens; on the
                // first pass this releases the one created above.
                extractor.release();
                try {
                    extractor = new MediaExtractor();
                    extractor.setDataSource(mFilePaths.get(i));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int videoInputTrack = ImageFromVideoUtil
                        .getAndSelectVideoTrackIndex(extractor);
                // The single muxer track takes its format from the first clip only and is added
                // before start(), since MediaMuxer accepts tracks only before it starts.
                if (i == 0) {
                    MediaFormat videoFormat = extractor.getTrackFormat(videoInputTrack);
                    videoTrackIndex = videoMuxer.addTrack(videoFormat);
                    videoMuxer.start();
                }
                extractor.selectTrack(videoInputTrack);
                extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

                // copy all samples, shifting timestamps by the end of the previous part
                while (!videoMuxDone) {
                    mediaBuf.clear();
                    int sampleSize = extractor.readSampleData(mediaBuf, 0);
                    if (sampleSize < 0) {
                        videoMuxDone = true;
                        // At the end of a part, the part's duration is added to the offset for
                        // the next part.
                        lastTime += mDuration.get(i) * 1000;
                        continue;
                    }
                    // Each sample is shifted by the total duration of the previous parts,
                    // so the parts follow each other in one track. For example, if part one ends
                    // at 10,000,000 µs, a part-two sample at 33,333 µs is written at 10,033,333
                    // µs.
                    mediaBufferInfo.presentationTimeUs = extractor.getSampleTime() + lastTime;
                    mediaBufferInfo.flags = extractor.getSampleFlags();
                    mediaBufferInfo.size = sampleSize;
                    pts = mediaBufferInfo.presentationTimeUs;
                    videoMuxer.writeSampleData(videoTrackIndex, mediaBuf, mediaBufferInfo);
                    // Progress in percent, as microseconds / 10 / milliseconds. For example,
                    // 10,000,000 µs of a 20,000 ms total gives 10,000,000 / 10 / 20,000 = 50.
                    publishProgress((int) (mediaBufferInfo.presentationTimeUs / 10 / mTotleTime));
                    extractor.advance();
                }
                // Reset so that the next clip's copy loop runs.
                videoMuxDone = false;
            }
            extractor.release();
            videoMuxer.stop();
            videoMuxer.release();

            // The thumbnail file takes the output name with "mp4" replaced by "THM", inside the
            // resources directory.
            String fileName = output.substring(output.lastIndexOf("/")+1);
            File f = new File(ImageFromVideoUtil.OUTPUT_FILENAME_DIR_RESOURCES
                    + fileName.replace("mp4", "THM"));
            ImageFromVideoUtil.createThumbnail("", output, f);

            Date date = new Date();
            long createDateTimeStamp = date.getTime();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            String createDate = df.format(date);
            File file = new File(output);
            // Size in MiB with one decimal; for example, 3,670,016 bytes gives "3.5M".
            String fileSize = String.format("%.1f", (file.length() / 1024.0f / 1024.0f)) + "M";
            String fileType = "MOV";
            String fileGroup = "MOV";
            String fileNativeOriginUri = output;
            long fileHeaderId = 1;
            return new EditResourceInfo(fileName, fileType, createDate, fileSize, fileNativeOriginUri, createDateTimeStamp,
                    fileHeaderId, fileGroup, f.getAbsolutePath(), "");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setMessage(values[0] + "%");
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(EditResourceInfo result) {
            // A null result from a failed muxer setup skips the database record and the media
            // scan, but the gallery is still opened and this activity still finishes.
            progressDialog.dismiss();
            if (result != null) {
                EditResourceDao.getInstance(getApplicationContext()).saveResource(result);
                // The scan makes the new file visible to other apps through the media store.
                MediaScannerConnection.scanFile(mContext, new String[]{result.getFileNativeOriginUri()}, null, null);
            }
            Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("type", 1);
            intent.putExtra("connectedStatus", connectedStatus);
            startActivity(intent);
            finish();
            super.onPostExecute(result);
        }
    }
}
