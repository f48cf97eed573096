/*
 * Builds a Toast whose view is made in code instead of inflated: a wrap-content container holds a
 * fixed-height background strip, and the text is centred inside that strip. The factory is static
 * and returns a plain Toast, so the caller still has to call show() on the result.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

public final class CustomToast extends Toast {

    protected CustomToast() {
        super(null);
    }

    /**
     * Only exactly Gravity.BOTTOM or Gravity.TOP gets a 50 px vertical offset from that edge. Any
     * other value, including combined flags such as BOTTOM|CENTER_HORIZONTAL, gets no offset.
     * duration goes to setDuration unchanged.
     */
    public static Toast makeToast(Context context, int gravity, CharSequence charSequence, int duration) {
        Toast mToast = new Toast(context);
        RelativeLayout contentView = new RelativeLayout(context);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(contentParams);

        RelativeLayout bgLayout = new RelativeLayout(context);
        // The strip's height is fixed at 45 dp converted to pixels, and its width follows the
        // text.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, PayUtils.dpToPx(45, context));
        bgLayout.setBackgroundDrawable(ResourceLoader.getInstance(context).getDrawable("bg_toast.png"));
        bgLayout.setLayoutParams(params1);

        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setText(charSequence);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(PayUtils.spToPx(9, context));
        textView.setLayoutParams(params2);

        // contentView holds bgLayout, and bgLayout holds the text, so CENTER_IN_PARENT centres the
        // text within the background strip.
        contentView.addView(bgLayout);
        bgLayout.addView(textView);

        mToast.setView(contentView);
        if (gravity == Gravity.BOTTOM || gravity == Gravity.TOP) {
            mToast.setGravity(gravity, 0, 50);
        } else {
            mToast.setGravity(gravity, 0, 0);
        }
        mToast.setDuration(duration);
        return mToast;
    }
}
