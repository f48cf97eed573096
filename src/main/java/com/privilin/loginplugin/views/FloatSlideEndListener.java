/*
 * Listener for the float window's slide animation; when the slide ends, the activity and message
 * badges are restored from the user info singleton and the window's message flag and menu
 * visibility.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.view.animation.Animation;

import com.privilin.loginplugin.ZHUserInfo;

final class FloatSlideEndListener implements Animation.AnimationListener {
    private ZHFloateWindow floatWindow;

    FloatSlideEndListener(ZHFloateWindow floatWindow) {
        this.floatWindow = floatWindow;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The badge is hidden when getAcRed() is true.
        if (ZHUserInfo.getInstance().getAcRed()) {
            this.floatWindow.activityBadge.setVisibility(View.INVISIBLE);
        } else {
            this.floatWindow.activityBadge.setVisibility(View.VISIBLE);
        }
        // The message badge is shown only when a new message is flagged or the total message count
        // is above zero, and the menu view is not GONE; nothing here hides it.
        if (!(!this.floatWindow.hasNewMessage && ZHUserInfo.getInstance().getMessageTotalNum() <= 0 || this.floatWindow.menuView.getVisibility() == View.GONE)) {
            this.floatWindow.messageBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
