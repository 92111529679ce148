/*
 * Builds one swipeable preview page per ResourceInfo and lets the user download and play the
 * full-size file behind each thumbnail. When a page is created, instantiateItem asks
 * OfflineResourceDao whether a local original is recorded and whether it still exists. The answer
 * sets which image is shown, whether the download button is visible, and which video icon appears.
 * A download button click loads its URI through ImageLoader while a progress dialog is shown. On
 * success, or on a decoding error for a video, refreshGalleryAndAddOfflineDB renames the
 * disk-cache file, scans it into the media library and saves the record. The video icon plays a
 * recorded local file, or opens a dialog that clicks the page's own download buttons.
 */
package com.fentarel.android.flyingcamera.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.database.OfflineResourceDao;
import com.fentarel.android.flyingcamera.entity.ResourceInfo;
import com.fentarel.android.flyingcamera.library.ProgressDialog;
import com.fentarel.android.flyingcamera.library.WarningDialog;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * ViewPager显示页面的适配器
 */
public class TouchImageAdapter extends PagerAdapter {
	private Context context;
	private Activity activity;
	/**
	 * Never null after construction; a non-empty list passed in is held by reference, not copied.
	 */
	private List<ResourceInfo> resources;
	/**
	 * Read only inside instantiateItem, so pages created before the setter is called never report
	 * scale changes.
	 */
	private OnSizeChangedListener onSizeChangedListener;
	/**
	 * Used only for user-started downloads; thumbnails and local originals load with the loader's
	 * default options.
	 */
	private DisplayImageOptions mImageOptions;
	private NumberFormat mProgressPercentFormat;

	/**
	 * A null or empty list is replaced by a new empty list, so getCount returns 0 instead of
	 * throwing.
	 */
	public TouchImageAdapter(List<ResourceInfo> resources, Context ctx,
			Activity activity) {
		if (resources != null && resources.size() > 0) {
			this.resources = resources;
		} else {
			this.resources = new ArrayList<ResourceInfo>();
		}
		this.context = ctx;
		this.activity = activity;
		mProgressPercentFormat = NumberFormat.getPercentInstance();
		mProgressPercentFormat.setMaximumFractionDigits(0); // 下载进度百分比时使用
		// Disk caching matters here: onLoadingComplete later reads the downloaded file back from
		// the disk cache by URI. ImageScaleType.NONE decodes at full size, and images fade in over
		// 300 ms.
		mImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getCount() {
		return resources.size();
	}

	/**
	 * No bounds check; an out-of-range position throws IndexOutOfBoundsException from the list.
	 */
	public ResourceInfo getItem(int position) {
		return resources.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the inflated view itself, returned by instantiateItem and removed again
		// in destroyItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		final ResourceInfo resourceInfo = resources.get(position);

		View view = LayoutInflater.from(context).inflate(
				R.layout.list_item_preview, container, false);
		final PhotoView photoView = (PhotoView) view
				.findViewById(R.id.iv_resource_preview);
		final ImageView ic_resource_video = (ImageView) view
				.findViewById(R.id.ic_resource_video);
		Button bt_download_source = (Button) view
				.findViewById(R.id.bt_download_source);
		Button bt_download_thumb = (Button) view
				.findViewById(R.id.bt_download_thumb);

		// 给下载图片thumb、video conpressed file 按钮设置监听以下载资源
		MyOnDownloadResourceClickListener downloadSourceListener = new MyOnDownloadResourceClickListener(
				resourceInfo, resourceInfo.getFileUri());
		// The thumb button downloads getThumbVideoUri; if that URI is empty, the listener treats
		// the download as JPG.
		MyOnDownloadResourceClickListener downloadThumbListener = new MyOnDownloadResourceClickListener(
				resourceInfo, resourceInfo.getThumbVideoUri());
		bt_download_source.setOnClickListener(downloadSourceListener);
		bt_download_thumb.setOnClickListener(downloadThumbListener);

		/* 当接口设置，监听它放大到了规定的比例 */
		if (onSizeChangedListener != null) {
			photoView
					.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
						// 第一个参数矩形RectF中是一张图片显示到屏幕上占用的矩形大小
						@Override
						public void onMatrixChanged(RectF rect) {
							// The display rectangle is ignored; only PhotoView's current scale
							// factor is passed on, once per matrix change.
							onSizeChangedListener.getScale(photoView.getScale());
						}

					});
		}
		// 设置视频播放按钮的监听器
		String fileType = resourceInfo.getFileType();
		// 1.根据资源类型导入相关的资源图标以及控件可见性
		if (fileType.equals("MOV")) {
			ic_resource_video.setVisibility(View.VISIBLE);
			ic_resource_video.setOnClickListener(new MyOnVideoPlayerButtonClickListener(resourceInfo));
			bt_download_source.setVisibility(View.GONE);
		} else {
			ic_resource_video.setVisibility(View.GONE);
		}
		// 2.根据是否存在源文件，导入图片资源
		File originFile = null;
		// Lookup is keyed by the remote file URI; a null or empty result means no local original
		// has been recorded.
		String fileNativeOriginUri = OfflineResourceDao.getInstance(context).getFileNativeOriginUri(resourceInfo.getFileUri());
		if (TextUtils.isEmpty(fileNativeOriginUri)) {// 不存在原始文件
			// Any type other than JPG is handled as a video in this branch and in the ones below.
			if (fileType.equals("JPG")) {// 图片资源
				bt_download_source.setVisibility(View.VISIBLE);
				// Label is the download string followed by the size in brackets, e.g. label
				// "(3.2MB)" when getFileSize returns 3.2MB.
				bt_download_source.setText(String.format("%s(%s)", context.getString(R.string.gallery_download_origin_image), resourceInfo.getFileSize()));
			} else {// 视频资源
				bt_download_source.setVisibility(View.GONE);
				ic_resource_video.setVisibility(View.VISIBLE);
				ic_resource_video.setImageResource(R.drawable.ic_resource_video_download);
			}
			ImageLoader.getInstance().displayImage(resourceInfo.getThumbImageUri(), photoView);
		} else {// 存在原始文件
			originFile = new File(fileNativeOriginUri);
			// A recorded path alone is not enough; the file must still exist on disk to count as
			// downloaded.
			if (originFile != null && originFile.exists()) {
				if (fileType.equals("JPG")) {
					bt_download_source.setVisibility(View.GONE);
					// Passes getFileUri, not the local path, to the loader.
					ImageLoader.getInstance().displayImage(resourceInfo.getFileUri(), photoView);
				} else {// 如果是视频资源,则显示视频可播放的图标和该视频资源对应的缩略图
					bt_download_source.setVisibility(View.GONE);
					ic_resource_video.setVisibility(View.VISIBLE);
					ic_resource_video.setImageResource(R.drawable.ic_resource_video_large);
					ImageLoader.getInstance().displayImage(resourceInfo.getThumbImageUri(), photoView);
				}
			} else {// 存在原始文件uri,但是不存在原始文件，则跟无原始文件处理相同
				if (fileType.equals("JPG")) {
					bt_download_source.setVisibility(View.VISIBLE);
					bt_download_source.setText(String.format("%s(%s)",context.getString(R.string.gallery_download_origin_image),resourceInfo.getFileSize()));
				} else {
					bt_download_source.setVisibility(View.GONE);
					ic_resource_video.setVisibility(View.VISIBLE);
					ic_resource_video.setImageResource(R.drawable.ic_resource_video_download);
				}
				ImageLoader.getInstance().displayImage(resourceInfo.getThumbImageUri(),photoView);
			}
		}
		// Returns the view so that isViewFromObject and destroyItem can match it later.
		container.addView(view, 0);
		return view;
	}

	/**
	 * 下载原资源监听类
	 */
	private class MyOnDownloadResourceClickListener implements View.OnClickListener {

		private ResourceInfo resourceInfo;
		private String downloadFileUri;
		/**
		 * Taken from the download URI's extension, e.g. ".../IMG_01.MOV" gives "MOV". A URI
		 * without a dot yields the whole string, because lastIndexOf returns -1 and substring
		 * starts at 0.
		 */
		private String fileType;
		/**
		 * Each listener instance owns at most one dialog; it is replaced on each load start and
		 * set to null whenever it is dismissed.
		 */
		private ProgressDialog mProgressDialog;

		public MyOnDownloadResourceClickListener(ResourceInfo resourceInfo,
				String downloadFileUri) {
			this.resourceInfo = resourceInfo;
			this.downloadFileUri = downloadFileUri;
			if (TextUtils.isEmpty(downloadFileUri)) {// 如果下载的uri位空，则判定为图片资源
				fileType = "JPG";
			} else {
				fileType = downloadFileUri.substring(downloadFileUri
						.lastIndexOf(".") + 1);
			}
		}

		/**
		 * 1.原始图片、视频获取异步下载，并显示下载进度框
		 * 2.下载原始资源成功后取消进度框，并更新资源显示
		 */
		@Override
		public void onClick(View v) {
			// Relies on the clicked button's direct parent holding every widget of the page. This
			// also applies when the dialog triggers the button through performClick.
			final View view = (View) v.getParent();
			final PhotoView photoView = (PhotoView) view
					.findViewById(R.id.iv_resource_preview);
			final ImageView iv_resource_loading = (ImageView) view
					.findViewById(R.id.iv_resource_loading);
			final TextView tv_resource_progress = (TextView) view
					.findViewById(R.id.tv_resource_progress);
			final RelativeLayout rlProgressContainer = (RelativeLayout) view
					.findViewById(R.id.rl_progress_container);
			final ImageView ic_resource_video = (ImageView) view
					.findViewById(R.id.ic_resource_video);
			final Button bt_download_source = (Button) view
					.findViewById(R.id.bt_download_source);
			// 获取原始图片
			ImageLoader.getInstance().displayImage(downloadFileUri, photoView,
					mImageOptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							// Restores the idle state. For non-video types it gives the source
							// button a fresh listener, because onLoadingStarted removed it.
							super.onLoadingCancelled(imageUri, view);
							if (mProgressDialog != null
									&& mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
							// Both "MOV" and "2nd" count as video types in every callback of this
							// load.
							if (fileType.equals("MOV")
									|| fileType.equals("2nd")) {
								ic_resource_video.setVisibility(View.VISIBLE);
							} else {
								ic_resource_video.setVisibility(View.GONE);
								// 1.为下载原始资源按钮背景，文本颜色设置为无提示样式
								bt_download_source
										.setBackgroundResource(R.drawable.selector_download_button_bg);
								bt_download_source
										.setTextColor(context.getResources()
												.getColorStateList(
														R.color.selector_download_button_textcolor));
								// 2.为未下载的对象设置监听器
								bt_download_source
										.setOnClickListener(new MyOnDownloadResourceClickListener(
												resourceInfo, downloadFileUri));
							}
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
							if (mProgressDialog != null
									&& mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
							// Can be cancelled with back but not by touching outside. Any
							// dismissal cancels the display task on photoView and clears the
							// field.
							mProgressDialog = new ProgressDialog(activity);
							mProgressDialog.setCanceledOnTouchOutside(false);
							mProgressDialog.setCancelable(true);
							mProgressDialog
									.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(
												DialogInterface dialog) {
											ImageLoader.getInstance()
													.cancelDisplayTask(
															photoView);
											mProgressDialog = null;
										}
									});
							mProgressDialog.show();
							mProgressDialog.setMessage(R.string.is_loading);
							ic_resource_video.setVisibility(View.GONE);
							// For JPG the source button is greyed and its listener removed while
							// loading, so it cannot start a second load. Other types leave their
							// buttons active.
							if (fileType.equals("JPG")) {
								bt_download_source
										.setBackgroundResource(R.drawable.com_download_button_bg_disable);
								bt_download_source
										.setTextColor(context.getResources()
												.getColor(R.color.gray50));
								bt_download_source
										.setOnClickListener(null);
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if (mProgressDialog != null
									&& mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}

							if (fileType.equals("MOV")
									|| fileType.equals("2nd")) {
								ic_resource_video.setVisibility(View.VISIBLE);
							} else {
								ic_resource_video.setVisibility(View.GONE);
							}
							// 更新系统媒体文件
							File downloadFile = ImageLoader.getInstance()
									.getDiskCache().get(imageUri);
							// 更新媒体文件和数据库中的资源为已下载状态,以及添加原始文件下载地址
							refreshGalleryAndAddOfflineDB(resourceInfo,
									downloadFile, fileType);
							// 获取是否已经存在原始文件的uri
							boolean hasOriginResource = OfflineResourceDao
									.getInstance(context).hasOriginResource(
											imageUri);
							// 1.为已下载状态做处理
							if (hasOriginResource) {
								bt_download_source.setVisibility(View.GONE);
							} else {
								// 2.未记录原始文件时，下载按钮颜色和监听恢复
								bt_download_source.setVisibility(View.VISIBLE);
								bt_download_source
										.setBackgroundResource(R.drawable.selector_download_button_bg);
								bt_download_source
										.setTextColor(context.getResources()
												.getColorStateList(
														R.color.selector_download_button_textcolor));
								bt_download_source
										.setOnClickListener(new MyOnDownloadResourceClickListener(
												resourceInfo, downloadFileUri));
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							if (mProgressDialog != null
									&& mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
							if (fileType.equals("MOV")
									|| fileType.equals("2nd")) {
								ic_resource_video.setVisibility(View.VISIBLE);
								ic_resource_video
										.setImageResource(R.drawable.ic_resource_video_large);
							} else {
								ic_resource_video.setVisibility(View.GONE);
							}
							// 视频无法解码为图片，对MOV、2nd类型的文件进行整理到本地数据库、系统媒体库中
							FailReason.FailType failType = failReason.getType();
							// Only a decoding error on a video type leads to recording. Other
							// failures just close the dialog and reset the video icon.
							if (failType == FailReason.FailType.DECODING_ERROR) {
								if (fileType.equals("MOV")
										|| fileType.equals("2nd")) {
									// 更新系统媒体文件
									File downloadFile = ImageLoader
											.getInstance().getDiskCache()
											.get(imageUri);
									// 更新媒体文件和数据库中的资源为已下载状态,以及添加原始文件下载地址
									refreshGalleryAndAddOfflineDB(resourceInfo,
											downloadFile, fileType);
								}

							}
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
							// For example, current 512 of total 2048 gives 0.25, which formats as
							// "25%" with no fraction digits and is appended to the loading text.
							double percent = (double) current / total;
							String str = mProgressPercentFormat.format(percent);

							if (mProgressDialog != null
									&& mProgressDialog.isShowing()) {
								mProgressDialog
										.setMessage(String
												.format("%s%s",
														context.getString(R.string.is_loading),
														str));
							}
						}
					});
		}
	}

	/**
	 * Opens the recorded local video in an external player, or offers the download dialog when no
	 * local copy is recorded or the file is gone.
	 */
	private class MyOnVideoPlayerButtonClickListener implements
			View.OnClickListener {
		private ResourceInfo resourceInfo;

		public MyOnVideoPlayerButtonClickListener(ResourceInfo resourceInfo) {
			this.resourceInfo = resourceInfo;
		}

		@Override
		public void onClick(View v) {
			String fileUri = resourceInfo.getFileUri();
			String fileNativeOriginUri = OfflineResourceDao.getInstance(context).getFileNativeOriginUri(fileUri);
			if (TextUtils.isEmpty(fileNativeOriginUri)) {// 如果视频不存在，则弹窗告诉用户，可以先下载压缩包或者原始文件进行查看
				showDownloadVideoDialog(activity, v, resourceInfo);
			} else {
				File fileExist = new File(fileNativeOriginUri);
				if (fileExist != null && fileExist.exists()) {
					Uri playerUri = Uri.parse(fileNativeOriginUri);
					// Requests a viewer for "video/mp4" in a new task that is left out of recents.
					// The mp4 type matches the rename done in refreshGalleryAndAddOfflineDB.
					Intent mpeg4 = new Intent(Intent.ACTION_VIEW);
					mpeg4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					mpeg4.setDataAndType(playerUri, "video/mp4");
					context.startActivity(mpeg4);
				} else {
					showDownloadVideoDialog(activity, v, resourceInfo);
				}
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem added for this position.
		container.removeView((View) object);
	}

	/**
	 * Affects only pages instantiated after this call; existing pages keep whatever listener state
	 * they were built with.
	 */
	public void setMyOnSizeChangedListener(
			OnSizeChangedListener onSizeChangedListener) {
		this.onSizeChangedListener = onSizeChangedListener;
	}

	/**
	 * Receives PhotoView's scale factor each time a page's display matrix changes.
	 */
	public interface OnSizeChangedListener {
		public abstract void getScale(float scale);
	}

	/**
	 * 刷新系统媒体库并将下载好的资源存入本地数据库中，设置资源已经下载状态和添加源文件下载地址
	 * 
	 * @param resourceInfo
	 */
	private void refreshGalleryAndAddOfflineDB(final ResourceInfo resourceInfo,
			File downloadFile, String fileType) {
		// Without a file nothing is scanned or saved, so the resource stays marked as not
		// downloaded.
		if (downloadFile == null || !downloadFile.exists())
			return;
		File newDownloadFile = null;
		// The replace call swaps the text anywhere in the absolute path, e.g. "/cache/a.MOV"
		// becomes "/cache/a.mp4".
		if (fileType.equals("MOV")) {// 将后缀改成mp4保存，用以识别和添加到媒体库
			String replace = downloadFile.getAbsolutePath().replace("MOV",
					"mp4");
			File newFile = new File(replace);
			downloadFile.renameTo(newFile);
			newDownloadFile = newFile;
		} else if (fileType.equals("2nd")) {
			String replace = downloadFile.getAbsolutePath().replace("2nd",
					"mp4");
			File newFile = new File(replace);
			downloadFile.renameTo(newFile);
			newDownloadFile = newFile;
		} else {
			newDownloadFile = downloadFile;
		}
		// Scans the file with no MIME type and no completion callback.
		MediaScannerConnection.scanFile(context,
				new String[] { newDownloadFile.toString() }, null, null);
		resourceInfo.setFileHasDownload(1);// 设置资源已经下载过
		resourceInfo.setFileNativeOriginUri(newDownloadFile.getAbsolutePath());// 原始文件的绝对路径
		// After this save, getFileNativeOriginUri returns the stored path, so rebuilt pages and
		// the player listener treat the resource as downloaded.
		OfflineResourceDao.getInstance(context).saveResource(resourceInfo);
	}

	/**
	 * showDownloadVideoDialog:(显示下载源视频对话框).
	 */
	private void showDownloadVideoDialog(final Activity activity,final View playerBtn,
			final ResourceInfo resourceInfo) {
		// Also skipped while the activity is finishing, not only when it is null.
		if (activity == null || activity.isFinishing()) return;// 当前Activity如果位空，则不显示
		final WarningDialog warningDialog = new WarningDialog(activity, false);
		warningDialog.setTitleColor(context.getResources().getColor(
				R.color.app_color));
		warningDialog.setTitle(R.string.download_video_title);
		warningDialog.setMessage(R.string.download_video_content);
		warningDialog.setCancelable(true);
		warningDialog.setCanceledOnTouchOutside(true);
		warningDialog.setMessageStyle(0);
		warningDialog.setImageResourceVisibility(View.GONE);
		warningDialog
				.setNegativeButton(context.getResources().
										  getString(R.string.download_video_original_file),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								warningDialog.dismiss();
								// Triggers the page's source-download button. performClick runs
								// its listener even when the button is GONE, as it is on MOV
								// pages.
								final Button bt_download_source = (Button) ((View) playerBtn.getParent()).findViewById(R.id.bt_download_source);
								bt_download_source.performClick();
							}
						});
		warningDialog
				.setPositiveButton(context.getResources().
										  getString(R.string.download_video_compressed_file),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								warningDialog.dismiss();
								// Triggers the page's thumb button, whose listener downloads the
								// thumb video URI.
								final Button bt_download_thumb = (Button) ((View) playerBtn.getParent()).findViewById(R.id.bt_download_thumb);
								bt_download_thumb.performClick();
							}
						});
	}
}
