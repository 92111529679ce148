package com.fentarel.android.sdk.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fentarel.android.sdk.AppConfig;
import com.fentarel.android.sdk.Replies;
import com.fentarel.android.sdk.bean.adc.WifiInfo;
import com.fentarel.android.sdk.net.adc.AdcBaseRequest;
import com.fentarel.android.sdk.net.adc.AdcRequestManager;
import com.fentarel.android.sdk.net.adc.AdcRequestReceiveStatus;
import com.fentarel.standin.AdcRelay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

/** The Wi-Fi relay module's jobs through AdcRequestManager, against the stand-in relay at the ADC address. */
@RunWith(RobolectricTestRunner.class)
public class AdcRelayJobsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private AdcRelay relay;

    @Before
    public void start() throws Exception {
        assertTrue(InetAddress.getByName(AppConfig.ADC_IP).isLoopbackAddress());
        relay = AdcRelay.start(8080); // the port AdcRequestExecutor sends to
    }

    @After
    public void stop() {
        relay.close();
    }

    /**
     * Returns the request so its parsed reply can be read; the relay's own result is left to the
     * caller.
     */
    private <T extends AdcBaseRequest> T send(T request) {
        assertEquals(AdcRequestReceiveStatus.RECEIVE_SUCCESS,
                Replies.of(m -> AdcRequestManager.sendRequest(ctx, request, m)).getInt("resultCode"));
        return request;
    }

    @Test
    public void scanJoinAndLeaveANetwork() {
        WifiInfo home = send(new AdcScanWifiListRequest()).getCurrentWifiList().get(0);
        assertEquals("Breeze-Home", home.getSsid());
        assertEquals("-42", home.getRssi());
        assertEquals("WPA2", home.getSecurity());
        assertEquals("6", home.getChannel());

        // For these relay jobs 1 means accepted and 0 refused, unlike the camera commands where 0
        // is success.
        assertEquals(1, send(new AdcSetSSIDAndPasswordRequest(home.getSsid(), "letmein42")).getResultCode());
        AdcGetSSIDAndPasswordRequest stored = send(new AdcGetSSIDAndPasswordRequest());
        assertEquals("Breeze-Home", stored.getSsid());
        assertEquals("letmein42", stored.getPassword());

        assertEquals(1, send(new AdcSetWifiEnableRequest()).getResultCode());
        assertEquals("connected", send(new AdcGetWifiStatusRequest()).getStatus());
        assertEquals(1, send(new AdcSetWifiDisableRequest()).getResultCode());
        assertEquals("disconnected", send(new AdcGetWifiStatusRequest()).getStatus());
        assertEquals(relay.version, send(new AdcGetSoftwareVersionRequest()).getSoftwareVersion());
    }

    @Test
    public void wrongPasswordIsRefusedAndASilentRelayTimesOut() {
        // The short password is stored without complaint; the refusal comes only on enable, with
        // result 0, and the relay stays disconnected.
        send(new AdcSetSSIDAndPasswordRequest("Breeze-Home", "guess"));
        assertEquals(0, send(new AdcSetWifiEnableRequest()).getResultCode());
        assertFalse(relay.connected);

        // With the relay closed nothing answers, so the manager gives up and reports
        // RECEIVE_FAILURE.
        relay.close();
        assertEquals(AdcRequestReceiveStatus.RECEIVE_FAILURE, // after 5 tries of 5 s
                Replies.of(m -> AdcRequestManager.sendRequest(ctx, new AdcGetWifiStatusRequest(), m)).getInt("resultCode"));
    }
}
