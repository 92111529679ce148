/*
 * Shows a full-screen confirmation popup with a message and yes/no buttons, and dims the host
 * activity while it is open. The constructor inflates the layout and wires the clicks.
 * showAtLocation dims the window to 0.3 alpha and dismiss restores it to 1. Dismissal is gated by
 * the setOndissable flag, which only a button tap, an allowed background tap or setOnDissable can
 * set. The back key is swallowed, so the caller's listeners decide when the popup closes.
 */
package com.fentarel.android.flyingcamera.fpv.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;

public class FPVOperationPopupWindow extends PopupWindow implements View.OnClickListener {
    LinearLayout ll_popmain;
    private View conentView;
    public OnSureClickListener mOnSureClickListener;
    public OnCancelClickListener mOnCancelClickListener;
    private Activity mActivity;
    private TextView tv_msg;
    private Button tv_no, tv_yes;
    /**
     * Gate for dismiss(): while false, every dismiss call is ignored and the popup stays open,
     * including calls PopupWindow makes itself.
     */
    private boolean setOndissable = false;
    /**
     * When false, taps on the background layout do nothing instead of closing the popup.
     */
    private boolean isOutSideClickAble= true ;


    @SuppressLint("InflateParams")
    public FPVOperationPopupWindow(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.fpv_opretion_popwindow, null);
        // The popup is sized to the whole display, so its background layout fills the screen and
        // receives taps anywhere.
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w);
        // 设置弹出窗体的高
        this.setHeight(h);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体外部不可触摸
        this.setOutsideTouchable(false);
        //刷新状态
        this.update();
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(null);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);

        tv_msg = (TextView) conentView.findViewById(R.id.tv_msg);
        tv_no = (Button) conentView.findViewById(R.id.tv_no);
        tv_yes = (Button) conentView.findViewById(R.id.tv_yes);
        ll_popmain = (LinearLayout) conentView.findViewById(R.id.ll_popmain);

        tv_no.setOnClickListener(this);
        tv_yes.setOnClickListener(this);
        ll_popmain.setOnClickListener(this);
        mActivity = context;

        conentView.setFocusable(true);
        conentView.setFocusableInTouchMode(true);
        conentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Consuming the back key keeps the popup open; returning false lets every other
                // key pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {//按返回键
                    return true;
                }

                return false;
            }
        });

    }

    public void setMsg(String msg) {
        tv_msg.setText(msg);
    }
    public void setMsg(int resid) {
        tv_msg.setText(resid);
    }

    public void setSureBtnMsg(String msg) {
        tv_yes.setText(msg);
    }

    public void setCancelBtnMsg(String msg) {
        tv_no.setText(msg);
    }

    public void setOutSideClickAble(boolean b){
        isOutSideClickAble = b;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no:
                // A button tap only arms dismissal, and the popup closes when the listener calls
                // dismiss(). The listener is called without a null check, so it must be set before
                // the popup is shown.
                setOndissable = true;
                mOnCancelClickListener.onCancelClick();
                break;
            case R.id.tv_yes:
                setOndissable = true;
                mOnSureClickListener.onSureClick();
                break;
            // A tap on the background layout closes the popup directly, but only while outside
            // clicks are allowed.
            case R.id.ll_popmain:
                if(isOutSideClickAble){
                    setOndissable = true;
                    dismiss();
                }

                break;
            default:
                break;
        }
    }

    public void setOnSureClickListener(OnSureClickListener mOnSureClickListener) {
        this.mOnSureClickListener = mOnSureClickListener;
    }

    public void main_click(View view) {
        dismiss();
    }

    public void setOnCancelClickListener(OnCancelClickListener mOnCancelClickListener) {
        this.mOnCancelClickListener = mOnCancelClickListener;
    }

    public interface OnSureClickListener {
        void onSureClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, so the content behind the popup fades; 1
        // restores full opacity.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // The flag is never reset here, so once it is armed, later dismiss calls on the same
        // instance also take effect.
        if (setOndissable) {
            super.dismiss();
            backgroundAlpha(1f);
        }
    }


    public void setOnDissable(boolean setDissable) {

        setOndissable = setDissable;

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        backgroundAlpha(0.3f);
    }
}
