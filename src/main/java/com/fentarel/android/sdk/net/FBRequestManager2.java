/*
 * Sends camera requests one at a time over UDP from a single background thread and reports each
 * outcome to the caller's Message under the key resultCode. init stores the configuration, creates
 * the queue and starts RequestSenderThread, while sendRequest only enqueues. The thread polls the
 * queue and frames each command with a leading 0xFE byte, a sequence byte and a CRC-16 trailer. It
 * then waits for the reply carrying the same sequence byte, checks its CRC and lets the request
 * parse it. destroy drops the queue and configuration, which makes the running thread leave its
 * loop; init must be called again before new requests are queued.
 */
package com.fentarel.android.sdk.net;

import android.os.Message;

import com.fentarel.android.sdk.LogX;
import com.fentarel.android.sdk.camera.BaseCamRequest;
import com.fentarel.android.sdk.util.CRC;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public final class FBRequestManager2 {

	private static FBRequestManager2 instance = null;

	/**
	 * Null until init and again after destroy; the sender thread keeps its own reference and stops
	 * once this field points elsewhere.
	 */
	private ConcurrentLinkedQueue<RequestMessagePair> requestQueue;

	private FBRequestConfiguration configuration;

	/**
	 * Lock used to prevent multithreading issues.
	 */
	private ReentrantLock lock = new ReentrantLock();

	/**
	 * volatile so the sender thread sees a change on its next loop check; while false, sendRequest
	 * answers at once with 80002 instead of queueing.
	 */
	private volatile boolean running = false;

	/**
	 * Last sequence number handed out; nextSequence cycles it through 1 to 256.
	 */
	private short sequence = 0;

	/**
	 * Static, and reassigned by the constructor; signs outgoing packets and checks replies.
	 */
	private static CRC crc;

	private FBRequestManager2() {
		crc = new CRC();
	}

	public static FBRequestManager2 getInstance() {
		if (instance == null) {
			instance = new FBRequestManager2();
		}
		return instance;
	}

	/**
	 * Only the first call takes effect; a later call is logged and ignored until destroy clears
	 * configuration. Each accepted call starts a new sender thread bound to the configuration
	 * given.
	 */
	public final void init(FBRequestConfiguration configuration) {
		if (configuration == null) {
			throw new IllegalArgumentException(
					"FBRequestManager configuration can not be set with null");
		}
		if (this.configuration == null) {
			this.configuration = configuration;

			LogX.i(configuration.debugTagName,
					"[FBRequestManager]-> Initialize FBRequestManager with configuration");

			requestQueue = new ConcurrentLinkedQueue<RequestMessagePair>();
			running = true;
			new RequestSenderThread().start();
		} else {
			LogX.e(configuration.debugTagName,
					"Try to init FBRequestConfiguration which had already been init before. "
							+ "To re-init FBRequestConfiguration with new configuration call FBRequestManager.destroy() at first.");
		}
	}

	/**
	 * A null request is dropped with no reply to msg. After destroy or a failed socket start the
	 * message gets 80002 at once; otherwise the pair waits in the queue for the sender thread.
	 */
	public final void sendRequest(BaseCamRequest request, Message msg) {
		if (request == null) {
			return;
		} else if (!running) {
			if (msg != null) {
				msg.getData().putInt("resultCode", 80002);
				msg.sendToTarget();
			}
		} else {
			RequestMessagePair pair = new RequestMessagePair(request, msg);
			requestQueue.offer(pair);
		}
	}

	/**
	 * Incremented under the lock and wrapped after passing 255: from 255 the next value is 256,
	 * then 1, 2 and so on.
	 */
	private short nextSequence() {
		lock.lock();
		try {
			if (sequence > 0xFF) {
				sequence = 1;
			} else {
				sequence++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		return sequence;
	}

	/**
	 * Clearing the queue drops pending requests without answering their messages. Nulling
	 * requestQueue ends the sender thread, whose loop compares its own queue with this field.
	 */
	public final void destroy() {
		if (requestQueue != null) {
			requestQueue.clear();
			requestQueue = null;
		}
		running = false;
		configuration = null;
	}

	/**
	 * Captures the configuration and queue current at construction, so a thread started by one
	 * init keeps working against that pair even after destroy and a later init replace the fields.
	 */
	private final class RequestSenderThread extends Thread {
		private final FBRequestConfiguration configuration = FBRequestManager2.this.configuration;

		private final ConcurrentLinkedQueue<RequestMessagePair> requestQueue = FBRequestManager2.this.requestQueue;

		@Override
		public final void run() {
			super.run();
			DatagramSocket socket = null;
			try {
				// Created unbound so setReuseAddress applies before bind; clientReceivedTimeout
				// then bounds each receive.
				socket = new DatagramSocket(null);
				socket.setReuseAddress(true);
				socket.setBroadcast(false);
				socket.bind(new InetSocketAddress(InetAddress.getLocalHost(),
						configuration.clientListeningPort));
				socket.setSoTimeout(configuration.clientReceivedTimeout);
				LogX.i(configuration.debugTagName,
						"[FBRequestManager]-> start native client success");
				processRequests(socket);
			} catch (SocketException e) {
				e.printStackTrace();
				LogX.e(configuration.debugTagName,
						"FBRequestManager native client start error");
				// A startup failure answers everything already queued with 80002.
				rejectPending();
			} catch (UnknownHostException e) {
				e.printStackTrace();
				rejectPending();
			} finally {
				if (socket != null) {
					socket.close();
				}
			}
		}

		private void rejectPending() {
			// running is cleared only when this thread's queue is still the current one, so an old
			// thread cannot stop a sender started by a later init.
			if (requestQueue == FBRequestManager2.this.requestQueue) {
				running = false;
			}
			RequestMessagePair pair;
			while ((pair = requestQueue.poll()) != null) {
				Message msg = pair.getMessage();
				if (msg != null) {
					msg.getData().putInt("resultCode", 80002);
					msg.sendToTarget();
				}
			}
		}

		private void processRequests(DatagramSocket socket) {
			// One buffer and packet serve every reply, so responses are copied out with
			// copyOfRange before parsing.
			byte[] buffer = new byte[configuration.receiveBufSize];
			DatagramPacket receivePacket = new DatagramPacket(buffer,
					configuration.receiveBufSize);
			// Exits when destroy or a re-init replaces the outer queue, or when running is
			// cleared.
			while (running && requestQueue == FBRequestManager2.this.requestQueue) {

				try {
					// The queue is checked at most every 500 ms, so n queued requests take at
					// least n half-seconds; an interrupt is only logged and the loop goes on.
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				RequestMessagePair pair = requestQueue.poll();
				if (pair == null) {
					continue;
				} else {
					BaseCamRequest request = pair.getRequest();
					Message msg = pair.getMessage();
					String requestName = request.getClass().getSimpleName();
					DatagramPacket sentPacket = buildPacket(request);
					LogX.i(configuration.debugTagName,
							"[FBRequestManager]-> take a task from queue: "
									+ request.getClass().getSimpleName());
					if (configuration.printRemainTaskNumberOfTheWorkQueue) {
						LogX.i(configuration.debugTagName,
								"[FBRequestManager]-> current state of the queue(total/remain): ("
										+ configuration.coreTaskSize
										+ "/"
										+ requestQueue.size() + ")");
					}
					boolean serverReply = false;
					if (configuration.allowRetryOnTimeout) {
						boolean requestSuccess = false;

						// retry several time
						int retryTimes = configuration.retryNumsOnTimeout;
						int count = 0;
						// Each failed receive costs one attempt, and a failed send still falls
						// through to a receive. With retryNumsOnTimeout of 0 nothing is sent and
						// the request ends with 80002.
						while (!requestSuccess && count < retryTimes) {

							// send request
							try {
								socket.send(sentPacket);
							} catch (IOException e) {
								e.printStackTrace();
								LogX.i(configuration.debugTagName,
										"FBRequestManager send data failure: "
												+ requestName);
							}

							// receive response
							try {
								// A reply with another sequence byte answers an earlier send: skip it.
								// receive() shrinks the length to the last datagram's, so it is reset first.
								do {
									receivePacket.setLength(configuration.receiveBufSize);
									socket.receive(receivePacket);
								} while (receivePacket.getLength() > 2 && buffer[2] != sentPacket.getData()[2]);
								// A reply from another address is only logged and still counts as
								// the answer.
								if (!receivePacket.getAddress().equals(
										InetAddress.getLocalHost())) {
									LogX.e(configuration.debugTagName,
											"[FBRequestManager]-> receive package source error");
								}
								requestSuccess = true;
								// receive the response successful
								serverReply = true;
							} catch (IOException e) {
								e.printStackTrace();
								// next retry
								count++;
								LogX.w(configuration.debugTagName,
										"[FBRequestManager]-> receive timeout,try to resend the task : "
												+ requestName + "... " + count);
							}
						}
					} else {
						// send request
						try {
							// Exactly one send and one receive; a timeout leaves serverReply
							// false.
							socket.send(sentPacket);
						} catch (IOException e) {
							e.printStackTrace();
							LogX.i(configuration.debugTagName,
									"FBRequestManager send data failure: "
											+ requestName);
						}

						// receive response
						try {
							do {
								receivePacket.setLength(configuration.receiveBufSize);
								socket.receive(receivePacket);
							} while (receivePacket.getLength() > 2 && buffer[2] != sentPacket.getData()[2]);
							if (!receivePacket.getAddress().equals(
									InetAddress.getLocalHost())) {
								LogX.e(configuration.debugTagName,
										"[FBRequestManager]-> receive package source error");
							}
							// receive the response successful
							serverReply = true;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (serverReply) {
						// parser to byte array,check len
						byte[] responseArr = Arrays.copyOfRange(
								receivePacket.getData(),
								receivePacket.getOffset(),
								receivePacket.getOffset()
										+ receivePacket.getLength());
						// -2 is the 0xFE start byte as a signed byte. A reply shorter than 10
						// bytes or with another first byte is only logged, and msg is not sent.
						if (responseArr.length < 10 || responseArr[0] != -2) {
							LogX.e(configuration.debugTagName,
									"[FBRequestManager]-> receive server response,server return error: "
											+ requestName);
						} else {

							/** to check crc */
							boolean checkCrcResult = false;

							int arrLen = responseArr.length;
							byte crc16Up = responseArr[arrLen - 1];
							byte crc16Down = responseArr[arrLen - 2];
							// Covers everything between the start byte and the two trailing CRC
							// bytes, the same span buildPacket signs.
							byte[] crcCheckByte = new byte[responseArr.length - 3];
							System.arraycopy(responseArr, 1, crcCheckByte, 0,
									crcCheckByte.length);
							short result = crc.getCrc16(crcCheckByte);
							// The stored CRC is the complement of getCrc16, high byte first: if
							// getCrc16 returns 0x1234 the complement is 0xEDCB, so the
							// second-to-last byte must be 0xED and the last 0xCB.
							short crc16DownTmp = (short) ((~result >> 8) & 0xFF);
							short crc16UpTmp = (short) (~result & 0xFF);

							if ((crc16Up & 0xFF) == crc16UpTmp && (crc16Down & 0xFF) == crc16DownTmp) {
								checkCrcResult = true;
							}
							/** end check crc */

							if (checkCrcResult) {
								LogX.i(configuration.debugTagName,
										"[FBRequestManager]-> receive server response,data validation is passed: "
												+ requestName);
								// parser
								request.responseContent = responseArr;
								// parseResponse reads responseContent, so it is set first; 200 is
								// reported only after parsing returns.
								request.parseResponse();

								if (msg != null) {
									msg.getData().putInt(
											"resultCode",
											200);
									msg.sendToTarget();
								}

							} else {
								LogX.e(configuration.debugTagName,
										"[FBRequestManager]-> receive server response,check crc error: "
												+ requestName);
								// 80001 marks a reply that arrived but failed the CRC check, apart
								// from 80002 for no reply.
								if (msg != null) {
									msg.getData().putInt(
											"resultCode",
											80001);
									msg.sendToTarget();
								}
							}
						}
					} else {
						LogX.e(configuration.debugTagName,
								"[FBRequestManager]-> server no response, give up sending task: "
										+ requestName);
						if (msg != null) {
							msg.getData().putInt("resultCode",
									80002);
							msg.sendToTarget();
						}
					}
				}
			}
		}

		private DatagramPacket buildPacket(BaseCamRequest request) {
			// setMsgLen runs before createRequest, and getCommand must return at least two bytes
			// since index 1 is overwritten.
			request.setMsgLen();
			request.createRequest();
			byte[] data = request.getCommand();

			short sequenceIndex = (short) nextSequence();
			// Only the low 8 bits fit, so a sequence of 256 goes out as 0.
			data[1] = (byte) sequenceIndex;

			int totalDataLen = data.length;

			// get crc16
			short result = crc.getCrc16(data);
			// Computed over the command after the sequence byte is stamped, and stored
			// complemented.
			short crc16Down = (short) ((~result >> 8) & 0xFF);
			short crc16Up = (short) (~result & 0xFF);

			// fill data to bytes array
			byte[] packetData = new byte[totalDataLen + 3];
			// For n command bytes: 0xFE at index 0, the command at 1..n, CRC at n+1 and n+2; a
			// 7-byte command gives a 10-byte packet.
			packetData[0] = (byte) 0xFE;

			System.arraycopy(data, 0, packetData, 1, data.length);

			// fill crc16 code
			packetData[totalDataLen + 1] = (byte) crc16Down;
			packetData[totalDataLen + 2] = (byte) crc16Up;

			// create datagram packet which will be sent to server
			DatagramPacket sentPacket;
			try {
				// Sent to the local host, the address replies are compared with.
				sentPacket = new DatagramPacket(packetData, 0,
						packetData.length, InetAddress.getLocalHost(),
						configuration.serverListeningPort);
				return sentPacket;
			} catch (UnknownHostException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

}
