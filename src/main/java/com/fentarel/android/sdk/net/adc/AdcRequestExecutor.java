/*
 * Runs each ADC request on a shared thread pool as one UDP exchange, with a socket each task opens
 * and closes itself. A task binds local port 49110 and sends the command text to port 8080 at
 * ipAddress. It waits up to 5 seconds per attempt over at most 5 attempts and decodes the reply as
 * ASCII for parseResponse. It reports RECEIVE_SUCCESS or RECEIVE_FAILURE through the caller's
 * Message under resultCode.
 */
package com.fentarel.android.sdk.net.adc;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.fentarel.android.sdk.LogX;
import com.fentarel.android.sdk.util.PrintUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public final class AdcRequestExecutor {

	private BlockingQueue<Runnable> workQueue = null;
	private ThreadPoolExecutor executor = null;
	private String ipAddress = com.fentarel.android.sdk.AppConfig.ADC_IP;
	private static AdcRequestExecutor instance = null;

	private AdcRequestExecutor() {
		// 8 core threads, 100 at most, a fair queue of 10: once 8 tasks run the next 10 wait,
		// further ones add threads up to 100, and beyond that execute throws
		// RejectedExecutionException.
		workQueue = new ArrayBlockingQueue<Runnable>(10, true);
		executor = new ThreadPoolExecutor(8, 100, 5000, TimeUnit.SECONDS,
				workQueue);
	}

	public static AdcRequestExecutor getInstance() {
		if (instance == null) {
			instance = new AdcRequestExecutor();
		}
		return instance;
	}

	/**
	 * Null or empty input is ignored, keeping the current address. Tasks resolve ipAddress when
	 * they run, so a change also reaches tasks still queued.
	 */
	public final void setIpAddress(String ipAddress) {
		if (!TextUtils.isEmpty(ipAddress)) {
			this.ipAddress = ipAddress;
		}
	}

	/**
	 * Returns at once; the outcome arrives later on msg. A null request throws in the calling
	 * thread, since the task constructor reads its class name.
	 */
	public final void sendRequest(Context context,AdcBaseRequest request,
			Message msg) {
		AdcRequestTask task = new AdcRequestTask(context,request, msg);
		executor.execute(task);
	}

	private final class AdcRequestTask implements Runnable {
		private AdcBaseRequest request;
		private String requestName;
		private Message message;
		private Context context;
		
		public AdcRequestTask(Context context,AdcBaseRequest request, Message message) {
			this.request = request;
			this.context = context;
			this.message = message;
			this.requestName = request.getClass().getSimpleName();
		}

		private void notifyFailure() {
			if (message != null) {
				message.getData().putInt("resultCode",
						AdcRequestReceiveStatus.RECEIVE_FAILURE);
				message.sendToTarget();
			}
		}

		@Override
		public final void run() {
			DatagramSocket socket = null;
			try {
				LogX.i("ADC", "############ start request : " + requestName
						+ " ############");
				socket = new DatagramSocket(null);
				socket.setReuseAddress(true);
				socket.setBroadcast(false);
				// setReuseAddress must precede bind, hence the unbound constructor; the 5000 ms
				// timeout applies to each receive.
				socket.bind(new InetSocketAddress(49110));
				socket.setSoTimeout(5000);

				// create data
				request.setMsgLen();
				request.createRequest();
				String send_str = request.getCommand();
				LogX.i("ADC", "status: send str is " + send_str);
				// getBytes uses the platform default charset, while the reply is decoded as
				// US-ASCII.
				byte[] requestBuffer = send_str.getBytes();
				PrintUtil.printHexString(requestBuffer,"ADC","status: [send hex]");
				byte[] buffer = new byte[4096];
				DatagramPacket packet = new DatagramPacket(requestBuffer,requestBuffer.length,InetAddress.getByName(ipAddress),8080);
				DatagramPacket receivedPacket = new DatagramPacket(buffer, buffer.length);

				boolean requestSuccess = false;
				int retryTimes = 5;
				int count = 0;
				// A send error still moves on to receive; each timeout or receive error uses one
				// of 5 attempts, so a silent peer costs about 25 seconds before failure.
				while(!requestSuccess && count < retryTimes){
					try {
						socket.send(packet);
					} catch (IOException e) {
						LogX.w("ADC", "status: send error,"+requestName);
					}
					try {
						socket.receive(receivedPacket);
						//receive the response successful
						requestSuccess = true;
					} catch (SocketTimeoutException ste){
						count++;
						LogX.w("ADC", "status: receive timeout,"+requestName+",try again..."+count);
					} catch (IOException e) {
						count++;
						LogX.w("ADC", "status: receive error,"+requestName+",try again..."+count);
					}
				}

				if(requestSuccess){
					byte[] responseArr = new byte[receivedPacket.getLength()];
					System.arraycopy(receivedPacket.getData(), receivedPacket.getOffset(),
							responseArr, 0, receivedPacket.getLength());
					PrintUtil.printHexString(responseArr, "ADC",
							"status: [receive hex]");
					// next parser json string
					String return_json_str = new String(responseArr, "US-ASCII").trim();
					LogX.i("ADC", "status: current result is " + return_json_str);
					request.responseContent = return_json_str;
					// A JSONException here skips the success report and ends in notifyFailure.
					request.parseResponse();

					if (message != null) {
						message.getData().putInt("resultCode",
								AdcRequestReceiveStatus.RECEIVE_SUCCESS);
						message.sendToTarget();
					}
				} else {
					LogX.w("ADC", "status: receive error,"+requestName+",not receive any data,give up");
					if (message != null) {
						message.getData().putInt("resultCode",
								AdcRequestReceiveStatus.RECEIVE_FAILURE);
						message.sendToTarget();
					}
				}

				LogX.i("ADC", "############ end request : " + requestName
						+ " ############");

				// Closes on the normal path; the finally block covers the exception paths.
				if (!socket.isClosed()) {
					socket.close();
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
				notifyFailure();
			} catch (SocketException e) {
				e.printStackTrace();
				notifyFailure();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				notifyFailure();
			} catch (JSONException e) {
				LogX.w("ADC", "status: parser error,"+requestName+",json parser error");
				e.printStackTrace();
				notifyFailure();
			} finally {
				if (socket != null && !socket.isClosed()) {
					socket.close();
				}
			}
		}

	}
}
