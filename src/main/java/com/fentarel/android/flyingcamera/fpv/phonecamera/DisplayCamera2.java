/*
 * openCamera picks a preview size and opens the first back-facing camera. onOpened stores the
 * device and calls startPreview, and so does each view's availability callback, so the preview
 * starts on whichever event comes last. startPreview sizes both view buffers and starts one
 * repeating request aimed at both surfaces. Callbacks get a null handler, so they run on the
 * calling thread's Looper.
 */
package com.fentarel.android.flyingcamera.fpv.phonecamera;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import java.util.Arrays;

/**
 * The phone's back camera previewed through Camera2 into two TextureViews at once (the left and
 * right eye of the headset). The preview starts when the camera is open and both views have
 * their surfaces.
 */
public class DisplayCamera2 {

    private final Activity mActivity;
    private final TextureView mLeftView;
    private final TextureView mRightView;
    private CameraDevice mCameraDevice;
    /**
     * This is set only once the session is configured; startPreview treats non-null as already
     * running.
     */
    private CameraCaptureSession mSession;
    /**
     * openCamera chooses this before the open request, so onOpened can rely on it.
     */
    private Size mPreviewSize;
    private boolean mWanted = false;

    /**
     * Both views share one listener, so either surface appearing later retries startPreview.
     */
    public DisplayCamera2(Activity activity, TextureView left, TextureView right, int screenWidth, int screenHeight) {
        mActivity = activity;
        mLeftView = left;
        mRightView = right;
        mLeftView.setSurfaceTextureListener(mSurfaceTextureListener);
        mRightView.setSurfaceTextureListener(mSurfaceTextureListener);
    }

    /**
     * Opens the back camera with the largest preview size that fits width x height (the
     * smallest one if none fits). Without a back camera or the camera permission nothing opens.
     */
    public void openCamera(int width, int height) {
        // This is set before the open request, since onOpened arrives later and checks it.
        mWanted = true;
        CameraManager manager = (CameraManager) mActivity.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // LENS_FACING may be absent; the null check keeps the comparison from unboxing
                // null.
                if (facing == null || facing != CameraCharacteristics.LENS_FACING_BACK) {
                    continue;
                }
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                mPreviewSize = chooseSize(map.getOutputSizes(SurfaceTexture.class), width, height);
                // Only the first back camera in the list is opened; the return ends the search.
                manager.openCamera(id, mStateCallback, null);
                return;
            }
        } catch (CameraAccessException | SecurityException e) {
            // Without the permission a SecurityException lands here; nothing opens, but mWanted
            // stays true.
            e.printStackTrace();
        }
    }

    public void closeCamera() {
        // This is cleared first, so an onOpened that is still pending closes its device instead of
        // keeping it.
        mWanted = false;
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
    }

    /**
     * Expects at least one size, since sizes[0] is read first. For 1280x800 with sizes 1920x1080,
     * 1280x720 and 640x480, 1920 is too wide, and 1280x720 fits with the larger area and wins. For
     * 320x240 none fits, so the smallest, 640x480, is returned.
     */
    private static Size chooseSize(Size[] sizes, int width, int height) {
        Size best = null;
        Size smallest = sizes[0];
        for (Size size : sizes) {
            long area = (long) size.getWidth() * size.getHeight();
            if (area < (long) smallest.getWidth() * smallest.getHeight()) {
                smallest = size;
            }
            // The strict comparison keeps the earlier of two fitting sizes with equal area.
            if (size.getWidth() <= width && size.getHeight() <= height
                    && (best == null || area > (long) best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        return best != null ? best : smallest;
    }

    private void startPreview() {
        // This runs from onOpened and from each surface callback; it proceeds only on the call
        // that finds the device and both views ready.
        if (mCameraDevice == null || mSession != null || !mLeftView.isAvailable() || !mRightView.isAvailable()) {
            return;
        }
        // Buffer sizes are set before the Surfaces wrap them, so the camera streams at the chosen
        // preview size into each view.
        mLeftView.getSurfaceTexture().setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        mRightView.getSurfaceTexture().setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        Surface left = new Surface(mLeftView.getSurfaceTexture());
        Surface right = new Surface(mRightView.getSurfaceTexture());
        try {
            final CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(left);
            builder.addTarget(right);
            mCameraDevice.createCaptureSession(Arrays.asList(left, right), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // The device was closed while the session was being configured, so the session
                    // is dropped.
                    if (mCameraDevice == null) {
                        session.close();
                        return;
                    }
                    mSession = session;
                    try {
                        // There is no capture callback: frames go straight to both views.
                        session.setRepeatingRequest(builder.build(), null, null);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            // closed again before it finished opening
            if (!mWanted) {
                camera.close();
                return;
            }
            mCameraDevice = camera;
            startPreview();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
            // With the device forgotten, startPreview does nothing until openCamera opens one
            // again.
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            camera.close();
            mCameraDevice = null;
        }
    };

    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            startPreview();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release its SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };
}
