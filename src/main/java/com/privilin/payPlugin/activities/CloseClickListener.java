/*
 * Click handler for the close icon of the web payment page. It disables the icon, then asks the
 * activity to end the payment flow.
 */
package com.privilin.payPlugin.activities;

import android.view.View;
import android.widget.ImageView;

final class CloseClickListener implements View.OnClickListener {
    private PayWebControlActivity activity;
    private ImageView closeButton;

    @Override
    public final void onClick(View view) {
        // Disabling first stops further taps from being delivered, so finishPay runs once per tap
        // sequence.
        this.closeButton.setEnabled(false);
        activity.finishPay();
    }

    CloseClickListener(PayWebControlActivity activity, ImageView closeButton) {
        super();
        this.activity = activity;
        this.closeButton = closeButton;
    }
}
