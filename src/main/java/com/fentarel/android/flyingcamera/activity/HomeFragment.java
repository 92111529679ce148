/*
 * Home screen with two entries. The tasks button slides TaskPageFragment in on the back stack, and
 * the gallery button opens GalleryActivity with HomePageActivity's connection status as the
 * "connectedStatus" extra. When the activity is created, it turns on the drawer indicator and
 * sends a GetAutopilotInfoRequest.
 */
package com.fentarel.android.flyingcamera.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseFragment;
import com.fentarel.android.sdk.autopilot.fca.GetAutopilotInfoRequest;
import com.fentarel.android.sdk.net.RequestManager;

public class HomeFragment extends BaseFragment {
    private ImageView iv_tasks;
    private ImageView iv_gallery;

    /**
     * Holds the last request sent; each run of onActivityCreated replaces it with a new one.
     */
    private GetAutopilotInfoRequest mGetAutopilotInfoRequest;


    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_home);
    }


    @Override
    protected void init() {
        iv_tasks = (ImageView) getView(R.id.iv_tasks);
        iv_gallery = (ImageView) getView(R.id.iv_gallery);
    }

    @Override
    protected void setListener() {
        iv_tasks.setOnClickListener(this);
        iv_gallery.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((HomePageActivity) getActivity()).setDrawerIndicatorEnabled(true);
        getAutopilotInfoRequest();


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The last two animators are the pop animations, played when Back returns from the tasks
        // screen to this one.
        transaction.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in, R.animator.slide_fragment_horizontal_left_out, R.animator.slide_fragment_horizontal_left_in, R.animator.slide_fragment_horizontal_right_out);
        switch (v.getId()) {
            case R.id.iv_tasks:
                transaction.addToBackStack(null);
                transaction.replace(R.id.fragment_place, new TaskPageFragment());
                break;
            case R.id.iv_gallery:
                if (__AssertUI__()) {//activity未销毁时才打开图库
                    boolean connectedStatus = ((HomePageActivity) getActivity()).getConnectedStatus();
                    Intent intent = new Intent(mContext, GalleryActivity.class);
                    intent.putExtra("connectedStatus", connectedStatus);
                    startActivity(intent);
                }
                break;

        }
        // The gallery case replaces nothing; its empty transaction is committed but not put on
        // the back stack.
        transaction.commit();
        // Runs the committed transaction at once instead of on a later pass of the main loop.
        fm.executePendingTransactions();
    }

    /**
     * 发送GetAutopilotInfoRequest请求
     */
    private void getAutopilotInfoRequest() {
        mGetAutopilotInfoRequest = new GetAutopilotInfoRequest();
        // Sent with null as the last argument, and nothing in this fragment handles a reply.
        RequestManager.sendRequest(mContext, mGetAutopilotInfoRequest, null);

    }


}
