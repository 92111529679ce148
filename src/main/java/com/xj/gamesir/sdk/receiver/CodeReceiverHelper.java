/*
 * Receives gamepad broadcasts in any mode other than 1. It turns each KEY_3D float array into one
 * AxisEvent, and diffs each KEY_CODE array against the last known state per gamepad to produce
 * button down and up ButtonEvents for IGameSirEventListener. handlerGamesirButtonEvent keeps a
 * per-pad mask of held buttons and fires composite-button events from the configured table. While
 * enableIgnoreTurbeKey is set, the up events of A, B, X, Y, L1 and R1 are held back. A background
 * thread, started in the constructor and stopped by closeHelp, releases a held-back up only if no
 * new down arrives within ignoreTurbeWaitTime ms, so rapid repeated presses merge into one long
 * press. BLE connect, disconnect and scan broadcasts update MyWindowManager and InputInterceptor
 * instead.
 */
package com.xj.gamesir.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import com.xj.gamesir.sdk.AxisEvent;
import com.xj.gamesir.sdk.ButtonEvent;
import com.xj.gamesir.sdk.CompositeButtonEvent;
import com.xj.gamesir.sdk.GamesirIndex;
import com.xj.gamesir.sdk.IGameSirEventListener;
import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.bluetooth.LogUtil;
import com.xj.gamesir.sdk.floatwindow.MyWindowManager;
import com.xj.gamesir.sdk.model.GamesirButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class CodeReceiverHelper extends BroadcastReceiver {

	/**
	 * Static, so it is shared by all instances. It holds the OR mask of held buttons per pad in
	 * slot (index-1)%4, so pads 1 and 5 share a slot. index must be at least 1, because Java gives
	 * (0-1)%4 = -1.
	 */
	private static int[] tmpComb = new int[4];
	/**
	 * Per pad slot, 0 until the first key report arrives. That first report only sets the slot to
	 * 1 and yields no button events.
	 */
	private static int[] isFirst = new int[4];
	public static boolean enableIgnoreTurbeKey = true;
	/**
	 * With mode 1, onReceive ignores every broadcast.
	 */
	private int supportMode = 2;
	/**
	 * Maps gamepad index to a table from button mask to composite name. For example, key 192 (A 64
	 * | B 128) would name the A+B combination.
	 */
	private SparseArray<SparseArray<String>> allCompositeButton = new SparseArray<SparseArray<String>>();
	/**
	 * Per gamepad index, the last state of each KEY_CODE slot: 1 means pressed and 0 means
	 * released. Missing slots read as 0.
	 */
	private SparseArray<SparseIntArray> allButtonValue = new SparseArray<SparseIntArray>();
	private int[] buttonValue = new int[17];
	private Context currentContext = null;
	/**
	 * Read by the checker thread on every pass, so a change takes effect within about 10 ms.
	 */
	public int ignoreTurbeWaitTime = 150; // 快速连打按键队列等待时间


	/**
	 * Per pad, a combination mask maps to 1 while its composite down has fired and its up has not,
	 * and to -1 otherwise.
	 */
	SparseArray<HashMap<Integer, Integer>> allCompStatus =  new SparseArray<HashMap<Integer, Integer>>();

	/**
	 * Keyed by keycode only, shared across pads. The value is 0 while held down, a timestamp while
	 * an up is being held back, and -1 once the up has been sent. All access synchronizes on this
	 * map.
	 */
	private Map<Integer, Long> lastUpEventMap = new HashMap<Integer, Long>();

	private Integer[] ignoreTurbeKeys = new Integer[] { GamesirButton.BUTTON_A.value(), GamesirButton.BUTTON_B.value(),
			GamesirButton.BUTTON_X.value(), GamesirButton.BUTTON_Y.value(), GamesirButton.BUTTON_L1.value(),
			GamesirButton.BUTTON_R1.value() };

	Thread checkTurbe = null;
	volatile boolean checkTurbeFinish = false;
	/**
	 * Carries synthesized up events from the checker thread to the main thread.
	 */
	private BlockingQueue<ButtonEvent> needSendEvents = new LinkedBlockingQueue<ButtonEvent>();
	// 按键抬起后等待超时，再在主线程补发抬起事件
	private Runnable checkUpDelayEvent = new Runnable() {

		@Override
		public void run() {
			// Polls every 10 ms until checkTurbeFinish is set. For example, with an up stored at
			// t=1000 and a 150 ms wait, the up is emitted on the first pass at or after 1150. If a
			// down arrives at 1100, the entry becomes 0 and no up is emitted.
			while (!checkTurbeFinish) {
				Long now = System.currentTimeMillis();
				synchronized (lastUpEventMap) {
				for (int i = 0; i < ignoreTurbeKeys.length; i++) {
					int keycode = ignoreTurbeKeys[i];
					Long time = lastUpEventMap.get(keycode);
					// A null, 0 (held) or -1 (already sent) entry has no pending up.
					if (time == null || time <= 0) {
						continue; // 数据无效
					}

					if (now - time >= ignoreTurbeWaitTime) {
						ButtonEvent buttonEvent = new ButtonEvent();
						buttonEvent.setAction(KeyEvent.ACTION_UP);
						buttonEvent.setKeyCode(keycode);
						needSendEvents.add(buttonEvent);

						Handler pHandler = new Handler(Looper.getMainLooper());
						pHandler.post(new Runnable() {

							@Override
							public void run() {
								// Each posted runnable drains the whole queue, so one run may
								// deliver events queued for several posts, and later runs then
								// find the queue empty.
								while (needSendEvents.size() > 0) {
									try {
										ButtonEvent event = needSendEvents.take();
										listener.onGamesirButtonEvent(event);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

								}
							}
						});

						// Setting -1 ensures the up is emitted only once and lets the next down of
						// this key be forwarded.
						lastUpEventMap.put(keycode, -1l);
					}

				}
				}
				try {
					Thread.sleep(10);
				} catch (Exception e) {
				}
			}
		}

	};

	private IGameSirEventListener listener;

	/**
	 * Each instance starts its own checker thread here, and it keeps running until closeHelp is
	 * called.
	 */
	public CodeReceiverHelper(int mode, IGameSirEventListener mlistener) {
		super();
		supportMode = mode;
		listener = mlistener;

		for (int i = 0; i < buttonValue.length; i++) {
			buttonValue[i] = 0;
		}
		checkTurbeFinish = false;
		checkTurbe = new Thread(checkUpDelayEvent);
		checkTurbe.start();

	}

	public SparseArray<SparseArray<String>> getAllCompositeButton() {
		return allCompositeButton;
	}

	/**
	 * Resets every combination of each pad in the new table to -1. Status entries for pads absent
	 * from the new table are kept.
	 */
	public void setAllCompositeButton(SparseArray<SparseArray<String>> allCompositeButton) {
		this.allCompositeButton = allCompositeButton;
		
		
		for(int i=0; i < allCompositeButton.size() ;i++) {
			int index =  allCompositeButton.keyAt(i);
			SparseArray<String> combs = allCompositeButton.get(index);
			HashMap<Integer ,Integer> combstatus = new HashMap<Integer, Integer>();
			for(int j = 0;j< combs.size() ;j++){
				int key = combs.keyAt(j);
				combstatus.put(key,-1);
			}
			allCompStatus.put(index, combstatus);
		}
	}

	/**
	 * A slot value of 1 means pressed, and any other value means released. Only changes from the
	 * stored state produce events. For example, stored slot 0 = 0 and keycode[0] = 1 gives a DOWN
	 * for BUTTON_A (64) and stores 1. The same buttonEvent object is reused for every changed
	 * slot, so a listener must not keep the reference.
	 */
	public void parserGamesirKeyEvent(int[] keycode, ButtonEvent buttonEvent) {

		if (allButtonValue.get(buttonEvent.getGamepadIndex()) == null) {
			SparseIntArray sparseIntArray = new SparseIntArray();
			allButtonValue.put(buttonEvent.getGamepadIndex(), sparseIntArray);
		}

		if (isFirst[(buttonEvent.getGamepadIndex() - 1) % isFirst.length] == 0) {
			isFirst[(buttonEvent.getGamepadIndex() - 1) % isFirst.length] = 1;
		} else {

			for (int i = 0; i < keycode.length; i++) {

				if (keycode[i] == 1) {

					if (allButtonValue.get(buttonEvent.getGamepadIndex()).get(i) != 1) {

						handlerGamesirButtonEvent(KeyEvent.ACTION_DOWN, getCodeByIndex(i), buttonEvent);
						allButtonValue.get(buttonEvent.getGamepadIndex()).put(i, 1);
					}

				} else {

					if (allButtonValue.get(buttonEvent.getGamepadIndex()).get(i) != 0) {

						handlerGamesirButtonEvent(KeyEvent.ACTION_UP, getCodeByIndex(i), buttonEvent);
						allButtonValue.get(buttonEvent.getGamepadIndex()).put(i, 0);
					}

				}

			}
		}
	}

	/**
	 * Slot order differs from flag order; for example, slot 10 gives BUTTON_UP (1). BUTTON_Z and
	 * ALL are never produced.
	 */
	public int getCodeByIndex(int index) {

		// 下标0及未知下标均对应A键
		int buttonCode = GamesirButton.BUTTON_A.value();

		switch (index) {
		case 1:
			buttonCode = GamesirButton.BUTTON_B.value();
			break;
		case 2:
			buttonCode = GamesirButton.BUTTON_X.value();
			break;
		case 3:
			buttonCode = GamesirButton.BUTTON_Y.value();
			break;
		case 4:
			buttonCode = GamesirButton.BUTTON_L1.value();
			break;
		case 5:
			buttonCode = GamesirButton.BUTTON_R1.value();
			break;
		case 6:
			buttonCode = GamesirButton.BUTTON_L2.value();
			break;
		case 7:
			buttonCode = GamesirButton.BUTTON_R2.value();
			break;
		case 8:
			buttonCode = GamesirButton.BUTTON_SELECT.value();
			break;
		case 9:
			buttonCode = GamesirButton.BUTTON_START.value();
			break;
		case 10:
			buttonCode = GamesirButton.BUTTON_UP.value();
			break;
		case 11:
			buttonCode = GamesirButton.BUTTON_DOWN.value();
			break;
		case 12:
			buttonCode = GamesirButton.BUTTON_LEFT.value();
			break;
		case 13:
			buttonCode = GamesirButton.BUTTON_RIGHT.value();
			break;
		case 14:
			buttonCode = GamesirButton.BUTTON_THUMBL.value();
			break;
		case 15:
			buttonCode = GamesirButton.BUTTON_THUMBR.value();
			break;
		case 16:
			buttonCode = GamesirButton.BUTTON_C.value();
			break;


		}

		return buttonCode;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (1 != supportMode) {
			currentContext = context;
			// 连接成功
			if ("ACTION_BLE_CONNECTED".equals(intent.getAction())) {
				MyWindowManager.isBLEConnnected = true;
				MyWindowManager.conn_dev_name = intent.getStringExtra("BLE_DEVICE_NAME");
				LogUtil.d("GamesirListener",
						"thread id = " + Thread.currentThread().getId() + " --1111---isBLEConnnected = true "
								+ MyWindowManager.conn_dev_name);
				MyWindowManager.updateBleStatus("断开");
				MyWindowManager.updateConnLog(MyWindowManager.conn_dev_name + " GCM模式连接成功");
				MyWindowManager.updateConnIcon();
				InputInterceptor.gamesirBLEConnected = true;

				// 统计游戏手柄
				InputInterceptor.report_usage(MyWindowManager.conn_dev_name, Build.MODEL, "ble_model");
			} else if ("ACTION_BLE_DISCONNECTED".equals(intent.getAction())) {
				MyWindowManager.isBLEConnnected = false;
				MyWindowManager.conn_dev_name = intent.getStringExtra("BLE_DEVICE_NAME");
				MyWindowManager.updateBleStatus("连接");
				MyWindowManager.updateConnLog(MyWindowManager.conn_dev_name + " GCM模式断开连接");
				MyWindowManager.updateConnIcon();
				InputInterceptor.gamesirBLEConnected = false;
			} else if ("ACTION_BLE_SCAN_START".equals(intent.getAction())) {
				MyWindowManager.updateConnLog("正在搜索GCM设备...");
			} else if ("ACTION_BLE_SCAN_STOP".equals(intent.getAction())) {
				if (!MyWindowManager.isBLEConnnected) {
					MyWindowManager.updateConnLog("搜索GCM设备结束");
				}
			}
			// 按键处理
			else {

				int Key_code[] = intent.getIntArrayExtra("KEY_CODE");
				float Key_3D[] = intent.getFloatArrayExtra("KEY_3D");
				// 10000 is used when KEY_INDEX is missing.
				int gamepadindex = intent.getIntExtra("KEY_INDEX", 10000);

				// An axis event is sent for every accepted key broadcast, before any button diff
				// and even if no button changed.
				if (Key_code == null || Key_3D == null || Key_3D.length < 8) {
					return;
				}

				AxisEvent axisEvent = new AxisEvent();
				axisEvent.setEventTime(System.currentTimeMillis());
				axisEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(gamepadindex));
				axisEvent.setLeft3DX(Key_3D[0]);
				axisEvent.setLeft3DY(Key_3D[1]);
				axisEvent.setRight3DZ(Key_3D[2]);
				axisEvent.setRight3DRZ(Key_3D[3]);
				axisEvent.setL2(Key_3D[4]);
				axisEvent.setR2(Key_3D[5]);
				axisEvent.setHatX(Key_3D[6]);
				axisEvent.setHatY(Key_3D[7]);
				listener.onGamesirAxisEvent(axisEvent);

				ButtonEvent buttonEvent = new ButtonEvent();
				buttonEvent.setEventTime(System.currentTimeMillis());
				buttonEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(gamepadindex));

				parserGamesirKeyEvent(Key_code, buttonEvent);
			}
		}

	}

	/**
	 * ORs the key into the pad mask and returns the composite name registered for the exact
	 * resulting mask, or null. For example, with A (64) held, pressing B (128) gives mask 192, and
	 * its name is returned if 192 is in the table. The status for the mask is set to 1 even when
	 * no combination is registered under it.
	 */
	public String onKeyDown(int index,int keycode) {
		tmpComb[(index - 1) % tmpComb.length] = tmpComb[(index - 1) % tmpComb.length] | keycode;
		String s = null;
		if (allCompositeButton.get(index) != null) {
			if (allCompStatus.get(index) != null) {
				allCompStatus.get(index).put(tmpComb[(index - 1) % tmpComb.length], 1);
			}
			s = allCompositeButton.get(index).get(tmpComb[(index - 1) % tmpComb.length]);
		}
		return s;
	}

	/**
	 * XOR removes the key from the mask, assuming it was set. Each combination with status 1 that
	 * shares no bit with the remaining mask is reported and reset. For example, with 192 held,
	 * releasing A leaves 128, and 128 & 192 is nonzero, so nothing is reported. Releasing B then
	 * leaves 0, so 192 is reported. The returned list is never null.
	 */
	public List<String> onKeyUp(int index,int keycode) {

		List<String> comb = new ArrayList<String>();

		
		if (allCompositeButton.get(index) != null) {

			tmpComb[(index - 1) % tmpComb.length] = tmpComb[(index - 1) % tmpComb.length] ^ keycode;
			SparseArray<String> combs = allCompositeButton.get(index);

			for (int i = 0; i < combs.size(); i++) {

				int key = combs.keyAt(i);
				if (allCompStatus.get(index) == null)
					return comb;
				Integer status = allCompStatus.get(index).get(key);
				if (status != null && status == 1) {
					if ((tmpComb[(index - 1) % tmpComb.length] & key) == 0) {
						allCompStatus.get(index).put(key, -1);

						comb.add(allCompositeButton.get(index).get(key));

					}
				}
			}
		}else{
			tmpComb[(index - 1) % tmpComb.length] = tmpComb[(index - 1) % tmpComb.length] ^ keycode;
		}
		return comb;
	}

	/**
	 * Composite events are sent before the plain button event. For non-turbo keys, or with the
	 * feature off, the event is forwarded at once. For turbo keys, a down is forwarded only if no
	 * up is pending, and an up is never forwarded here; it is stored for the checker thread to
	 * emit later.
	 */
	public void handlerGamesirButtonEvent(int action, int keycode, ButtonEvent buttonEvent) {

		buttonEvent.setAction(action);
		buttonEvent.setKeyCode(keycode);

		if (buttonEvent.getAction() == KeyEvent.ACTION_DOWN) {

			String id = onKeyDown(buttonEvent.getGamepadIndex(), keycode);
			if(id!= null){
				CompositeButtonEvent compositeButtonEvent = new CompositeButtonEvent();
				compositeButtonEvent.setCompositeName(id);
				compositeButtonEvent.setEventTime(System.currentTimeMillis());
				compositeButtonEvent.setAction(KeyEvent.ACTION_DOWN);
				compositeButtonEvent.setGamepadIndex(buttonEvent.getGamepadIndex());
				listener.onGamesirCompositeButtonEvent(compositeButtonEvent);
				
			}						
		} else {
			List<String> ids = onKeyUp(buttonEvent.getGamepadIndex(), keycode);
			
			if(ids != null && ids.size() >0){
				for(int i =0 ;i< ids.size() ;i++) {
					String id = ids.get(i);
					CompositeButtonEvent compositeButtonEvent = new CompositeButtonEvent();
					compositeButtonEvent.setCompositeName(id);
					compositeButtonEvent.setEventTime(System.currentTimeMillis());
					compositeButtonEvent.setAction(KeyEvent.ACTION_UP);
					compositeButtonEvent.setGamepadIndex(buttonEvent.getGamepadIndex());
					listener.onGamesirCompositeButtonEvent(compositeButtonEvent);
				}
			}									
		}



		if (enableIgnoreTurbeKey) {
			boolean isNeedIgnoreKeycode = false;
			for (int i = 0; i < ignoreTurbeKeys.length; i++) {
				if (keycode == ignoreTurbeKeys[i]) {
					isNeedIgnoreKeycode = true;
					break;
				}
			}
			if (!isNeedIgnoreKeycode) {
				listener.onGamesirButtonEvent(buttonEvent);
				return;
			}

			boolean sendDownEvent = false;
			synchronized (lastUpEventMap) {
			if (buttonEvent.getAction() == KeyEvent.ACTION_DOWN) {
				Long uptime = lastUpEventMap.get(buttonEvent.getKeyCode());
				// An entry of 0 or a pending timestamp swallows this down so that the earlier
				// press continues. ignoreKeyCodeTurbe then sets the entry to 0, which cancels the
				// pending up.
				if (uptime == null || uptime == -1) {
					sendDownEvent = true;
				}
			}

			// This runs inside the lock so the thread cannot emit the pending up between the check
			// above and this update.
			ignoreKeyCodeTurbe(buttonEvent);
			}
			// just send down event
			if (buttonEvent.getAction() != KeyEvent.ACTION_DOWN || !sendDownEvent) {
				return;
			}
		}


		listener.onGamesirButtonEvent(buttonEvent);
	}

	/**
	 * An up for a turbo key records the current time. A down for any key records 0. The nested
	 * synchronized blocks are reentrant on the same monitor.
	 */
	public void ignoreKeyCodeTurbe(ButtonEvent buttonEvent) {
		Integer keycode = buttonEvent.getKeyCode();
		if (buttonEvent.getAction() != KeyEvent.ACTION_DOWN) {

			boolean needIgnore = false;
			for (int i = 0; i < ignoreTurbeKeys.length; i++) {

				if (keycode.intValue() == ignoreTurbeKeys[i].intValue()) {
					needIgnore = true;
					break;
				}
			}

			if (needIgnore) {
				synchronized (lastUpEventMap) {
					lastUpEventMap.put(keycode, System.currentTimeMillis());
				}
			}
		} else {
			synchronized (lastUpEventMap) {
				lastUpEventMap.put(keycode, 0l);
			}
		}
	}

	public void closeHelp() {
		// The thread sees the flag within one 10 ms sleep, and join waits for it to end. Drains
		// already posted to the main looper still run. A second call returns at once because the
		// thread has already ended.
		checkTurbeFinish = true;
		try {
			checkTurbe.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
