/*
 * Tracks GPS position inside a bound Android service and pushes scaled integer readings to one
 * registered OnLocationChangedListener. onCreate registers the location listener if GPS is on,
 * then starts a one-thread scheduler that posts to a Handler after 2 s and every second after
 * that; the Handler requests GPS updates again each time. Each fix and each provider on/off change
 * updates the shared fields and calls the listener with all of them. Clients set the listener
 * through the IBinder returned by onBind. onDestroy removes the updates, drops pending handler
 * messages and stops the scheduler.
 */
package com.fentarel.android.flyingcamera.gps;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GPSService extends Service {
	/**
	 * Minimum time in milliseconds between updates, passed to every requestLocationUpdates call
	 * along with the minimum distance in metres below.
	 */
	private static final long MIN_TIME_BW_UPDATES = 100;

	private static final long MIN_DISTANCE_BW_UPDATES = 1;
	
	private LocationManager mLocationManager;
	
	/**
	 * Last reported values, held in the scaled units set by onLocationChanged and resent unchanged
	 * when the provider is turned on or off.
	 */
	private int latitude = 0;
	private int longitude = 0;
	private float altitude = 0;
	private int accuracy = 0;
	private int speed = 0;
	private int bearing = 0;
	private int fixType = 0;
	private boolean isGPSEnabled = false;

	private ScheduledExecutorService mThreadPool;
	
	private OnLocationChangedListener mListener;
	
	private LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// Degrees are scaled by 10^7 and truncated, so 12.3456789 becomes 123456789; altitude
			// in metres is multiplied by 1000 (12.5 m becomes 12500.0), and so are accuracy and
			// speed.
			latitude = (int)(location.getLatitude() * Math.pow(10, 7));
			longitude = (int)(location.getLongitude() * Math.pow(10, 7));
			altitude = (float)(location.getAltitude() * 1000.0);
			accuracy = (int)(location.getAccuracy() * 1000.0F);
			speed = (int)(location.getSpeed() * 1000.0F);
			bearing = (int)location.getBearing();
			// This value does not come from the Location: it is a counter advanced on each fix, so
			// the first fix after start reports 1.
			fixType = serialFixTypeIncrement();
			
			if (mListener != null && location != null) {
				mListener.updateLocation(isGPSEnabled, latitude, longitude, altitude,accuracy, speed, bearing, fixType);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			isGPSEnabled = true;
			if (mListener != null) {
				mListener.updateLocation(isGPSEnabled, latitude, longitude, altitude,accuracy, speed, bearing, fixType);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			isGPSEnabled = false;
			if (mListener != null) {
				mListener.updateLocation(isGPSEnabled, latitude, longitude, altitude,accuracy, speed, bearing, fixType);
			}
		}	
	};
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * created the service; requestLocationUpdates without a looper argument needs such a thread,
	 * which the scheduler's worker thread does not have.
	 */
	private Handler mLocationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER,
					MIN_TIME_BW_UPDATES,
					MIN_DISTANCE_BW_UPDATES,
					mLocationListener);			
		};
	};
	
	private GPSBinder mBinder = new GPSBinder();
	
	@Override
	public void onCreate() {
		super.onCreate();
		initLocationManager();
		initLocationThreadPool();
	}

	private void initLocationManager() {
		mLocationManager = (LocationManager) getApplicationContext()
				.getSystemService(LOCATION_SERVICE);

		isGPSEnabled = mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (isGPSEnabled) {
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 
					MIN_TIME_BW_UPDATES,
					MIN_DISTANCE_BW_UPDATES, 
					mLocationListener);
		}
	}

	private void initLocationThreadPool() {
		mThreadPool = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes after 2 seconds, then one every second until stopLocation shuts the
		// scheduler down.
		mThreadPool.scheduleAtFixedRate(new UpdateThread(), 2, 1, TimeUnit.SECONDS);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopLocation();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	// Cycles fixType through 1..255 and returns the new value
	private final int serialFixTypeIncrement() {
	      // For example, 254 becomes 255 and 255 wraps to 1, so 0 is only seen before the first
	      // fix.
	      if (this.fixType == 255)
	         this.fixType = 1;
	      else
	         this.fixType++;
	      return this.fixType;
	   }
	
	private void stopLocation() {
		if (mLocationManager != null)
			mLocationManager.removeUpdates(mLocationListener);
		
		// Drops any queued messages that would otherwise register the listener again after
		// removeUpdates.
		mLocationHandler.removeCallbacksAndMessages(null);
		mThreadPool.shutdown();
		mThreadPool = null;
	}
	
	private class UpdateThread implements Runnable {

		@Override
		public void run() {
			mLocationHandler.sendEmptyMessage(0);
		}
		
	}
	
	/**
	 * Replaces any earlier listener; passing null stops callbacks, since every call site checks
	 * for null.
	 */
	public void setLocationChangedListener(OnLocationChangedListener listener) {
		this.mListener = listener;
	}
	
	private class GPSBinder extends Binder implements IGPSBinder {

		@Override
		public void setOnLocationChangedListener(OnLocationChangedListener listener) {
			GPSService.this.setLocationChangedListener(listener);
		}
	}
}
