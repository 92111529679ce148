/*
 * Watches the phone's Wi-Fi link and, while a matching network is up, exchanges UDP datagrams with
 * that network's DHCP server. CheckWifi starts a thread that polls the SSID and signal strength
 * and posts what=100 messages with a "state" boolean to the handler. connectWifi starts a loop
 * that sends the 33-byte FcConstants.sendpackge each pass, plus one queued extra packet if any. It
 * then waits up to 200 ms for a reply, which the protocol object decodes into handler messages.
 * stopCheckWifi and disconnectWifi end both loops through volatile flags and close the socket and
 * the records file; wifiState is static and shared by all instances.
 */
package com.fentarel.android.flyingcamera.fpv.wifi;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;

import com.fentarel.android.flyingcamera.fpv.constant.FcConstants;
import com.fentarel.android.flyingcamera.fpv.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class WifiServer {

	private WifiAdmin mWifiAdmin = null;
	private Handler mHandler = null;
	private FentarelProtocal mYP;

	private static final String TAG = "BT/WifiServer";
	private static final String WifiName = "AFC";
	private static final String WifiName2 = "Breeze";
	public static boolean wifiState = false;

	SendFlyThread msFT;
	private DatagramSocket FlyUDPSocket = null;
	private DatagramPacket sendFlyPacket = null;
	private DatagramPacket rcvFlyPacket = null;
	private volatile boolean msFT_state = false;
	private volatile boolean checking = true;

	File file = null;
	FileOutputStream fileOutputStream = null;

	public WifiServer(WifiAdmin mWA, Handler mH, FentarelProtocal YP) {
		mWifiAdmin = mWA;
		mHandler = mH;
		mYP = YP;

		// FileOutputStream without append empties any existing records.txt each time a WifiServer
		// is built; if opening fails, the error is only printed and fileOutputStream stays null.
		file = new File(Environment.getExternalStorageDirectory(), "records.txt");
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			fileOutputStream = new FileOutputStream(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prints the bytes at index 16 and 17 through CommonUtils.getUnsignedByte, so the array must
	 * hold at least 18 bytes.
	 */
	void flyDataHandle(byte[] receive) {
		System.out.println("send fly udp " + CommonUtils.getUnsignedByte(receive[16]) +
				" " + CommonUtils.getUnsignedByte(receive[17]));
	}

	/**
	 * Each call starts another scan thread; once stopCheckWifi has cleared checking, nothing here
	 * sets it back, so a later scan thread ends after its first sleep.
	 */
	public void CheckWifi() {
		ConnectStateScan cc = new ConnectStateScan(mWifiAdmin);
		cc.start();
	}

	/**
	 * Creates and starts the sender thread.
	 */
	public void connectWifi() {
		// A second call while a loop is still running starts a thread that cannot bind port 9535
		// and returns at once.
		msFT = new SendFlyThread();
		msFT_state = true;
		msFT.start();

	}

	public void disconnectWifi() {
		// Clearing the flag stops the loop after its current pass, and closing the socket makes a
		// waiting receive fail at once instead of after the 200 ms timeout.
		msFT_state = false;

		if (this.FlyUDPSocket != null) {
			this.FlyUDPSocket.close();
		}
		try {
			if (fileOutputStream != null)
				fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the SSID poll and the UDP link; the link state starts over as down.
	 */
	public void stopCheckWifi() {
		checking = false;
		wifiState = false;
		disconnectWifi();
	}

	/**
	 * Polls every 500 ms until stopCheckWifi.
	 */
	private class ConnectStateScan extends Thread {

		private WifiAdmin mWAd = null;

		public ConnectStateScan(WifiAdmin WA) {
			mWAd = WA;
		}

		@Override
		public void run() {
			while (checking) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
				// Checked again after the sleep, so a stop requested during the sleep produces no
				// further poll or message.
				if (!checking) {
					break;
				}
				FcConstants.WifiStrength = mWAd.getWifiStrength();

				// An SSID of two characters or fewer counts as no network; a false state is then
				// posted on every poll, not only on a change, and wifiState is left as it is.
				if (mWAd.getSSID().trim().length() <= 2) {
					Bundle di1 = new Bundle();

					int what = 100;

					boolean state = false;

					FcConstants.ISWIFIAVAILABLE = false;

					di1.putBoolean("state", state);

					Message msg = new Message();
					msg.what = what;

					msg.setData(di1);

					mHandler.sendMessage(msg);
				}
				if (mWAd.getSSID().trim().length() > 2) {
					// the SSID is quoted, so the name starts at index 1
					if ((mWAd.getSSID().substring(1).startsWith(WifiName)||mWAd.getSSID().substring(1).startsWith(WifiName2))
							&& (mWAd.checkState() == 3))
					{
						// wifiState makes the true state post only once per connection, 500 ms
						// later, and only after getActiveInfo() returns true.
						if (!wifiState && mWAd.getActiveInfo()) {
							wifiState = true;
							Bundle bundb = new Bundle();
							boolean state = true;
							bundb.putBoolean("state", state);
							Message msg = new Message();
							msg.what = 100;
							msg.setData(bundb);
							mHandler.sendMessageDelayed(msg, 500);
						}
					} else {
						// On leaving a matching network, FcConstants is reset and one false state
						// is posted, guarded by wifiState so it is not repeated.
						if (wifiState) {
							wifiState = false;
							FcConstants.InitConstants();

							Bundle di1 = new Bundle();

							int what = 100;

							boolean state = false;

							FcConstants.ISWIFIAVAILABLE = false;

							di1.putBoolean("state", state);

							Message msg = new Message();
							msg.what = what;

							msg.setData(di1);

							mHandler.sendMessage(msg);
						}
					}
				}
			}
		}
	}

	public class SendFlyThread extends Thread {
		InetAddress myIpAddr = null;
		InetAddress serverIpAddr = null;
		String res = "";
		StringBuffer recordBuffer = new StringBuffer();
		@SuppressWarnings("deprecation")
		public SendFlyThread() {
			// Set at construction, so the loop runs even without connectWifi().
			msFT_state = true;
			try {

				// The target is the DHCP server address turned into a dotted string; if the lookup
				// fails, serverIpAddr stays null for the whole loop.
				serverIpAddr = InetAddress.getByName(Formatter
						.formatIpAddress(mWifiAdmin.getDHCPServerIPAddress()));

				Log.d(TAG, "myIpAddr:" + myIpAddr + "serverIpAddr:" + serverIpAddr);
			} catch (UnknownHostException e) {
				Log.d(TAG, "error UnknownHostException.");
				e.printStackTrace();
			}
		}

		public void run() {
			int lossPackageCount = 0;

			try {
				// Binds local port 9535; if that fails, the thread returns before sending anything
				// and msFT_state is left true.
				FlyUDPSocket = new DatagramSocket(9535);
			} catch (SocketException e2) {
				Log.d(TAG, "error UDP \u03b4\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.");
				e2.printStackTrace();
				return;
			}

			try {
				// The 200 ms timeout bounds each pass, so without replies the loop sends roughly
				// five times a second.
				FlyUDPSocket.setSoTimeout(200);
			} catch (SocketException e1) {
				e1.printStackTrace();
			}

			while (msFT_state) {

				// Sends the first 33 bytes of FcConstants.sendpackge to port 9530, so that array
				// must be at least 33 bytes long.
				sendFlyPacket = new DatagramPacket(FcConstants.sendpackge, 33, serverIpAddr, 9530);

				try {
					if (FlyUDPSocket != null) {
						FlyUDPSocket.send(sendFlyPacket);
						sendFlyPacket.getData();
						fileOutputStream.write(recordBuffer.toString().getBytes());
					}
				} catch (Exception e3) {
					System.out.println("jdoe UDP\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
					e3.printStackTrace();
				}

				// A sendBufferType of -1 means nothing is queued; otherwise one packet of
				// sendBufferSize + 5 bytes is sent, e.g. 15 bytes for a size of 10. The type is
				// reset to -1 even if the send failed.
				if (FcConstants.sendBufferType != -1) {
					sendFlyPacket = new DatagramPacket(FentarelProtocal.packetother(FcConstants.sendBufferType), FcConstants.sendBufferSize + 5, serverIpAddr, 9530);

					try {
						if (FlyUDPSocket != null) {
							FlyUDPSocket.send(sendFlyPacket);
						}
					} catch (Exception e3) {
						System.out.println("jdoe UDP11\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
						e3.printStackTrace();
					}
					FcConstants.sendBufferType = -1;
				}
				// A fresh 100-byte buffer each pass: a longer datagram is cut to 100 bytes, and
				// after a failed receive the buffer is still all zeros.
				byte buffer[] = new byte[100];
				rcvFlyPacket = new DatagramPacket(buffer, buffer.length);

				try {
					if (FlyUDPSocket != null) {
						FlyUDPSocket.receive(rcvFlyPacket);
						lossPackageCount = 0;
						Log.d(TAG, "rcvFlyPacket" + rcvFlyPacket.getData());
					}
				} catch (java.io.IOException e2) {
					System.out.println("jdoe UDP \ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
					e2.printStackTrace();
					// Counts consecutive failed receives, capped at 4 and reset to 0 by any
					// successful receive.
					lossPackageCount++;

					if(lossPackageCount >= 4){
						lossPackageCount = 4;
					}
				}

				// Runs even after a failed receive, in which case the protocol object decodes the
				// all-zero buffer.
				int receivetype = mYP.DepackegeYP(rcvFlyPacket.getData());
				Message msg = new Message();
				// Result 2 posts what 12 at once; results 11, 15 and 13 post 200, 202 and 201
				// after 200 ms; any other result posts nothing.
				if (receivetype == 2) {

					msg.what = 12;
					mHandler.sendMessage(msg);

				}
				if (receivetype == 11) {
					Message msg1 = new Message();
					msg1.what = 200;
					mHandler.sendMessageDelayed(msg1, 200);
				}

				if (receivetype == 15) {
					Message msg1 = new Message();
					msg1.what = 202;
					mHandler.sendMessageDelayed(msg1, 200);
				}
				if (receivetype == 13) {
					Message msg1 = new Message();
					msg1.what = 201;
					mHandler.sendMessageDelayed(msg1, 200);
				}
			}
		}
	}
}
