/*
 * Builds its whole view in code and picks one of two adapters by the "type" extra. It registers
 * with the application when created, drops out in onDestroy, and takes no event-bus events.
 */
package com.fentarel.android.flyingcamera.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.fentarel.android.flyingcamera.adapter.TouchEditAdapter;
import com.fentarel.android.flyingcamera.adapter.TouchImageAdapter;
import com.fentarel.android.flyingcamera.base.BaseActivity;
import com.fentarel.android.flyingcamera.entity.EditResourceInfo;
import com.fentarel.android.flyingcamera.entity.ResourceInfo;
import com.fentarel.android.flyingcamera.event.EventCenter;

import java.util.List;

/**
 * Full-screen pager over the gallery's list, opened at the tapped item. Extras: "gallery" (the
 * list), "position", "type" (0: camera or offline files, 1: edited files).
 */
public class PreviewActivity extends BaseActivity {
	private ViewPager vp_preview;

	@Override
	protected void setContainer() {
		// There is no layout file; the pager itself is the content view.
		vp_preview = new ViewPager(this);
		vp_preview.setBackgroundColor(Color.BLACK);
		setContentView(vp_preview);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void init() {
		Bundle extras = getIntent().getExtras();
		List<?> gallery = (List<?>) extras.getSerializable("gallery");
		// A missing "type" reads as 0; every non-zero value goes to TouchEditAdapter.
		if (extras.getInt("type") == 0) {
			// This is an unchecked cast. The list's elements must be ResourceInfo for type 0 and
			// EditResourceInfo otherwise, or a ClassCastException comes later where an element is
			// used as that type.
			vp_preview.setAdapter(new TouchImageAdapter((List<ResourceInfo>) gallery, mContext, this));
		} else {
			vp_preview.setAdapter(new TouchEditAdapter((List<EditResourceInfo>) gallery, mContext, this));
		}
		// A missing "position" reads as 0, and ViewPager clamps an index past the end to the last
		// page.
		vp_preview.setCurrentItem(extras.getInt("position"));
	}

	@Override
	protected void initProgressDialog() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {
	}

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}

	@Override
	protected boolean isApplyEventBus() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.removeActivity(this);
	}
}
