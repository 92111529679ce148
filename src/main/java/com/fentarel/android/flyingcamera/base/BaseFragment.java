/*
 * Gives platform fragments a fixed onCreateView sequence. setContainer must supply the content
 * view through one of the setContentView overloads, then init and setListener run and that view is
 * returned. Debug toasts and the progress dialog are delegated to the host activity, which must be
 * a BaseActivity. Each delegation is skipped while the fragment is detached or its activity is
 * finishing.
 */
package com.fentarel.android.flyingcamera.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.settings.MyApplication;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected MyApplication mApplication;
    protected Context mContext;
    protected LayoutInflater mInflater;

    protected abstract void setContainer();

    protected abstract void init();

    protected abstract void setListener();

    /**
     * Kept only so setContentView(int) can inflate with the parent's layout params; passing false
     * leaves attaching to the fragment framework.
     */
    private ViewGroup container;
    protected View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mApplication = MyApplication.getInstance();
        mContext = mApplication.getContext();
        this.mInflater = inflater;
        this.container = container;
        setContainer();
        // Throws IllegalStateException if setContainer did not set contentView, so init never runs
        // against a null view.
        validateContainer();
        init();
        setListener();
        return contentView;
    }

    protected void setContentView(int layoutResID) {
        contentView = mInflater.inflate(layoutResID, container, false);
    }

    protected void setContentView(View view) {
        contentView = view;
    }

    private void validateContainer() {
        if (this.contentView == null) {
            throw new IllegalStateException("Please set the contentView at first!");
        }
    }

    /**
     * Unchecked cast like BaseActivity.getView, but it searches only contentView, so it works only
     * after setContentView.
     */
    protected <T extends View> T getView(int intResID) {
        return (T) contentView.findViewById(intResID);
    }

    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    protected void showDebugToast(final String debugInfo, final int errorCode) {
        if (__AssertUI__()) {
            // The cast throws ClassCastException if the host activity does not extend
            // BaseActivity.
            BaseActivity activity = (BaseActivity) getActivity();
            activity.showDebugToast(debugInfo, errorCode);
        }
    }

    protected void showDebugToast(final int debugInfoId, final int errorCode) {
        if (__AssertUI__()) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.showDebugToast(debugInfoId, errorCode);
        }
    }

    protected void showDebugToast(final String debugInfo) {
        if (__AssertUI__()) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.showDebugToast(debugInfo);
        }
    }

    protected void showDebugToast(final int debugInfoId) {
        if (__AssertUI__()) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.showDebugToast(debugInfoId);
        }
    }

    public void showProgressDialog() {
        if (__AssertUI__()) {
            BaseActivity activity = (BaseActivity) getActivity();
            // Fragments cannot choose a message; the dialog always opens with the R.string.nil
            // resource.
            activity.showProgressDialog(R.string.nil);
        }
    }

    public void closeProgressDialog() {
        if (__AssertUI__()) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.closeProgressDialog();
        }
    }

    /**
     * Despite the parameter name, the id is looked up as a string resource through the application
     * context.
     */
    public String getLocalString(int layoutId) {
        return mContext.getResources().getString(layoutId);
    }

    /**
     * True only while attached to an activity that is not finishing; every delegating helper
     * checks it first.
     */
    protected final boolean __AssertUI__() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
