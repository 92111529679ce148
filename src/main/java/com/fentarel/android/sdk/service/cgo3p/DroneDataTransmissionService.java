/*
 * Started service whose background thread keeps reading packets from the shared request client and
 * rebroadcasts them in-process through LocalBroadcastManager. onBind returns null, so the service
 * cannot be bound. onCreate starts the thread, and onDestroy sets the volatile isStop flag, which
 * the loop checks between receives. Bytes 3, 4 and 7 of each packet choose the broadcast action:
 * flight data, destination-setting result, acknowledgement, log data, or autopilot and gimbal
 * data.
 */
package com.fentarel.android.sdk.service.cgo3p;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.fentarel.android.sdk.net.RequestUtil;

import java.net.SocketTimeoutException;

/**
 * 数据传输服务
 * 
 */
public class DroneDataTransmissionService extends Service
{

	public static final String RECEIVE_LOG_DESTINATIONS_ACTION = "receive_log_destinations_action";

	/**
	 * Volatile so the receiver thread sees the write from onDestroy. The thread exits after its
	 * current receive returns or times out.
	 */
	private volatile boolean isStop = false;

	private static final String RECEIVE_SET_DESTINATIONS_ACTION = "receive_set_destinations_action";

	private static final String RECEIVE_ACK_DESTINATIONS_ACTION = "receive_ack_destinations_action";;

	@Override
	public void onCreate()
	{
		super.onCreate();
		new DataReceiverThread().start();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		isStop = true;
	}

	/**
	 * 数据接收线程
	 */
	private final class DataReceiverThread extends Thread
	{

		@Override
		public final void run()
		{
			while (!isStop)
			{
				// A receive timeout just loops back to recheck isStop. A RuntimeException, such as
				// reading index 4 or 7 of a packet too short to hold it, is dropped and the loop
				// continues.
				try
				{
					byte[] receiveBuff = RequestUtil.getInstance()
							.getRequestClient()
							.native_recvfrom(87);
					// Null or empty reads are skipped. The next four tests all require byte 3 == 3
					// and byte 4 == 2 and differ only in byte 7, so at most one of them fires per
					// packet. Flight data uses the extra "droneState"; the others use "result".
					if (receiveBuff != null && receiveBuff.length > 0)
					{
						// 广播飞行数据
						if (receiveBuff[3] == 3
								&& receiveBuff[4] == 2
								&& receiveBuff[7] == 2)
						{
							Intent intent = new Intent(
									MessageService.ACTION_READ_DRONE_DATA);
							intent.putExtra("droneState", receiveBuff);
							LocalBroadcastManager.getInstance(
									getApplicationContext()).sendBroadcast(
									intent);
						}
						// 广播设置目标的结果
						if (receiveBuff[3] == 3
								&& receiveBuff[4] == 2
								&& receiveBuff[7] == 13)
						{
							Intent intent = new Intent(
									RECEIVE_SET_DESTINATIONS_ACTION);
							intent.putExtra("result", receiveBuff);
							LocalBroadcastManager.getInstance(
									getApplicationContext()).sendBroadcast(
									intent);
						}
						// 广播应答结果
						if (receiveBuff[3] == 3
								&& receiveBuff[4] == 2
								&& receiveBuff[7] == 14)
						{
							Intent intent = new Intent(
									RECEIVE_ACK_DESTINATIONS_ACTION);
							intent.putExtra("result", receiveBuff);
							LocalBroadcastManager.getInstance(
									getApplicationContext()).sendBroadcast(
									intent);
						}

						// 广播日志数据
						if (receiveBuff[3] == 3
								&& receiveBuff[4] == 2
								&& receiveBuff[7] == -1)
						{
							// Byte 7 of -1 is 0xFF read as a signed Java byte.
							Intent intent = new Intent(
									RECEIVE_LOG_DESTINATIONS_ACTION);
							intent.putExtra("result", receiveBuff);
							LocalBroadcastManager.getInstance(
									getApplicationContext()).sendBroadcast(
									intent);
						}

						// 广播自驾仪、云台数据
						if (receiveBuff[3] == 1
								|| receiveBuff[3] == 2)
						{
							// Matches on byte 3 alone. A short packet whose byte 3 is 1 or 2 still
							// reaches here, because the earlier tests stop after checking byte 3.
							Intent intent = new Intent(
									"com.fentarel.android.action.READ_AUTOPILOT_GIMBAL_DATA");
							intent.putExtra("result", receiveBuff);
							LocalBroadcastManager.getInstance(
									getApplicationContext()).sendBroadcast(
									intent);
						}
					}
				}
				catch (SocketTimeoutException e)
				{
				}
				catch (RuntimeException e)
				{
				}
			}
		}
	}

}
