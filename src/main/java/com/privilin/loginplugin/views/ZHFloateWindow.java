package com.privilin.loginplugin.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.payPlugin.PayUtils;

/**
 * The SDK's floating icon over the game. It is added to the current activity's window, can be
 * dragged and docks to the left or right edge. A player not yet signed for Alipay password-free
 * payment gets a menu that offers it; a signed player's tap hands "101" to the action callback,
 * which opens the account centre. It carries the red dot of new user state.
 */
public class ZHFloateWindow implements View.OnClickListener {

    public enum FloateState {
        shrinkToLeft, shrinkToRight, moveToLeft, moveToRight
    }

    private static ZHFloateWindow instance;
    static WindowManager windowManager;
    static WindowManager.LayoutParams windowParams;

    Context context;
    LinearLayout floatView;
    View menuView;
    private TextView menuText;
    View activityBadge;
    View messageBadge;
    LinearLayout.LayoutParams iconParams;
    FloateState floateState = FloateState.shrinkToLeft;
    boolean expanded;
    boolean needsReposition;
    boolean hasNewMessage;
    Handler handler = new FloatRedrawHandler(Looper.getMainLooper());
    Runnable refreshTask = new FloatRefreshTask(this);
    StringCallback actionHandler;
    private FrameLayout iconView;
    private View redDot;
    private boolean redDotVisible;
    private boolean attached;
    private boolean showing;

    public static synchronized ZHFloateWindow getInstance() {
        if (instance == null) {
            instance = new ZHFloateWindow();
        }
        return instance;
    }

    public static ZHFloateWindow instance() {
        return getInstance();
    }

    /** A gesture whose window moved less than 10 px each way is a tap. */
    static boolean isClick(int startX, int startY, int endX, int endY) {
        return Math.abs(endX - startX) < 10 && Math.abs(endY - startY) < 10;
    }

    public Context getContext() {
        return context;
    }

    /** Moves the float to the window of the given (activity) context; null keeps the current one. */
    public void setContext(Context context) {
        if (context == null || context == this.context) {
            return;
        }
        detach();
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void init() {
        Context ctx = context;
        ResourceLoader resources = ResourceLoader.getInstance(ctx);
        int size = PayUtils.dpToPx(48, ctx);
        SharedPreferences sp = ctx.getSharedPreferences("zh_float", Context.MODE_PRIVATE);
        windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.x = sp.getInt("x", 0);
        windowParams.y = sp.getInt("y", PayUtils.dpToPx(80, ctx));
        floateState = windowParams.x > 0 ? FloateState.shrinkToRight : FloateState.shrinkToLeft;

        floatView = new LinearLayout(ctx);
        floatView.setOrientation(LinearLayout.HORIZONTAL);
        floatView.setGravity(Gravity.CENTER_VERTICAL);

        iconView = new FrameLayout(ctx);
        iconParams = new LinearLayout.LayoutParams(size, size);
        iconParams.gravity = Gravity.LEFT;
        iconView.setLayoutParams(iconParams);
        iconView.setBackground(resources.getDrawable("ZHPrivilinLogo.png"));
        iconView.setOnTouchListener(new FloatTouchListener(this));
        redDot = newBadge(resources, Gravity.RIGHT | Gravity.TOP);
        iconView.addView(redDot);

        FrameLayout menu = new FrameLayout(ctx);
        menu.setBackground(PayUtils.createRoundRectDrawable(-1, Paint.Style.FILL, ctx));
        menuText = new TextView(ctx);
        menuText.setTextColor(Color.DKGRAY);
        menuText.setPadding(size / 3, size / 4, size / 3, size / 4);
        menu.addView(menuText);
        activityBadge = newBadge(resources, Gravity.LEFT | Gravity.TOP);
        messageBadge = newBadge(resources, Gravity.RIGHT | Gravity.TOP);
        menu.addView(activityBadge);
        menu.addView(messageBadge);
        menu.setVisibility(View.GONE);
        menu.setOnClickListener(this);
        menuView = menu;

        floatView.addView(iconView);
        floatView.addView(menuView);
        invalidate();
    }

    private View newBadge(ResourceLoader resources, int gravity) {
        View badge = new View(context);
        int dot = PayUtils.dpToPx(10, context);
        badge.setLayoutParams(new FrameLayout.LayoutParams(dot, dot, gravity));
        badge.setBackground(resources.getDrawable("zh_red_round.png"));
        badge.setVisibility(View.INVISIBLE);
        return badge;
    }

    public void setActionCallback(StringCallback callback) {
        actionHandler = callback;
    }

    public void show() {
        if (floatView == null || context == null) {
            return;
        }
        showing = true;
        if (!attached) {
            windowManager.addView(floatView, windowParams);
            attached = true;
        }
        floatView.setVisibility(View.VISIBLE);
        resetAutoHide();
        handler.postDelayed(refreshTask, 3000L);
    }

    public void hide() {
        showing = false;
        resetAutoHide();
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /** Back in a game activity: the menu is closed and the float docks to its side. */
    public void resume() {
        expanded = false;
        if (menuView != null) {
            menuView.setVisibility(View.GONE);
        }
    }

    public void invalidate() {
        if (floatView == null) {
            return;
        }
        redDot.setVisibility(redDotVisible ? View.VISIBLE : View.INVISIBLE);
        boolean menuShown = menuView.getVisibility() != View.GONE;
        activityBadge.setVisibility(menuShown && !ZHUserInfo.getInstance().getAcRed() ? View.VISIBLE : View.INVISIBLE);
        messageBadge.setVisibility(menuShown && (hasNewMessage || ZHUserInfo.getInstance().getMessageTotalNum() > 0)
                ? View.VISIBLE : View.INVISIBLE);
        floatView.invalidate();
    }

    public void refresh() {
        show();
        invalidate();
    }

    public void setRedDotVisible(boolean visible) {
        redDotVisible = visible;
    }

    public void restoreFloat() {
        show();
    }

    public void resetFloat() {
        show();
    }

    public void hideFloat() {
        hide();
    }

    public void hideWindow() {
        hide();
    }

    /** On touch down: the float comes out of its faded rest. */
    void updateShrinkState(boolean shrunk) {
        resetAutoHide();
        needsReposition = shrunk;
        if (floatView != null) {
            floatView.setAlpha(1f);
        }
    }

    /** Docks the float to its side, closes the menu and fades it to rest. */
    void refreshFloatState() {
        if (floatView == null || !attached) {
            return;
        }
        boolean left = floateState == FloateState.shrinkToLeft || floateState == FloateState.moveToLeft;
        if (left) {
            applyLeftLayout();
        } else {
            applyRightLayout();
        }
        windowParams.x = left ? 0 : context.getResources().getDisplayMetrics().widthPixels - iconParams.width;
        menuView.setVisibility(View.GONE);
        expanded = false;
        windowManager.updateViewLayout(floatView, windowParams);
        AlphaAnimation fade = new AlphaAnimation(1f, 0.5f);
        fade.setDuration(300L);
        fade.setFillAfter(true);
        fade.setAnimationListener(new FloatFadeEndListener(this));
        floatView.startAnimation(fade);
        invalidate();
    }

    /** Menu to the right of the icon. */
    void applyLeftLayout() {
        if (floatView.getChildAt(0) != iconView) {
            floatView.removeView(iconView);
            floatView.addView(iconView, 0);
        }
    }

    /** Menu to the left of the icon. */
    void applyRightLayout() {
        if (floatView.getChildAt(0) == iconView) {
            floatView.removeView(iconView);
            floatView.addView(iconView);
        }
    }

    void persistPosition() {
        context.getSharedPreferences("zh_float", Context.MODE_PRIVATE).edit()
                .putInt("x", windowParams.x).putInt("y", windowParams.y).apply();
    }

    /** Opens the menu beside the icon. */
    void hideFloatHandle() {
        floatView.clearAnimation();
        // looked up here: the SDK builds the float before it loads its strings
        menuText.setText(PayUtils.getLoginString(context, "zh_float_menu"));
        menuView.setVisibility(View.VISIBLE);
        boolean left = floateState == FloateState.shrinkToLeft || floateState == FloateState.moveToLeft;
        TranslateAnimation slide = new TranslateAnimation(left ? -iconParams.width : iconParams.width, 0, 0, 0);
        slide.setDuration(200L);
        slide.setAnimationListener(new FloatSlideEndListener(this));
        menuView.startAnimation(slide);
        windowManager.updateViewLayout(floatView, windowParams);
    }

    void resetAutoHide() {
        handler.removeCallbacks(refreshTask);
    }

    /** A drag ended: dock to the nearer edge and keep the spot. */
    void onDragFinished() {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        floateState = windowParams.x < width / 2 ? FloateState.shrinkToLeft : FloateState.shrinkToRight;
        refreshFloatState();
        persistPosition();
    }

    /** A tap on the open menu hides the float and shows the player's Alipay password-free offer. */
    @Override
    public void onClick(View v) {
        resume();
        hideFloat();
        NoticeDialog dialog = new NoticeDialog(context);
        dialog.showActivityNotice(ZHUserInfo.getInstance().getAuthMessage(), "101", new AlipayClickListener(this, dialog));
    }

    private void detach() {
        if (attached && floatView != null) {
            try {
                windowManager.removeViewImmediate(floatView);
            } catch (RuntimeException e) {
                // The old activity's window is gone already, and the float with it.
            }
        }
        attached = false;
    }
}
