/*
 * Lists up to MAX_FLIGHTS saved flight logs from FlyingLogDao, one text row each, and swaps in
 * FlightLogSendFragment when the send button is tapped. The rows are built once, in init, so
 * flights saved later appear only after init runs again.
 */
package com.fentarel.android.flyingcamera.activity;

import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.database.FlyingLogDao;
import com.fentarel.android.flyingcamera.entity.LogInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Flight-log page of Support: the recorded flights, newest first, and the way to send the logs to
 * support.
 */
public class FlightLogFragment extends BaseSupportFragment {
	/** Flights listed. */
	private static final int MAX_FLIGHTS = 20;

	private ListView lv_flight_log;
	private Button bt_send_flight_log;

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_flight_log);
	}

	@Override
	protected void init() {
		lv_flight_log = (ListView) getView(R.id.lv_flight_log);
		bt_send_flight_log = (Button) getView(R.id.bt_send_flight_log);
		// With no rows the ListView hides itself and shows tv_flight_log_empty instead.
		lv_flight_log.setEmptyView(getView(R.id.tv_flight_log_empty));

		List<String> flights = new ArrayList<String>();
		for (LogInfo logInfo : FlyingLogDao.getInstance(mContext).GetLogInfos(MAX_FLIGHTS)) {
			// Row text is the start time as yyyy-MM-dd HH:mm:ss, then two spaces, then the serial
			// from getSn.
			flights.add(DateFormat.format("yyyy-MM-dd HH:mm:ss", logInfo.getStartTimestamp()) + "  " + logInfo.getSn());
		}
		lv_flight_log.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, flights));
	}

	@Override
	protected void setListener() {
		bt_send_flight_log.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; only the send button is handled here.
		super.onClick(v);
		if (v.getId() == R.id.bt_send_flight_log) {
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			// Because it uses replace without addToBackStack, Back does not return to this list.
			transaction.replace(R.id.fragment_place, new FlightLogSendFragment());
			transaction.commit();
		}
	}
}
