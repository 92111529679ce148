/*
 * Reads the magnetometer and accelerometer at game rate and GPS fixes once a second, and packs the
 * results into the shared static byte array FcConstants.OriGPSbuffer. Each GPS fix fills bytes 0
 * to 11 with position, altitude, accuracy and speed, and clears byte 14. Each sensor event
 * recomputes orientation from the latest accelerometer and magnetic vectors and writes the azimuth
 * into bytes 12 and 13. The constructor starts both streams, but GPS starts only if that provider
 * is enabled at that moment. deinit stops both streams.
 */
package com.fentarel.android.flyingcamera.fpv.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.fentarel.android.flyingcamera.fpv.constant.FcConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FentarelOrientationGPS implements SensorEventListener{
	private String TAG = "FentarelOrientationGPS";
	Context mContext = null;
	SensorManager mSensorManager;
	private float[] mags;
	private float[] accs; 
	public float[] oris;    
	private float[] rotate;
	LocationManager locationManager;
	LocationListener locationlistener;
	/**
	 * Last non-null fix, written from the location callback; stays null until the first fix
	 * arrives.
	 */
	public Location mLocation = null;
	private List<GpsSatellite> numSatelliteList = new ArrayList<GpsSatellite>();
	private byte[] buffer;
	
    
	public FentarelOrientationGPS(Context context) {
		super();
		mContext = context;
		mSensorManager  = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
		Sensor magsensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		Sensor accsensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		@SuppressWarnings("deprecation")
		Sensor oriensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mSensorManager.registerListener(this, magsensor, SensorManager.SENSOR_DELAY_GAME);
		mSensorManager.registerListener(this, accsensor, SensorManager.SENSOR_DELAY_GAME);
		
		mags = new float[3];
		accs = new float[3];
		oris = new float[3];
	    rotate = new float[9];
	    initGPS(mContext);
   }
    
    private void initGPS(Context context){
    	locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    	locationlistener = new LocationListener() {
			
			@Override
			public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
				
			}
			
			@Override
			public void onProviderEnabled(String arg0) {
				
			}
			
			@Override
			public void onProviderDisabled(String arg0) {
				
			}
			
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					mLocation = location;

					// Pack position, altitude, accuracy and speed little-endian into the shared buffer
					short shttmp;
					double dbtmp = location.getLatitude();
					// The double-to-short cast narrows to int and then keeps only the low 16 bits
					// of the value in 1e-7 degrees; for example 1.0° gives 10,000,000 = 0x989680,
					// which leaves 0x9680, stored as 0x80 then 0x96.
					shttmp = (short)(dbtmp*10000000);
					FcConstants.OriGPSbuffer[0] = (byte) (shttmp & 0xFF);
					// The shift promotes the short to int with sign extension, and the byte cast
					// keeps bits 8 to 15, so the high byte comes out right for negative values
					// too.
					FcConstants.OriGPSbuffer[1] = (byte) ((shttmp >> 8));
					dbtmp = location.getLongitude();
					shttmp = (short)(dbtmp*10000000);
					FcConstants.OriGPSbuffer[2] = (byte) (shttmp & 0xFF);
					FcConstants.OriGPSbuffer[3] = (byte) ((shttmp >> 8));

					// Altitude in centimetres as a float; its IEEE 754 bits are written lowest
					// byte first into bytes 4 to 7.
					float fltmp = (float)(location.getAltitude()*100);
					int ittmp = Float.floatToIntBits(fltmp);
					FcConstants.OriGPSbuffer[4] = (byte)(ittmp & 0xFF);
					FcConstants.OriGPSbuffer[5] = (byte)((ittmp&0x0000FF00)>>8);
					FcConstants.OriGPSbuffer[6] = (byte)((ittmp&0x00FF0000)>>16);
					FcConstants.OriGPSbuffer[7] = (byte)((ittmp&0xFF000000)>>24);

					// Accuracy in metres and speed in metres per second are truncated to whole
					// numbers and stored as little-endian shorts.
					shttmp = (short)location.getAccuracy();
					FcConstants.OriGPSbuffer[8] = (byte) (shttmp & 0xFF);
					FcConstants.OriGPSbuffer[9] = (byte) ((shttmp >> 8));
					shttmp = (short)location.getSpeed();
					FcConstants.OriGPSbuffer[10] = (byte) (shttmp & 0xFF);
					FcConstants.OriGPSbuffer[11] = (byte) ((shttmp >> 8));

					FcConstants.OriGPSbuffer[14] = 0x0;

				}
				else {
					Log.d(TAG, "Location changed : Lat: NULL Lng: NULL");
				}

			}
		};
		
		// getProviders(true) lists only enabled providers; if GPS is off here, no updates are
		// requested and the listener never runs for this object.
		final List<String> list = locationManager.getProviders(true);
		if (list.contains(LocationManager.GPS_PROVIDER)) {
			// Asks for updates at most every 1000 ms with no minimum distance, so even a device
			// that is not moving gets regular fixes.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationlistener);
		}
		
    }
    
    public void deinit(){
		mSensorManager.unregisterListener(this);
		locationManager.removeUpdates(locationlistener);
    }
    
    private final GpsStatus.Listener statusListener = new GpsStatus.Listener() {
    	public void onGpsStatusChanged(int event) {
    		GpsStatus gpsStatus = locationManager.getGpsStatus(null);
    		updateGpsStatus(event, gpsStatus);
    	}
    };
    
    private String updateGpsStatus(int event, GpsStatus status) {
        StringBuilder sb2 = new StringBuilder("");
        if (status == null) {
            sb2.append("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01f8\ufffd\ufffd\ufffd\ufffd\ufffd0");
        } else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
	        int maxSatellites = status.getMaxSatellites();
	        Iterator<GpsSatellite> it = status.getSatellites().iterator();
	        numSatelliteList.clear();
	        int count = 0;
	        while (it.hasNext() && count <= maxSatellites) {
	            GpsSatellite s = it.next();
	            numSatelliteList.add(s);
	            count++;
	        }
	        sb2.append("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01f8\ufffd\ufffd\ufffd\ufffd\ufffd"+numSatelliteList.size());
        }
        return sb2.toString();
    }
    
	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD ){
			mags = event.values;
		}
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ){
			accs = event.values;
		}
		if(event.sensor.getType() == Sensor.TYPE_ORIENTATION ){
			oris = event.values;
		}
		
		// The rotation matrix is rebuilt from whichever accelerometer and magnetic vectors were
		// stored last, so an event from either sensor refreshes the heading; getOrientation then
		// writes azimuth, pitch and roll in radians into oris.
		SensorManager.getRotationMatrix(rotate, null, accs, mags);
		SensorManager.getOrientation(rotate, oris);
		float x,y;
        float azimuth  = (float) Math.toDegrees(oris[0]);
        // The azimuth is cut to whole degrees in the range -180 to 180 and stored little-endian;
        // for example -90° is 0xFFA6, giving 0xA6 then 0xFF.
        FcConstants.OriGPSbuffer[12] = (byte)((int)azimuth & 0xFF);
        FcConstants.OriGPSbuffer[13] = (byte)((int)azimuth >> 8);
        x = (float) Math.toDegrees(oris[1]);
        y = (float) Math.toDegrees(oris[2]);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
}
