/*
 * Shows the nickname customization layout only; init and setListener are empty, so no views are
 * bound or listened to.
 */
package com.fentarel.android.flyingcamera.activity;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseFragment;

/**
 * 内容：昵称自定义
 */
public class NameCustomizationFragment extends BaseFragment {
    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_name_customization);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void setListener() {

    }
}
