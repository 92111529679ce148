/*
 * Launcher-style screen with three buttons: one opens FPVInformActivity with a fixed bundle of
 * settings, one opens the system Wi-Fi settings, and one toggles a GPS-closed flag that is sent in
 * that bundle. The flag lives only in this activity instance, so it resets to false whenever the
 * activity is recreated. A GameSir controller listener is declared, but its callbacks ignore every
 * event.
 */
package com.fentarel.android.flyingcamera.fpv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.xj.gamesir.sdk.AxisEvent;
import com.xj.gamesir.sdk.ButtonEvent;
import com.xj.gamesir.sdk.CompositeButtonEvent;
import com.xj.gamesir.sdk.IGameSirEventListener;
import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.fpv.activity.FPVInformActivity;

public class FPVMainActivity extends Activity implements View.OnClickListener {
    private Button button1,btn2,bnt3;
    /**
     * Set only by the third button and read when building the extras for FPVInformActivity.
     */
    private boolean isGPSClosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isGPSClosed = false;
        setContentView(R.layout.fpv_activity_fpvmain);
        button1 = (Button) findViewById(R.id.btn_enterfpv);
        button1.setOnClickListener(this);

        btn2=(Button)findViewById(R.id.btn_enterWifi);
        btn2.setOnClickListener(this);

        bnt3= (Button) findViewById(R.id.btn_bt_test);
        // The initial label must agree with isGPSClosed being false, because the toggle reads the
        // flag, not the label.
        bnt3.setText("GPSNotClose");
        bnt3.setOnClickListener(this);


    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.btn_enterfpv:
                Bundle data = new Bundle();
                // Key names and value types must match what the receiving activity reads, since a
                // mismatched key or type yields that type's default value.
                data.putString("measureUnit","mertic");
                data.putBoolean("isGPSClosed",isGPSClosed);
                data.putInt("droneMode", 2);
                data.putBoolean("isWifiConnected", false);
            	// All values except isGPSClosed are constants; for example, droneMode is always 2
            	// and isWifiConnected is always false.
            	data.putInt("CameraAngle", 800);
                Intent intent2= new Intent(this,FPVInformActivity.class);
                intent2.putExtras(data);

                startActivity(intent2);
                break;
            case R.id.btn_enterWifi:
                // This action string is the platform's Wi-Fi settings screen action.
                Intent intent3 = new Intent("android.settings.WIFI_SETTINGS");
                this.startActivity(intent3);
                break;
            case R.id.btn_bt_test:
                // Flips the flag and relabels the button together, so the text always shows the
                // state that will be sent next.
                if(isGPSClosed){
                    bnt3.setText("GPSNotClose");
                    isGPSClosed = false;
                }else{
                    bnt3.setText("GPSClosed");
                    isGPSClosed = true;
                }
                break;
        }
    }
    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	
    }
    
    /* gamesirSDK interface */
    IGameSirEventListener gameSirEventListener = new IGameSirEventListener() {
        @Override
        public void onGamesirCompositeButtonEvent(CompositeButtonEvent event) {
        }

        @Override
        public void onGamesirButtonEvent(ButtonEvent event) {
        }

        @Override
        public void onGamesirAxisEvent(AxisEvent event) {
        }
    };
}
