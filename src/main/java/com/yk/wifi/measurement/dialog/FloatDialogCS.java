/*
 * Dialog that shows a two-colour prompt; its button dismisses the dialog, opens a vendor-specific
 * permission screen, then launches CSUsageDialogActivity half a second later. The close icon
 * instead notifies the optional MyOnDismissListener, cancels any delayed launch still queued on
 * mHandler, and dismisses. The layout, width scale and absent animations are supplied to
 * CommonDialogCS through the overridden getters.
 */
package com.yk.wifi.measurement.dialog;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yk.wifi.measurement.R;
import com.yk.wifi.measurement.ui.mine.CSUsageDialogActivity;
import com.yk.wifi.measurement.util.AppRomutils;
import com.yk.wifi.measurement.util.DeviceUtils;
import com.yk.wifi.measurement.util.SpanUtils;

public class FloatDialogCS extends CommonDialogCS {

    public Context mContext;
    /**
     * Bound to the main looper so the delayed activity launch runs on the UI thread; both click
     * handlers share it.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public MyOnDismissListener dismissListener;

    public FloatDialogCS(Context context) {
        super(context);
        this.mContext = context;
    }
    @Override
    public void init() {
        ImageView mIvCancel = findViewById(R.id.iv_cancel);
        TextView mTvButton = findViewById(R.id.tv_button);
        TextView mTvContent = findViewById(R.id.tv_content);
        SpanUtils.with(mTvContent)
                .append("监测到手机存在")
                .append("安全隐患").setForegroundColor(Color.parseColor("#FF3B07"))
                .appendLine()
                .append("点击下方").setForegroundColor(Color.parseColor("#FF3B07"))
                .append("按钮，开启实时保护")
                .create();
        mTvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only a manufacturer string exactly equal to lowercase "vivo" takes the vivo
                // path; any other value, including a different case, uses the generic
                // floating-window request, whose cast requires mContext to be an Activity.
                if("vivo".equals(DeviceUtils.getManufacturer())){
                    AppRomutils.goVivoMainager(mContext);
                }else {
                    AppRomutils.requestFloatPermission((Activity) mContext);
                }
                // The launch is posted 500 ms later rather than run directly; the cancel icon's
                // removeCallbacksAndMessages is what can still stop it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, CSUsageDialogActivity.class);
                        mContext.startActivity(intent);
                    }
                }, 500);
            }
        });
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before pending callbacks are cleared and before the dialog
                // closes.
                if (dismissListener!=null){
                    dismissListener.onDismiss();
                }
                mHandler.removeCallbacksAndMessages(null);
                dismiss();
            }
        });
    }

    public void setMyOnDismissListener(MyOnDismissListener listener){
        dismissListener = listener;
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_enter_float;
    }

    @Override
    public AnimatorSet setEnterAnim() {
        return null;
    }

    @Override
    public AnimatorSet setExitAnim() {
        return null;
    }

    @Override
    public float setWidthScale() {
        return 0.8F;
    }

    public interface MyOnDismissListener{
        public void onDismiss();
    }
}
