/*
 * Drives the float window by touch. ACTION_DOWN records the pointer and the window origin,
 * ACTION_MOVE drags the window by the pointer's offset from that origin, and ACTION_UP tells a tap
 * from a drag by comparing where the window started with where it is now. A tap either toggles the
 * menu's expanded state or hands off to the window's action handler, then resets auto-hide and
 * posts a delayed refresh; a drag ends in onDragFinished. The listener changes the window's static
 * layout params and its floateState, expanded and needsReposition fields directly.
 */
package com.privilin.loginplugin.views;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayUtils;

final class FloatTouchListener implements View.OnTouchListener {
    private ZHFloateWindow floatWindow;
    /**
     * Raw pointer position at ACTION_DOWN; every later offset is measured from it.
     */
    private int downX;
    private int downY;
    /**
     * Window position at ACTION_DOWN, so the window follows the finger by the same offset without
     * jumping.
     */
    private int windowStartX;
    private int windowStartY;

    FloatTouchListener(ZHFloateWindow floatWindow) {
        this.floatWindow = floatWindow;
    }

    /**
     * Always returns true so the view receives the whole gesture.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // These hold pointer offsets from ACTION_DOWN, not absolute coordinates.
        int rawX;
        int rawY;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The shrink state is set when the menu is hidden and the float sits on the right.
                this.floatWindow.updateShrinkState(this.floatWindow.menuView.getVisibility() == View.GONE && (this.floatWindow.floateState == ZHFloateWindow.FloateState.shrinkToRight || this.floatWindow.floateState == ZHFloateWindow.FloateState.moveToRight));
                this.downX = (int) motionEvent.getRawX();
                this.downY = (int) motionEvent.getRawY();
                this.windowStartX = ZHFloateWindow.windowParams.x;
                this.windowStartY = ZHFloateWindow.windowParams.y;
                break;
            case MotionEvent.ACTION_UP:
                // Because ACTION_MOVE keeps windowParams updated, this compares the window's start
                // and end positions, so the gesture is judged by how far the window moved.
                if (ZHFloateWindow.isClick(this.windowStartX, this.windowStartY, ZHFloateWindow.windowParams.x, ZHFloateWindow.windowParams.y)) {
                    // On a cloud device a tap only records the event; the break leaves the switch,
                    // skipping the auto-hide reset, the state normalization and the delayed
                    // refresh.
                    if (PayUtils.isCloudDevice()) {
                        new DataAnalysisProtocol(this.floatWindow.context).trackEvent("8", "103", PayUtils.joinWithTab("1"), this.floatWindow.context);
                        break;
                    } else if ("0".equals(ZHUserInfo.getInstance().getAliNoPwdAuth())) {
                        this.floatWindow.menuView.setOnClickListener(this.floatWindow);
                        // When expanded, the tap collapses the menu by recomputing the final
                        // position and shrinking to the side the sign of x points to, then
                        // refreshing.
                        if (this.floatWindow.expanded) {
                            rawX = ((int) motionEvent.getRawX()) - this.downX;
                            rawY = ((int) motionEvent.getRawY()) - this.downY;
                            ZHFloateWindow.windowParams.x = this.windowStartX + rawX;
                            ZHFloateWindow.windowParams.y = this.windowStartY + rawY;
                            if (ZHFloateWindow.windowParams.x < 0) {
                                this.floatWindow.floateState = ZHFloateWindow.FloateState.shrinkToLeft;
                            } else {
                                this.floatWindow.floateState = ZHFloateWindow.FloateState.shrinkToRight;
                            }
                            this.floatWindow.refreshFloatState();
                        } else {
                            // When collapsed, the layout snaps to a side and the new position is
                            // persisted only if a reposition is flagged; the handle is hidden
                            // either way.
                            if (this.floatWindow.needsReposition) {
                                rawX = ((int) motionEvent.getRawX()) - this.downX;
                                rawY = ((int) motionEvent.getRawY()) - this.downY;
                                ZHFloateWindow.windowParams.x = this.windowStartX + rawX;
                                ZHFloateWindow.windowParams.y = this.windowStartY + rawY;
                                if (ZHFloateWindow.windowParams.x < 0) {
                                    this.floatWindow.applyLeftLayout();
                                    // The icon is aligned opposite its docking side: RIGHT when
                                    // docked left, LEFT when docked right.
                                    this.floatWindow.iconParams.gravity = Gravity.RIGHT;
                                } else {
                                    this.floatWindow.applyRightLayout();
                                    this.floatWindow.iconParams.gravity = Gravity.LEFT;
                                }
                                ZHFloateWindow.windowManager.updateViewLayout(this.floatWindow.floatView, ZHFloateWindow.windowParams);
                                this.floatWindow.persistPosition();
                            }
                            this.floatWindow.hideFloatHandle();
                            new DataAnalysisProtocol(this.floatWindow.context).trackEvent("8", "103", PayUtils.joinWithTab("1", "3"), this.floatWindow.context);
                        }
                        // This toggles after either branch, so each tap alternates between
                        // expanding and collapsing.
                        this.floatWindow.expanded = !this.floatWindow.expanded;
                    } else {
                        new DataAnalysisProtocol(this.floatWindow.context).trackEvent("8", "103", PayUtils.joinWithTab("1"), this.floatWindow.context);
                        this.floatWindow.actionHandler.onResult("101");
                    }
                    this.floatWindow.resetAutoHide();
                    // A tap that followed some ACTION_MOVE may have left a move state, which is
                    // converted to the matching shrink state and layout.
                    if (this.floatWindow.floateState == ZHFloateWindow.FloateState.moveToLeft) {
                        this.floatWindow.floateState = ZHFloateWindow.FloateState.shrinkToLeft;
                        this.floatWindow.applyLeftLayout();
                    } else if (this.floatWindow.floateState == ZHFloateWindow.FloateState.moveToRight) {
                        this.floatWindow.floateState = ZHFloateWindow.FloateState.shrinkToRight;
                        this.floatWindow.applyRightLayout();
                    }
                    // The window's refresh task runs three seconds later on the window's handler.
                    this.floatWindow.handler.postDelayed(this.floatWindow.refreshTask, 3000L);
                } else {
                    this.floatWindow.onDragFinished();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: the pointer goes down at raw x 500 with window x 100. At raw x 380 the
                // offset is -120 and x becomes -20, so moveToLeft and the left layout are used.
                rawX = ((int) motionEvent.getRawX()) - this.downX;
                rawY = ((int) motionEvent.getRawY()) - this.downY;
                ZHFloateWindow.windowParams.x = this.windowStartX + rawX;
                ZHFloateWindow.windowParams.y = this.windowStartY + rawY;
                if (ZHFloateWindow.windowParams.x < 0) {
                    this.floatWindow.floateState = ZHFloateWindow.FloateState.moveToLeft;
                    this.floatWindow.applyLeftLayout();
                    // 5 and 3 are Gravity.RIGHT and Gravity.LEFT, giving the same opposite-side
                    // alignment as the tap branch.
                    this.floatWindow.iconParams.gravity = 5;
                } else {
                    this.floatWindow.floateState = ZHFloateWindow.FloateState.moveToRight;
                    this.floatWindow.applyRightLayout();
                    this.floatWindow.iconParams.gravity = 3;
                }
                // The layout is applied on every move so the window tracks the finger live.
                ZHFloateWindow.windowManager.updateViewLayout(this.floatWindow.floatView, ZHFloateWindow.windowParams);
                break;
        }
        return true;
    }
}
