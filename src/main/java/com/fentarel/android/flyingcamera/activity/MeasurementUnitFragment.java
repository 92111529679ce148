/*
 * Lets the user pick metric or imperial units with two radio buttons. On start it reads the saved
 * choice from shared preferences under the key "unit", and it writes the choice back on each
 * click.
 */
package com.fentarel.android.flyingcamera.activity;

import android.view.View;
import android.widget.RadioButton;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;

/**
 * 内容：计量单位界面
 */
public class MeasurementUnitFragment extends BaseSupportFragment {

    private RadioButton rb_metric, rb_imperial;

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_measurement_unit);
    }

    protected void init() {
        rb_metric = getView(R.id.rb_metric);
        rb_imperial = getView(R.id.rb_imperial);

        initialization();
    }

    private void initialization() {
        // The default "mertic" is used when nothing is stored, so metric starts checked. Any other
        // stored value checks imperial.
        if (((String) SharedPreferencesUtil.get(mContext, "unit", "mertic")).equals("mertic")){
            rb_metric.setChecked(true);
        } else {
            rb_imperial.setChecked(true);
        }
    }

    @Override
    protected void setListener() {
        rb_metric.setOnClickListener(this);
        rb_imperial.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The saved strings must match the one compared in initialization(), or the wrong button
        // is checked next time.
        switch (v.getId()) {
            case R.id.rb_metric:
                SharedPreferencesUtil.put(mContext, "unit", "mertic");
                break;
            case R.id.rb_imperial:
                SharedPreferencesUtil.put(mContext, "unit", "imperial");
                break;
        }
    }
}
