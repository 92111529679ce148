/*
 * Inflates fpv_mode_mengceng_third and returns it unattached. false is passed because the fragment
 * manager adds the view to the container itself. The fragment keeps no state and handles no input.
 */
package com.fentarel.android.flyingcamera.fpv.settings.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentarel.android.flyingcamera.R;

/**
 * A page of the mode screen's help overlay.
 */
public class ModeMengceng_third extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fpv_mode_mengceng_third, container, false);
	}
}
