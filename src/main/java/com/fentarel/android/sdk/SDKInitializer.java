package com.fentarel.android.sdk;

import android.content.Context;

import com.fentarel.android.sdk.net.RequestUtil;

/**
 * 
 * SDK Initializer
 * 
 */
public class SDKInitializer {
	

	private static SDKInitializer instance;

	/**
	 * Get instance of SDKInitializer
	 * 
	 * @return instance of SDKInitializer
	 */
	public static SDKInitializer getInstance() {
		// The null check and the assignment are not under a lock, so the first call should happen
		// on a single thread.
		if (instance == null) {
			instance = new SDKInitializer();
		}
		return instance;
	}

	/**
	 * Initializer of SDK
	 * 
	 * @param ctx
	 *            application context
	 * @return initialization result
	 */
	public int initialize(final Context ctx) {
		// The context is stored in a static field, so every caller of getContext shares it after
		// any instance initializes.
		SDKInitializer.ctx = ctx;

		// Every initialize begins with the same finalize call that release makes, and only then
		// creates a new client.
		RequestUtil.getInstance().finalize();
		
		// 1) init drone client
		int initCode = RequestUtil.getInstance().initClient();
		
		// A nonzero code from initClient is returned unchanged and tryConnection is skipped. Zero
		// means continue.
		if (initCode != 0) {
			return initCode;
		}
		
		// 2) check drone connection status
		initCode = RequestUtil.getInstance().tryConnection();

		return initCode;
	}

	/**
	 * SDKInitializer constructor.Must be instantiate by calling getInstance()
	 */
	private SDKInitializer() {

	}

	/**
	 * Get Context
	 * 
	 * @return application context
	 */
	public Context getContext() {
		return ctx;
	}

	/**
	 * Get camera type
	 * 
	 * @return camera types
	 */
	public int getCameraType() {
		return mCameraType;
	}

	/**
	 * Get SDK version code
	 * 
	 * @return sdk version code
	 */
	public int getSDKVersionCode() {
		return SDK_VERSION_CODE;
	}

	public void release() {
		RequestUtil.getInstance().finalize();
	}

	/**
	 * Nothing in this class assigns this field, so getCameraType returns 0.
	 */
	private int mCameraType = 0;

	private static Context ctx;

	private static final int SDK_VERSION_CODE = 17;
}
