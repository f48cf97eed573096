package com.privilin.loginplugin.views;

import android.view.animation.Animation;

import com.privilin.loginplugin.ZHUserInfo;

final class FloatSlideEndListener implements Animation.AnimationListener {
    private ZHFloateWindow floatWindow;

    FloatSlideEndListener(ZHFloateWindow floatWindow) {
        this.floatWindow = floatWindow;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Visibility 4 is INVISIBLE and 0 is VISIBLE. The badge is hidden when getAcRed() is true.
        if (ZHUserInfo.getInstance().getAcRed()) {
            this.floatWindow.activityBadge.setVisibility(4);
        } else {
            this.floatWindow.activityBadge.setVisibility(0);
        }
        // The badge is shown only with a new message or a positive total, and only while the menu
        // is not GONE. This listener never hides it.
        if (!(!this.floatWindow.hasNewMessage && ZHUserInfo.getInstance().getMessageTotalNum() <= 0 || this.floatWindow.menuView.getVisibility() == 8)) {
            this.floatWindow.messageBadge.setVisibility(0);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
