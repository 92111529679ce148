/*
 * Plays a local video and shows a strip of frame thumbnails that scrolls in step with playback.
 * The user can pick a trim range on a range bar, choose a colour effect and export the trimmed,
 * filtered clip. Horizontal pixels in the strip are the common unit: mSpeed converts playback
 * milliseconds to pixels, and mTotleTime / (mScrollWidth - mScreenWidth) converts pixels back to
 * milliseconds. Start-up runs in a fixed order: keyframes are collected first, then message 2
 * builds the thumbnails. Message 5 then measures the strip and starts the 50 ms message-1 loop
 * that scrolls it and keeps playback inside the cut range. On confirm, muxMp4Task hands the range
 * and the effect to MuxHelp, records the output through EditResourceDao and opens GalleryActivity.
 */
package com.fentarel.android.flyingcamera.video;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.muzhi.camerasdk.library.views.HorizontalListView;
import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.activity.GalleryActivity;
import com.fentarel.android.flyingcamera.base.BaseActivity;
import com.fentarel.android.flyingcamera.database.EditResourceDao;
import com.fentarel.android.flyingcamera.entity.EditResourceInfo;
import com.fentarel.android.flyingcamera.entity.VideoEffectInfo;
import com.fentarel.android.flyingcamera.event.EventCenter;
import com.fentarel.android.flyingcamera.rangbar.RangeBar;
import com.fentarel.android.flyingcamera.util.ImageFromVideoUtil;
import com.fentarel.android.flyingcamera.video.effect.BlackAndWhiteEffect;
import com.fentarel.android.flyingcamera.video.effect.CrossProcessEffect;
import com.fentarel.android.flyingcamera.video.effect.DocumentaryEffect;
import com.fentarel.android.flyingcamera.video.effect.FillLightEffect;
import com.fentarel.android.flyingcamera.video.effect.NoEffect;
import com.fentarel.android.flyingcamera.video.effect.PosterizeEffect;
import com.fentarel.android.flyingcamera.video.effect.SepiaEffect;
import com.fentarel.android.flyingcamera.video.effect.TemperatureEffect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Everything runs on the UI thread except getThumbThread, which reads list, newWidth and newHeight
 * and posts results back through mUIHandler.
 */
@SuppressLint("NewApi")
public class VideoCutActivity extends BaseActivity implements View.OnClickListener {
   /**
    * Converted once in onCreate into EMPTY_WIDTH_PX, the red-line offset and the width taken from
    * the trailing spacer.
    */
   private static int EMPTY_WIDTH_DP = 100;

   private static int EMPTY_WIDTH_PX;
   /**
    * Videos whose whole-second duration is below this are rejected in getThumbsFromVideo through
    * mUIHandler message 3.
    */
   private static final int minSecond = 5;

   private LinearLayout ll_container;//用于图片显示的容器
   private View mRedLine;//用于指示当前播放的位置的view
   private TextView mTime;//时间
   private TextView mStart;//开始定义
   private RangeBar mRangBar;//多滑动调整裁剪位置
   private HorizontalListView mRenderPanel;

   private MediaPlayer mMediaPlayer = null;
   private MyHorizontialScrollView sv_thumbnail;//显示图片容器，可以添加滚动监听
   /**
    * Set while a finger is on the strip or on a range-bar thumb; the scroll and thumb-move
    * listeners only seek while it is true.
    */
   private boolean isTouching = false;//用于判断是否在滑动
   private VideoSurfaceView vv_screen;//屏幕视图
   /**
    * Holds the user's play or pause choice; onStop and the touch handlers pause the player without
    * clearing it, so playback resumes afterwards.
    */
   private boolean isPlaying = true;//是否正在播放
   /**
    * Last handled position in pixels, shared by the strip scroll listener and the range-bar thumb
    * listener to throttle seeks to moves of at least 5 px.
    */
   private float mOld;//上一次处理的滑动位置

   private int mScrollWidth;//缩略图容器的总宽度
   /**
    * Pixels of strip per millisecond of video, set in mHandler message 5; for example (2080 -
    * 1080) px / 20000 ms = 0.05.
    */
   private float mSpeed;//滑动速率
   private int mTotleTime;//视频长度
   private String path;//视频的按路径
   private int mScreenWidth;//屏幕的宽度;
   private int mScreenHeight;//屏幕的高度;
   /**
    * 判断用户是选择是从左边裁剪还是从右边裁剪
    */
   private enum CutMode {
      CUT_LEFT, CUT_RIGHT, CUT_NORMAL
   }

   private ImageButton video_edit_cut,//裁剪
   video_edit_cutleft,//向左裁剪
   video_edit_cutright,//向右裁剪
   video_edit_confirm,//确定
   video_edit_render,//视频渲染
   video_edit_close;//取消当前编辑

   private ImageView video_edit_play;//播放按钮显示

   /**
    * The pair -1 and 0 means no range has been chosen; muxMp4Task then exports the full duration
    * and the playback loop does not wrap.
    */
   private int mCutStart = -1;//裁剪的起始位移
   private int mCutEnd = 0;//裁剪的结束位移

   /**
    * Filled in ascending order by getSampleTime and searched by getClosestTime to snap the cut
    * start to a keyframe.
    */
   private List<Long> mKeyframeTimestampsMS = new ArrayList<Long>();//关键帧时间戳(毫秒)

   private List<VideoEffectInfo> effect_list = new ArrayList<VideoEffectInfo>();//渲染效果列表
   private VideoEffectAdapter eadapter;//渲染效果的适配
   /**
    * Shader returned by the selected VideoEffectInfo; applied to vv_screen and passed to MuxHelp
    * on export.
    */
   private String mEffect;//当前效果
   private boolean connectedStatus;
   /**
    * Runs on the main thread and receives UI updates posted from mHandler, the scroll listener,
    * getThumbsFromVideo and the thumbnail thread.
    */
   private Handler mUIHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case 0:
               // msg.obj is an Integer when it comes from mHandler and a Long when it comes from
               // the scroll listener; toString followed by Integer.valueOf accepts both.
               mTime.setText(ImageFromVideoUtil.stringForTime(Integer.valueOf(msg.obj.toString())) + "/" +
                   ImageFromVideoUtil.stringForTime(mTotleTime));
               break;
            case 3:
               showDebugToast(R.string.video_short_tip);
               finish();
               break;
            case 4:
               // arg1 is the thumbnail index from getThumbThread, so the bitmap replaces the
               // placeholder created at the same position in list.
               list.get(msg.arg1).setImageBitmap((Bitmap) msg.obj);
               break;
            case 9:
               showDebugToast(R.string.video_cut_largevideo_tip);
               finish();
               break;
         }
      }
   };
   /**
    * Drives the playback loop (1), thumbnail creation (2) and the one-time measurement of the
    * strip (5).
    */
   private Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case 1:
               // Converts the player position to a scroll offset; for example 4000 ms × 0.05 = 200
               // px.
               int position = mMediaPlayer.getCurrentPosition();
               int spx = (int) (position * mSpeed);
               // Once a range exists and playback passes its right edge, this seeks back to the
               // left edge (pixels / mSpeed gives milliseconds), which makes the cut range loop.
               if (mCutEnd != 0 && spx >= mCutEnd) {
                  mMediaPlayer.seekTo((int) (mCutStart / mSpeed));
               }
               sv_thumbnail.scrollTo(spx, 0);//滚动
               // Reschedules itself every 50 ms; play, pause and stop remove pending 1s first so
               // only one loop ever runs.
               sendEmptyMessageDelayed(1, 50);
               Message msgSub = mUIHandler.obtainMessage(0);
               msgSub.obj = position;
               msgSub.sendToTarget();
               break;
            case 2:
               try {
                  createThumbnails();
               } catch (Exception e) {
                  e.printStackTrace();
                  finish();
               }
               break;
            case 5:
               // Reads the container's laid-out width, which includes the trailing spacer; this is
               // why getThumbsFromVideo delays this message by a second after adding the views.
               mScrollWidth = ll_container.getWidth();
               mSpeed = (float) ((mScrollWidth - mScreenWidth) * 1.0 / mTotleTime);
               sendEmptyMessage(1);
               break;
            default:
               break;
         }
      }
   };

   /**
    * Only looks up views; it must run before setListener and initEffect, which dereference these
    * fields.
    */
   private void initUI() {
      mRedLine = findViewById(R.id.red_line);
      mTime = (TextView) findViewById(R.id.time);

      sv_thumbnail = (MyHorizontialScrollView) findViewById(R.id.sv_thumbnail);
      ll_container = (LinearLayout) findViewById(R.id.container);

      mStart = (TextView) findViewById(R.id.start);

      mRangBar = (RangeBar) findViewById(R.id.rangebar1);

      video_edit_cut = (ImageButton) findViewById(R.id.video_edit_cut);
      video_edit_cutleft = (ImageButton) findViewById(R.id.video_edit_cutleft);
      video_edit_cutright = (ImageButton) findViewById(R.id.video_edit_cutright);
      video_edit_confirm = (ImageButton) findViewById(R.id.video_edit_sure);
      video_edit_render = (ImageButton) findViewById(R.id.video_edit_render);
      video_edit_close = (ImageButton) findViewById(R.id.video_edit_close);
      video_edit_play = (ImageView) findViewById(R.id.video_edit_play);

      mRenderPanel = (HorizontalListView) findViewById(R.id.video_edit_render_panel);
      vv_screen = (VideoSurfaceView) findViewById(R.id.vv_screen);
   }

   /**
    * 保持屏幕常亮
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      // getSampleTime reads path, so path must already be set by this point.
      getSampleTime();
      // newWidth and newHeight are the 80 by 50 dp size of each thumbnail, used both for
      // placeholders and for scaling frames in getThumbThread.
      newHeight = ImageFromVideoUtil.dip2px(mContext, 50.f);
      newWidth = ImageFromVideoUtil.dip2px(mContext, 80.f);
      //编辑区域空出 100dp 的宽度
      EMPTY_WIDTH_PX = ImageFromVideoUtil.dip2px(mContext, EMPTY_WIDTH_DP);
      // Thumbnail creation goes through mHandler so it runs after onCreate returns instead of
      // inside it.
      mHandler.sendEmptyMessage(2);

   }

   /**
    * 初始化rangbar的刻度起始位置
    */
   private void initRangbar(CutMode mode) {
      int tick;//刻度大小
      int start;//截取开始点
      int end;//截取结束点
      int secondTick;//分割的刻度
      if (mRangBar.getVisibility() != View.VISIBLE) {
         mRangBar.setVisibility(View.VISIBLE);
         ViewGroup.LayoutParams params = mRangBar.getLayoutParams();
         params.width = mScrollWidth - mScreenWidth;
         mRangBar.setLayoutParams(params);
         // A scroll range under 2 px leaves no room for two thumbs, so the bar stays hidden.
         if (mScrollWidth - mScreenWidth < 2) {
            mRangBar.setVisibility(View.GONE);
            return;
         }
         mRangBar.setTickCount(mScrollWidth - mScreenWidth);
         // Two seconds in pixels; for example 2000 × 0.05 = 100 px, so the range can never be
         // shorter than that.
         minTimeTick = (int) (2000 * mSpeed);
         mRangBar.setMinTick(minTimeTick);
      }
      start = sv_thumbnail.getScrollX();
      end = start + minTimeTick;

      switch (mode) {
         case CUT_LEFT:
            // Cutting from the left needs an existing right edge; without one it falls back to a
            // normal two-second range at the current position.
            if (mCutEnd == 0) {
               initRangbar(CutMode.CUT_NORMAL);
               return;
            }
            end = mCutEnd;
            // For example, with end 400 px, current scroll 350 px and a minimum of 100 px, start
            // becomes 300 px so the span stays at least the minimum.
            if (end - start < minTimeTick) {
               start = end - minTimeTick;
            }
            break;
         case CUT_RIGHT:
            start = mCutStart;
            end = sv_thumbnail.getScrollX();
            if (end - start < minTimeTick) {
               end = start + minTimeTick;
            }
            break;
         case CUT_NORMAL:
            // Keeps the right thumb inside the bar; the left thumb is then pulled back so the span
            // still equals minTimeTick.
            if (end > mScrollWidth - mScreenWidth) {
               end = mScrollWidth - mScreenWidth - 1;
               start = end - minTimeTick;
            }
            break;
      }
      // Snaps the left edge to the preceding keyframe. For example, with 20000 ms over 1000 px,
      // start 310 px gives 6200 ms; between keyframes 6000 and 8000 it becomes 6000 ms, which is
      // 300 px, and the thumb is set at 305.
      secondTick = (int) ((long) mTotleTime * start / (mScrollWidth - mScreenWidth));
      tick = (int) (getClosestTime(secondTick) * mSpeed);
      mRangBar.setThumbIndices(tick + 5, end);
   }

   /**
    * Placeholder ImageViews in strip order, indexed by msg.arg1 when thumbnails arrive.
    */
   List<ImageView> list = new ArrayList<ImageView>();

   int newWidth;
   int newHeight;

   /**
    * 生成缩略图
    */
   private void createThumbnails() {
      getThumbsFromVideo(path);
   }
   private int minTimeTick;

   /**
    * 创建缩略图
    */
   private ImageView createImageView(Bitmap bitmap, int width, int height) {
      ImageView iv = new ImageView(VideoCutActivity.this);
      ViewGroup.LayoutParams params;
      if (bitmap != null) {
         params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         iv.setImageBitmap(bitmap);
      } else {
         params = new ViewGroup.LayoutParams(width, height);
      }
      iv.setLayoutParams(params);
      return iv;
   }

   /**
    * 创建一个空白的imageview
    */
   private View createEmptyImageView() {
      mScreenHeight = getResources().getDisplayMetrics().heightPixels;
      mScreenWidth = getResources().getDisplayMetrics().widthPixels;
      // The spacer's width is counted in mScrollWidth, so it changes the scroll range and with it
      // mSpeed.
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mScreenWidth - EMPTY_WIDTH_PX,
          ViewGroup.LayoutParams.MATCH_PARENT);
      ImageView iv = new ImageView(VideoCutActivity.this);
      iv.setLayoutParams(params);
      return iv;
   }

   @Override
   protected void onResume() {
      super.onResume();
      vv_screen.onResume();
   }

   @Override
   protected void onPause() {
      super.onPause();
      vv_screen.onPause();
   }

   @Override
   protected void onStop() {
      super.onStop();
      // Pauses without changing isPlaying, so onRestart can resume playback only if the user had
      // not paused it.
      pause();
   }

   @Override
   protected void onDestroy() {
      // The player is stopped and the message-1 loop cancelled before release, so the loop never
      // calls a released player.
      stop();
      mMediaPlayer.release();
      super.onDestroy();
   }

   @Override
   protected void onRestart() {
      super.onRestart();
      if (isPlaying) {
         play();
      }
   }

   /**
    * Extracts one evenly spaced frame per placeholder on a background thread and owns the
    * retriever, releasing it when finished.
    */
   private class getThumbThread implements Runnable {

      private List<ImageView> imageViews;
      private MediaMetadataRetriever retriever;
      private int totleTime;
      public getThumbThread(List<ImageView> imageViews, MediaMetadataRetriever retriever, int totleTime) {
         this.imageViews = imageViews;
         this.retriever = retriever;
         this.totleTime = totleTime;
      }
      public void run() {
         try {
            if (imageViews.size() > 0 && retriever != null) {
               // totleTime is in whole seconds here; for example 30 s over 5 views gives frames at
               // 0, 6, 12, 18 and 24 s, converted to microseconds for getFrameAtTime.
               int step = totleTime / imageViews.size();
               for (int i = 0; i < imageViews.size(); i++) {
                  Bitmap bitmap = retriever.getFrameAtTime(i * step * 1000L * 1000,//指定时间
                      MediaMetadataRetriever.OPTION_NEXT_SYNC);
                  try {
                     // A null frame throws here and is caught per frame, so that slot keeps its
                     // placeholder while the loop continues.
                     float width = bitmap.getWidth();
                     float height = bitmap.getHeight();
                     Matrix matrix = new Matrix();
                     float scalew = newWidth / width;
                     float scaleh = newHeight / height;
                     matrix.postScale(scalew, scaleh);
                     bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);//缩放
                     ByteArrayOutputStream baos = new ByteArrayOutputStream();//字节数组输出流
                     // PNG ignores the quality argument. The round trip through a byte array
                     // yields a separately decoded copy of the scaled bitmap.
                     bitmap.compress(Bitmap.CompressFormat.PNG, 10, baos);//压缩
                     ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//以字节数组创建字节数组输入流
                     bitmap = BitmapFactory.decodeStream(isBm, null, null);

                     Message msg = Message.obtain();
                     msg.what = 4;
                     msg.arg1 = i;
                     msg.obj = bitmap;
                     // The bitmap goes to the UI thread because views can only be changed there.
                     mUIHandler.sendMessage(msg);
                     baos.flush();
                     baos.close();
                     isBm.close();
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }
            if (retriever != null) {
               retriever.release();
            }
         } catch (Throwable t) {
            // Passes any Throwable out of run unchanged, including checked ones that run cannot
            // declare.
            throw rethrow(t);
         }
      }

      /**
       * 原样抛出异常，不做包装
       */
      @SuppressWarnings("unchecked")
      private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

   /**
    * 从视频中截取缩略图
    */
   public void getThumbsFromVideo(String path) {
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      retriever.setDataSource(path);
      String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//取得视频的长度(单位为毫秒)
      mTotleTime = Integer.valueOf(time);
      int second = mTotleTime / 1000;//为秒单位
      // Integer division truncates, so a 4999 ms video counts as 4 s and is rejected.
      if (second < minSecond) {
         try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
         mUIHandler.sendEmptyMessage(3);
      } else {
         String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
         String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
         // Either dimension above 3000 px rejects the video through message 9.
         if (Integer.valueOf(width) > 3000 || Integer.valueOf(height) > 3000) {
            try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
            mUIHandler.sendEmptyMessage(9);
            return;
         }
         // Aims for about 20 thumbnails but never spaces them closer than 6 s: 200 s gives step 10
         // and 20 views, 30 s gives step 6 and 5 views, and 5 s gives 0 views, which is forced to
         // 1.
         int step = second / 20;
         step = Math.max(6, step);//step属于一个动态计算的值
         int totle = second / step;//imageview的个数
         if (totle == 0) {
            totle = 1;
         }
         for (int i = 0; i < totle; i++) {
            ImageView iv = createImageView(null, newWidth, newHeight);
            iv.setImageResource(R.drawable.ic_pic_fail);
            list.add(iv);
            ll_container.addView(iv);
         }
         new Thread(new getThumbThread(list, retriever, second)).start();
         ll_container.addView(createEmptyImageView());//后面添加一个imageview
         Message msg1 = new Message();
         msg1.what = 5;
         msg1.obj = 0;
         // Delayed so the container has been laid out before message 5 reads its width.
         mHandler.sendMessageDelayed(msg1, 1000);
      }

   }

   /**
    * 获取视频关键帧的时间戳(毫秒)
    */
   private void getSampleTime() {
      MediaExtractor extractor = new MediaExtractor();
      try {
         extractor.setDataSource(path);
      } catch (IOException e) {
         e.printStackTrace();
      }
      ImageFromVideoUtil.getAndSelectVideoTrackIndex(extractor);
      while (true) {
         long sampleTime = extractor.getSampleTime();
         if (sampleTime == -1) {
            break;
         }
         long flags = extractor.getSampleFlags();
         if ((flags & MediaExtractor.SAMPLE_FLAG_SYNC) > 0) {
            // Extractor times are in microseconds; dividing by 1000 gives the milliseconds that
            // the player and getClosestTime use.
            mKeyframeTimestampsMS.add(sampleTime / 1000);
         }
         extractor.seekTo(sampleTime + 1000, MediaExtractor.SEEK_TO_NEXT_SYNC);
      }
      extractor.release();
   }

   /**
    * 获取最接近的播放时间点
    */
   private int getClosestTime(int time) {
      for (int i = 0; i < mKeyframeTimestampsMS.size() - 1; i++) {
         if (mKeyframeTimestampsMS.get(i) < time && time < mKeyframeTimestampsMS.get(i + 1)) {
            time = mKeyframeTimestampsMS.get(i).intValue();
            break;
         }
      }
      return time;
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.video_edit_close:
            finish();
            break;
         case R.id.video_edit_cut://初始化rangbar的滑动，刻度偏移位置
            // While the effect panel is open, the first tap only closes it, and a second tap is
            // needed to show the range bar.
            if (isOpen) {
               closeRenderPanel();
            } else {
               initRangbar(CutMode.CUT_NORMAL);
            }
            break;
         case R.id.vv_screen:
            if (isPlaying) {
               pause();
               video_edit_play.setVisibility(View.VISIBLE);
               isPlaying = false;
            } else {
               play();
               video_edit_play.setVisibility(View.GONE);
               isPlaying = true;
            }
            break;

         case R.id.video_edit_play:
            play();
            v.setVisibility(View.GONE);
            isPlaying = true;
            break;
         case R.id.video_edit_sure:
            // Export is only offered from API level 18; older devices get a toast instead.
            if (Build.VERSION.SDK_INT < 18) {
               showDebugToast(R.string.video_sdk_version);
            } else {
               new muxMp4Task().execute();
            }
            break;
         case R.id.video_edit_render:
            if (!isOpen) {
               showRenderPanel();
            } else {
               closeRenderPanel();
            }

            break;
         case R.id.video_edit_cutleft:
            initRangbar(CutMode.CUT_LEFT);
            break;
         case R.id.video_edit_cutright:
            initRangbar(CutMode.CUT_RIGHT);
            break;
         default:
            break;
      }

   }

   @Override
   protected void setContainer() {
      setContentView(R.layout.video_edit_cut);
   }

   @Override
   protected void init() {
      initUI();
      // Used by the player, by getSampleTime and by getThumbsFromVideo, and passed to MuxHelp as
      // the export source.
      path = getIntent().getExtras().getString("path");
      connectedStatus = getIntent().getBooleanExtra("connectedStatus", false);
      mMediaPlayer = new MediaPlayer();
      try {
         mMediaPlayer.setDataSource(path);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Looping keeps playback running after the end when no cut range has been chosen.
      mMediaPlayer.setLooping(true);
      vv_screen.init(mMediaPlayer, null);
      initEffect();
   }

   private void initEffect() {
      effect_list.add(new VideoEffectInfo(getString(R.string.video_effect_noeffect), R.drawable.ic_filter_normal,
          new NoEffect()));
      effect_list.add(new VideoEffectInfo(getString(R.string.video_effect_whiteblack), R.drawable.ic_filter_in1977,
          new BlackAndWhiteEffect()));
      effect_list.add(new VideoEffectInfo(getString(R.string.video_effect_crossprocess), R.drawable.ic_filter_hefe,
          new CrossProcessEffect()));
      effect_list
          .add(new VideoEffectInfo(getString(R.string.video_effect_documentary), R.drawable.ic_filter_hudson,
              new DocumentaryEffect()));
      effect_list
          .add(new VideoEffectInfo(getString(R.string.video_effect_filllight), R.drawable.ic_filter_lomo, new FillLightEffect(0.2f)));
      effect_list
          .add(new VideoEffectInfo(getString(R.string.video_effect_warm), R.drawable.ic_filter_nashville, new TemperatureEffect(0.8f)));
      effect_list.add(new VideoEffectInfo(getString(R.string.video_effect_cool), R.drawable.ic_filter_rise, new PosterizeEffect()));
      effect_list.add(new VideoEffectInfo(getString(R.string.video_effect_character), R.drawable.ic_filter_valencia, new SepiaEffect()));
      effect_list
          .add(new VideoEffectInfo(getString(R.string.video_effect_walden), R.drawable.ic_filter_walden, new TemperatureEffect(0.3f)));
      effect_list.add(new VideoEffectInfo(getString(R.string.video_effect_memories), R.drawable.ic_filter_xproii, new TemperatureEffect(
          0.6f)));
      eadapter = new VideoEffectAdapter(VideoCutActivity.this, effect_list);
      mRenderPanel.setAdapter(eadapter);
      // Defaults to the first entry, the no-effect one, so mEffect is set even if the user never
      // opens the panel.
      mEffect = effect_list.get(0).getEffect(vv_screen);

   }

   @Override
   protected void setListener() {
      sv_thumbnail.setScrollListener(new MyHorizontialScrollView.MyScrolledListener() {
         @Override
         public void onScrolled(int l, int t, int oldl, int oldt) {
            // Only user drags seek. Scrolls caused by the playback loop's scrollTo are ignored
            // because isTouching is false then.
            if (isTouching && Math.abs(l - mOld) >= 5) {
               Message msg = mUIHandler.obtainMessage();
               msg.what = 0;
               // Pixels to milliseconds; for example l = 250 px with 20000 ms over 1000 px gives
               // 5000 ms.
               msg.obj = (long) mTotleTime * l / (mScrollWidth - mScreenWidth);
               msg.sendToTarget();
               mMediaPlayer.seekTo((int) ((long) mTotleTime * l / (mScrollWidth - mScreenWidth)));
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
                  // Pausing stops the message-1 loop, which would otherwise scroll the strip
                  // against the finger.
                  if (isPlaying) {
                     pause();
                  }
                  break;
               case MotionEvent.ACTION_UP:
               case MotionEvent.ACTION_CANCEL:
                  isTouching = false;
                  if (mCutEnd != 0) {
                     int position = (int) (mMediaPlayer.getCurrentPosition() * mSpeed);//用于屏幕响应播放位置
                     // After a drag with a range active, a position left of the cut start is moved
                     // back to the start so playback stays inside the range.
                     if (position < mCutStart) {
                        mMediaPlayer.seekTo((int) (mCutStart / mSpeed));
                     }
                  }
                  if (isPlaying) {
                     play();
                  }
                  break;
            }
            // Returning false lets the scroll view still handle the touch and scroll.
            return false;
         }
      });

      mStart.setOnClickListener(this);
      mRangBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
         @Override
         public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
            float second;
            mCutStart = leftThumbIndex;
            mCutEnd = rightThumbIndex;
            int differ = mCutEnd - mCutStart;
            // Spans at or below the minimum show 2, the minimum length; otherwise pixels become
            // seconds, for example 250 px with 20000 ms over 1000 px gives 5.
            if (differ <= minTimeTick) {
               second = 2;
            } else {
               second = (long) mTotleTime * differ / (mScrollWidth - mScreenWidth) / 1000.0f;
            }
            rangeBar.setmText("" + (int) second);
         }
      });
      mRangBar.setOnThumbActionLitener(new RangeBar.OnThumbActionEventListener() {
         @Override
         public void onThumbUp(float x, int leftThumbIndex, int rightThumbIndex) {
            isTouching = false;
            if (isPlaying) {
               play();
            }
            // Snaps the released left thumb to its preceding keyframe with the same pixel,
            // millisecond and +5 px conversion used in initRangbar, then seeks there.
            int oldPosition = (int) ((long) mTotleTime * leftThumbIndex / (mScrollWidth - mScreenWidth));
            int position = getClosestTime(oldPosition);//关键帧位置
            int tick = (int) (position * mSpeed);//像素刻度
            mRangBar.setThumbIndices(tick + 5, mCutEnd);
            mMediaPlayer.seekTo(position);
            mRedLine.setX(EMPTY_WIDTH_PX);
         }

         @Override
         public void onThumbMove(float x, int leftThumbIndex, int rightThumbIndex) {
            if (isTouching && Math.abs(x - mOld) >= 5) {
               // The red line follows the thumb on screen: the bar position minus the current
               // scroll, plus the EMPTY_WIDTH_PX offset.
               float redLineX = x - sv_thumbnail.getScrollX() + EMPTY_WIDTH_PX;
               int position = (int) (mTotleTime * x / (mScrollWidth - mScreenWidth));
               mMediaPlayer.seekTo(position);
               mOld = x;
               mRedLine.setX(redLineX);
            }
         }

         @Override
         public void onThumbDown(float x, int leftThumbIndex, int rightThumbIndex) {
            isTouching = true;
            if (isPlaying) {
               pause();
            }
            mRedLine.setX(x - sv_thumbnail.getScrollX() + EMPTY_WIDTH_PX);
         }
      });

      mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
         @Override
         public void onPrepared(MediaPlayer mp) {
            // Video size is only known once the player is prepared, so the surface is fitted here.
            int mWidth = mMediaPlayer.getVideoWidth();
            int mHeight = mMediaPlayer.getVideoHeight();
            setSurfaceLayoutParams(mWidth, mHeight);
         }
      });

      video_edit_cut.setOnClickListener(this);
      video_edit_cutleft.setOnClickListener(this);
      video_edit_cutright.setOnClickListener(this);
      video_edit_confirm.setOnClickListener(this);
      video_edit_render.setOnClickListener(this);
      video_edit_close.setOnClickListener(this);
      video_edit_play.setOnClickListener(this);
      vv_screen.setOnClickListener(this);
      mRenderPanel.setOnItemClickListener(myItemOnClickListener);
   }

   /**
    * 设置屏幕大小
    */
   private void setSurfaceLayoutParams(int mWidth, int mHeight) {
      float Vscale = (float) mWidth / (float) mHeight;
      int vHeight = vv_screen.getHeight();
      int vWidth = vv_screen.getWidth();
      float Sscale = (float) vWidth / (float) vHeight;
      if (Sscale > Vscale) {
         vWidth = (int) (vHeight * Vscale);
      } else {
         vHeight = (int) (vWidth / Vscale);
      }

      vv_screen.getLayoutParams().height = vHeight;
      vv_screen.getLayoutParams().width = vWidth;
   }

   /**
    * True while the effect panel is slid up; closeRenderPanel and showRenderPanel keep it in step
    * with the animation.
    */
   private boolean isOpen = false;

   /**
    * Exports the chosen range with the current effect behind a non-cancelable dialog, then returns
    * to the gallery whether or not the export succeeded.
    */
   private class muxMp4Task extends AsyncTask<Void, Void, EditResourceInfo> {
      private MuxHelp help;
      private ProgressDialog progressDialog;

      protected void onPreExecute() {
         progressDialog = ProgressDialog.show(VideoCutActivity.this, getString(R.string.video_cut_title),
             getString(R.string.video_cut_tip), true);
         progressDialog.setCancelable(false);
         super.onPreExecute();
      }

      @Override
      protected EditResourceInfo doInBackground(Void... params) {
         // Pixel offsets become the same unit as mTotleTime, milliseconds; for example 300 px and
         // 700 px with 20000 ms over 1000 px give 6000 and 14000.
         long timeUsBegin = (long) mCutStart * mTotleTime / (mScrollWidth - mScreenWidth);
         long timeUsEnd = (long) mCutEnd * mTotleTime / (mScrollWidth - mScreenWidth);
         if (mCutStart == -1 && mCutEnd == 0) {
            timeUsBegin = 0;
            timeUsEnd = mTotleTime;
         }
         help = new MuxHelp(mContext);
         help.setPath(path);
         help.setTime(timeUsBegin, timeUsEnd);
         try {
            help.MuxVideo(mEffect, progressDialog);
            String path = help.getOutPutPath();
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            // The export thumbnail takes the output file name with "mp4" replaced by "THM" and is
            // stored in the resources directory.
            File f = new File(ImageFromVideoUtil.OUTPUT_FILENAME_DIR_RESOURCES + fileName.replace("mp4", "THM"));
            ImageFromVideoUtil.createThumbnail("", path, f);
            Date date = new Date();
            long createDateTimeStamp = date.getTime();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String createDate = df.format(date);
            File file = new File(path);
            // Bytes to megabytes with one decimal, for example 5,452,595 bytes becomes "5.2M".
            String fileSize = String.format("%.1f", file.length() / 1024f / 1024f) + "M";
            String fileType = "MOV";
            String fileGroup = "MOV";
            String fileNativeOriginUri = path;
            long fileHeaderId = 1;
            return new EditResourceInfo(fileName, fileType, createDate, fileSize, fileNativeOriginUri, createDateTimeStamp, fileHeaderId,
                fileGroup, f.getAbsolutePath(), "");
         } catch (Exception e) {
            // Any failure switches the dialog to an error message through onProgressUpdate, which
            // runs on the UI thread.
            publishProgress();
         } catch (Throwable e) {
            publishProgress();
            e.printStackTrace();
         }
         try {
            // Only reached after a failure; the pause gives the error message time to show before
            // onPostExecute dismisses the dialog.
            Thread.sleep(300l);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
         return null;
      }

      // the dialog may only be touched on the UI thread
      protected void onProgressUpdate(Void... values) {
         progressDialog.setMessage(getString(R.string.video_cut_error));
      }

      protected void onPostExecute(EditResourceInfo info) {
         progressDialog.dismiss();
         if (info != null) {
            // Only a successful export is saved to the database and scanned into the media store.
            EditResourceDao.getInstance(getApplicationContext()).saveResource(info);
            MediaScannerConnection.scanFile(mContext, new String[] { info.getFileNativeOriginUri() }, null, null);
         }
         Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
         // CLEAR_TOP, together with finish, keeps this editor from staying in the back stack above
         // the gallery.
         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         intent.putExtra("type", 1);
         intent.putExtra("connectedStatus", connectedStatus);
         startActivity(intent);
         finish();
         super.onPostExecute(info);
      }

   }

   /**
    * Applies the chosen effect to the preview at once and keeps it in mEffect for export.
    */
   private AdapterView.OnItemClickListener myItemOnClickListener = new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         eadapter.setSelectItem(position);// reset background
         mEffect = effect_list.get(position).getEffect(vv_screen);
         vv_screen.setShader(mEffect);
      }
   };

   @Override
   protected void addActivity() {
      mApplication.addActivity(this);
   }

   /**
    * Starts the player and restarts the scroll loop, removing pending 1s first so two loops never
    * run at once.
    */
   private void play() {
      mMediaPlayer.start();
      mHandler.removeMessages(1);
      mHandler.sendEmptyMessage(1);
   }

   private void pause() {
      mMediaPlayer.pause();
      mHandler.removeMessages(1);
   }

   private void stop() {
      mMediaPlayer.stop();
      mHandler.removeMessages(1);
   }

   @Override
   protected void onEventComing(EventCenter eventCenter) {

   }

   private void closeRenderPanel() {
      video_edit_render.setBackground(getResources().getDrawable(R.drawable.selector_video_render));
      ObjectAnimator.ofFloat(mRenderPanel, "translationY", 0).setDuration(300).start();
      isOpen = false;
   }

   private void showRenderPanel() {
      video_edit_render.setBackground(getResources().getDrawable(R.drawable.video_icons_render_pressed));
      // Slides the panel up 61 dp; closeRenderPanel animates translationY back to 0.
      ObjectAnimator.ofFloat(mRenderPanel, "translationY", -ImageFromVideoUtil.dip2px(mContext, 61)).setDuration(300).start();
      isOpen = true;

   }

   @Override
   protected boolean isApplyEventBus() {
      return false;
   }

   @Override
   protected void initProgressDialog() {
   }

}
