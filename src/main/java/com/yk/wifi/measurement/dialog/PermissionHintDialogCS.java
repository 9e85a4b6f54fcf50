/*
 * Two-action hint dialog: the close image only dismisses, while the jump text first fires the
 * optional OnBZClickLisenter callback and then dismisses. The layout id, width scale 0.8 and null
 * animations are returned to CommonDialogCS through its overridden getters.
 */
package com.yk.wifi.measurement.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yk.wifi.measurement.R;

public class PermissionHintDialogCS extends CommonDialogCS {

    public PermissionHintDialogCS(Context context) {
        super(context);
    }

    @Override
    public void init() {
        ImageView imgClose = findViewById(2131231022);
        TextView jumpsTv = findViewById(R.id.tv_jump);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        jumpsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; with none set, the jump text behaves like the close
                // image.
                if (onBZClickLisenter != null) {
                    onBZClickLisenter.onBzClick();
                }
                dismiss();
            }
        });
    }

    /**
     * Set through setOnBZClickLisenter and read only when the jump text is clicked, so whatever
     * value was set last before the click is used.
     */
    public OnBZClickLisenter onBZClickLisenter;

    public void setOnBZClickLisenter(OnBZClickLisenter onBZClickLisenter) {
        this.onBZClickLisenter = onBZClickLisenter;
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_permission_hint;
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

    //点击确定的回调
    public interface OnBZClickLisenter {
        void onBzClick();
    }
}
