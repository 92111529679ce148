/*
 * Sends CheckNewFirmwareVersionRequest through HttpRequestManager to a local HttpServer. Its three
 * paths return a good manifest, cut-off XML and a 500. The test checks both the HTTP code carried
 * by the reply message and what the request object parsed. Replies go to a handler on its own
 * HandlerThread, which pushes each code into a blocking queue that the test thread waits on. The
 * anonymous subclass overrides only getUrl, so the request's own parsing is what gets exercised.
 */
package com.fentarel.android.flyingcamera.http;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.fentarel.android.flyingcamera.entity.UpdateInfo;
import com.fentarel.android.flyingcamera.http.impl.CheckNewFirmwareVersionRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The firmware manifest check as UpgradeFragment/HomePageActivity send it, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareManifestRequestTest {
	/**
	 * One firmware named breez with a version, a download path and a forced flag, plus camera, esc
	 * and flyingcontrol versions as child elements.
	 */
	private static final String MANIFEST = "<firmwares>"
			+ "<firmware name=\"breez\" version=\"1.2.3\" ServerPath=\"http://h/fw/breez_1.2.3.bin\" forced=\"1\">"
			+ "<camera version=\"1.0.5\"/><esc version=\"2.0.1\"/><flyingcontrol version=\"3.1.0\"/></firmware>"
			+ "</firmwares>";

	private HttpServer server;
	private HandlerThread thread;
	private Handler handler;
	private final BlockingQueue<Integer> codes = new LinkedBlockingQueue<Integer>();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/ota", 200, MANIFEST);
		serve("/broken", 200, "<firmwares><firmware name=\"breez\"");
		serve("/down", 500, "server error");
		server.start();
		thread = new HandlerThread("replies");
		thread.start();
		handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only the code under RequestKey.HTTP_CODE is queued; the parsed data is read from
				// the request objects themselves.
				codes.add(msg.getData().getInt(RequestKey.HTTP_CODE));
			}
		};
	}

	@After
	public void tearDown() {
		server.stop(0);
		thread.quit();
	}

	private void serve(String path, final int status, String body) {
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		server.createContext(path, exchange -> {
			// The length is sent up front and then the whole body; closing the stream ends the
			// exchange.
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream os = exchange.getResponseBody();
			os.write(bytes);
			os.close();
		});
	}

	/** The production URL is a placeholder host, so the test points the same request at the local server. */
	private CheckNewFirmwareVersionRequest send(final String url) {
		CheckNewFirmwareVersionRequest request = new CheckNewFirmwareVersionRequest() {
			@Override
			public String getUrl() {
				return url;
			}
		};
		// The message comes from the reply handler, so the result is delivered on the
		// HandlerThread.
		HttpRequestManager.sendRequest(RuntimeEnvironment.getApplication(), request, handler.obtainMessage(0));
		return request;
	}

	private int nextCode() throws InterruptedException {
		Integer code = codes.poll(10, TimeUnit.SECONDS);
		// A reply missing after 10 s turns into -999, which fails the equality check instead of
		// unboxing null.
		return code == null ? -999 : code;
	}

	@Test
	public void manifestIsFetchedAndParsedEvenWithRequestsInParallel() throws Exception {
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		CheckNewFirmwareVersionRequest[] requests = {send(base + "/ota"), send(base + "/ota"), send(base + "/ota")};
		for (int i = 0; i < requests.length; i++) {
			// The three replies may arrive in any order, and all of them carry 200.
			assertEquals(200, nextCode());
		}
		for (CheckNewFirmwareVersionRequest request : requests) {
			assertEquals(0, request.getResultCode());
			UpdateInfo info = request.getUpdateInfos().get("breez");
			assertEquals("1.2.3", info.getFirmwareVersion());
			// The file name is the last segment of ServerPath, and the flyingcontrol version is
			// read as the autopilot version.
			assertEquals("breez_1.2.3.bin", info.getFirmwareFileName());
			assertEquals("1.0.5", info.getCameraVersion());
			assertEquals("2.0.1", info.getEscVersion());
			assertEquals("3.1.0", info.getAutopilotVersion());
			assertEquals("1", info.getForced());
		}
	}

	@Test
	public void failuresArriveAsTheirCodes() throws Exception {
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// A non-200 status is passed on as is and the body is not parsed.
		CheckNewFirmwareVersionRequest down = send(base + "/down");
		assertEquals(500, nextCode());
		// After a 500, the request's result code stays -1.
		assertEquals(-1, down.getResultCode());
		// Bad XML gives 80001.
		send(base + "/broken");
		assertEquals(80001, nextCode());
		// The client still works after the unread 500 body.
		send(base + "/ota");
		assertEquals(200, nextCode());
		// No server listening gives 80002.
		server.stop(0);
		send(base + "/ota");
		assertEquals(80002, nextCode());
	}
}
