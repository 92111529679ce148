package com.fentarel.android.sdk.upgrade.cgo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fentarel.android.sdk.AppConfig;
import com.fentarel.android.sdk.Replies;
import com.fentarel.android.sdk.bean.cgo3p.FirmwareInfo;
import com.fentarel.android.sdk.net.cgo3.CGO3BaseRequest;
import com.fentarel.android.sdk.net.cgo3.CGO3RequestManager;
import com.fentarel.android.sdk.service.cgo3p.Cgo3pService;
import com.fentarel.android.sdk.service.cgo3p.FileSettings;
import com.fentarel.standin.Cgo3CgiCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;

/** The CGO3 camera's HTTP-CGI jobs through CGO3RequestManager, against the stand-in camera at the drone's HTTP address. */
@RunWith(RobolectricTestRunner.class)
public class Cgo3CgiJobsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private int port;
    private Cgo3CgiCamera camera;

    @Before
    public void start() throws Exception {
        URL base = new URL(AppConfig.DRONE_HTTP_URL);
        assertTrue(InetAddress.getByName(base.getHost()).isLoopbackAddress());
        // getPort gives -1 when the URL names no port, so the HTTP default 80 is used.
        port = base.getPort() < 0 ? 80 : base.getPort();
        camera = Cgo3CgiCamera.start(port);
    }

    @After
    public void stop() {
        // The second test closes the camera itself and sets it to null so it is not closed twice.
        if (camera != null) camera.close();
    }

    /** The HTTP status (or 80001/80002) the manager reports; the request holds the parsed reply. */
    private int send(CGO3BaseRequest request) {
        return Replies.of(m -> CGO3RequestManager.sendRequest(ctx, request, m)).getInt("resultCode");
    }

    @Test
    public void bindFetchThePackageFromThePhoneAndUpgrade() throws Exception {
        BindCameraRequest bind = new BindCameraRequest("60:64:05:aa:bb:cc");
        assertEquals(200, send(bind));
        // HTTP 200 only says the request got through; the camera's result 0 is checked separately.
        assertEquals(0, bind.getResultCode());
        assertEquals("60:64:05:aa:bb:cc", camera.boundMac);

        // the camera pulls the package from the phone's FTP server and checks it against the MD5 sent
        byte[] pkg = "CGO3 firmware 1.1.0".getBytes("US-ASCII");
        File dir = FileSettings.getChrootDir();
        // The folder may already exist from an earlier run, so either case passes.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        Files.write(new File(dir, "cgo3.bin").toPath(), pkg);
        // Signum 1 keeps the digest positive and %032x restores leading zeros, giving the 32-digit
        // hex MD5 the camera checks against.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(pkg)));
        // Creating the service starts the phone-side FTP server that serves the chroot folder for
        // the camera to pull from.
        ServiceController<Cgo3pService> ftp = Robolectric.buildService(Cgo3pService.class).create();
        GetFileDecompressProcessRequest check;
        try {
            StartSendFileRequest sendFile = new StartSendFileRequest(ctx, "cgo3.bin", md5, "127.0.0.1");
            send(sendFile);
            assertEquals(0, sendFile.getResultCode());
            // A check code of 1 means the camera is still working, so polling continues until it
            // changes.
            do {
                check = new GetFileDecompressProcessRequest();
                assertEquals(200, send(check));
            } while (check.getFileCheckCode() == 1);
        } finally {
            // Destroyed in finally so the FTP server stops even if an assertion fails.
            ftp.destroy();
        }
        assertEquals(0, check.getFileCheckCode());
        assertEquals(0, check.getFileProcessingCode());
        // The camera received every byte of the package.
        assertEquals(pkg.length, camera.packageBytes);

        GetFirmwareInfoInSDcardRequest sd = new GetFirmwareInfoInSDcardRequest();
        send(sd);
        // The card's first firmware entry is the package just sent, type 1, version 1.1.0.
        FirmwareInfo info = sd.getFirmwareInfos().get(0);
        assertEquals(1, info.getType());
        assertEquals("1.1.0", info.getV());

        UpgradeCameraRequest upgrade = new UpgradeCameraRequest();
        send(upgrade);
        assertEquals(0, upgrade.getResultCode());
        GetCameraUpgradeProgressRequest progress;
        do {
            progress = new GetCameraUpgradeProgressRequest();
            send(progress);
            assertEquals(0, progress.getResultCode());
        } while (progress.getUpgradeValue() < 100);
        assertEquals("1.1.0", camera.firmwareVersion);
    }

    @Test
    public void refusedUpgradeAndSilentCameraReachTheCaller() throws Exception {
        UpgradeCameraRequest upgrade = new UpgradeCameraRequest(); // no package on the card yet
        assertEquals(200, send(upgrade));
        // The transport still succeeds with 200; the refusal shows only as the camera's ERROR
        // result.
        assertEquals(Cgo3CgiCamera.ERROR, upgrade.getResultCode());

        camera.close();
        camera = null;
        // A socket with backlog 1 lets the connection complete but never answers, so the manager's
        // read times out and it reports 80002 instead of an HTTP status.
        try (ServerSocket silent = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
            assertEquals(80002, send(new GetCameraUpgradeProgressRequest())); // read timeout, 5 s
        }
    }
}
