/*
 * Builds one of three pop-ups entirely in code and shows it: a notice with a single confirm
 * button, an activity notice with two buttons side by side, and a payment prompt showing a price
 * with two payment buttons and a close icon. Each show method builds its view tree into the shared
 * contentLayout field and calls show() last, because onCreate passes that field to setContentView
 * when the dialog window is created. The overridden show() and dismiss() call
 * ZHLoginSDK.setFloatVisible with true and false, so those calls follow every appearance and
 * dismissal made through them. The plain notice and the payment prompt also send a
 * DataAnalysisProtocol event once the dialog is on screen.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.MessageContent;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.utils.PayType;

/**
 * The dialog does not use AlertDialog's title or button setters; its whole content is the view
 * that a show method builds before the first show().
 */
public final class NoticeDialog extends AlertDialog {
    /**
     * Used to create every view, convert dp and sp values, look up strings and build the analytics
     * helper.
     */
    Context mContext;
    /**
     * Set by each show method and read by onCreate. It is null until one of them runs, so calling
     * show() directly would pass null to setContentView.
     */
    private LinearLayout contentLayout;

    /**
     * Only stores the context; no view exists until a show method runs.
     */
    public NoticeDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Builds a vertical layout of title, body text and a centered confirm button. A null
     * messageContent returns at once, and nothing is shown or tracked.
     */
    public final void showNotice(MessageContent messageContent) {
        if (messageContent == null) {
            return;
        }
        contentLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentParams);
        // The top padding is 0 because the title's 11dp top margin supplies that gap; the sides
        // get 15dp and the bottom gets 10dp.
        contentLayout.setPadding(PayUtils.dpToPx(15, mContext),
                0, PayUtils.dpToPx(15, mContext), PayUtils.dpToPx(10, mContext));
        contentLayout.setBackgroundDrawable(PayUtils.createRoundRectDrawable(Color.WHITE, Style.FILL, mContext));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);


        TextView titleText = new TextView(mContext);
        // The fixed 290dp title is the widest child, so with 15dp padding on each side the content
        // is about 320dp wide. That width is what the WRAP_CONTENT window set in onCreate takes
        // on.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(PayUtils.dpToPx(290, mContext),
                LayoutParams.WRAP_CONTENT);
        textParams.topMargin = PayUtils.dpToPx(11, mContext);
        textParams.bottomMargin = PayUtils.dpToPx(12, mContext);
        titleText.setLayoutParams(textParams);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(PayUtils.spToPx(11, mContext));
        titleText.setText(messageContent.getTitle());

        TextView contentText = new TextView(mContext);
        LinearLayout.LayoutParams textParams1 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams1.bottomMargin = PayUtils.dpToPx(15, mContext);
        contentText.setLayoutParams(textParams1);
        contentText.setTextColor(0xFF666666);
        contentText.setTextSize(PayUtils.spToPx(9, mContext));
        contentText.setText(messageContent.getContent());

        TextView confirmText = new TextView(mContext);
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                PayUtils.dpToPx(35, mContext));
        confirmParams.gravity = Gravity.CENTER;
        confirmText.setGravity(Gravity.CENTER);
        confirmText.setTextSize(PayUtils.spToPx(9, mContext));
        confirmText.setTextColor(Color.WHITE);
        // The listener is given this dialog instance.
        confirmText.setOnClickListener(new DismissClickListener(this));
        confirmText.setBackgroundDrawable(PayUtils.createRoundRectDrawable(0xFFF8302B, Style.FILL, mContext));
        confirmText.setLayoutParams(confirmParams);
        confirmText.setPadding(PayUtils.dpToPx(18, mContext), 0, PayUtils.dpToPx(18, mContext), 0);
        // The label comes from the login string table under the key "ensure", not from
        // messageContent.
        confirmText.setText(PayUtils.getLoginString(mContext, "ensure"));


        contentLayout.addView(titleText);
        contentLayout.addView(contentText);
        contentLayout.addView(confirmText);

        // show() must come after the tree is complete, because it triggers onCreate, which reads
        // contentLayout. The event below is sent only after show() returns.
        show();
        DataAnalysisProtocol dataAnalysisProtocol = new DataAnalysisProtocol(mContext);
        // The event codes and the empty third argument are passed as literal values.
        dataAnalysisProtocol.trackEvent("10", "201", "", mContext);

    }

    /**
     * Builds the same title and body, then a full-width row with one button at each edge. When
     * PayUtils.isCloudDevice() is true, it returns without building or showing anything. There is
     * no null check here, so callers must pass a non-null messageContent, because its getters are
     * called directly.
     */
    public final void showActivityNotice(MessageContent messageContent, String string, View.OnClickListener onClickListener) {
        if (PayUtils.isCloudDevice()) {
            return;
        }
        contentLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setPadding(PayUtils.dpToPx(15, mContext),
                0, PayUtils.dpToPx(15, mContext), PayUtils.dpToPx(10, mContext));
        contentLayout.setBackgroundDrawable(PayUtils.createRoundRectDrawable(Color.WHITE, Style.FILL, mContext));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);


        TextView titleText = new TextView(mContext);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(PayUtils.dpToPx(290, mContext),
                LayoutParams.WRAP_CONTENT);
        textParams.topMargin = PayUtils.dpToPx(11, mContext);
        textParams.bottomMargin = PayUtils.dpToPx(12, mContext);
        titleText.setTextColor(Color.BLACK);
        titleText.setLayoutParams(textParams);
        titleText.setTextSize(PayUtils.spToPx(11, mContext));
        titleText.setText(messageContent.getTitle());

        TextView contentText = new TextView(mContext);
        LinearLayout.LayoutParams textParams1 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams1.bottomMargin = PayUtils.dpToPx(15, mContext);
        contentText.setLayoutParams(textParams1);
        contentText.setTextColor(0xFF666666);
        contentText.setTextSize(PayUtils.spToPx(9, mContext));
        contentText.setText(messageContent.getContent());

        // The row is MATCH_PARENT, so the ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT rules push the
        // two buttons to opposite ends of the roughly 290dp content width.
        RelativeLayout confirmLayout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.CENTER;
        confirmLayout.setLayoutParams(layoutParam);

        TextView confirmText = new TextView(mContext);
        RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                PayUtils.dpToPx(35, mContext));
        confirmParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        confirmText.setGravity(Gravity.CENTER);
        confirmText.setTextSize(PayUtils.spToPx(9, mContext));
        confirmText.setTextColor(Color.WHITE);
        confirmText.setPadding(PayUtils.dpToPx(22, mContext), 0, PayUtils.dpToPx(22, mContext), 0);
        confirmText.setBackgroundDrawable(PayUtils.createRoundRectDrawable(0xFFF8302B, Style.FILL, mContext));
        confirmText.setLayoutParams(confirmParams);
        confirmText.setText(PayUtils.getLoginString(mContext, "tnp_activity"));
        // ProtocolClickListener is given this dialog and the caller's string.
        confirmText.setOnClickListener(new ProtocolClickListener(this, string));
        confirmLayout.addView(confirmText);
        TextView confirmText1 = new TextView(mContext);
        RelativeLayout.LayoutParams confirmParams1 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                PayUtils.dpToPx(35, mContext));

        confirmText1.setGravity(Gravity.CENTER);
        confirmText1.setPadding(PayUtils.dpToPx(18, mContext), 0, PayUtils.dpToPx(18, mContext), 0);
        confirmParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        confirmText1.setTextSize(PayUtils.spToPx(9, mContext));
        confirmText1.setTextColor(Color.WHITE);
        confirmText1.setBackgroundDrawable(PayUtils.createRoundRectDrawable(0xFFF8302B, Style.FILL, mContext));
        confirmText1.setLayoutParams(confirmParams1);
        confirmText1.setText(PayUtils.getLoginString(mContext, "take_part_in_activities"));
        confirmLayout.addView(confirmText1);
        // The caller's listener is attached unchanged. This method does not wrap it, so whether
        // the button also closes the dialog depends on that listener.
        confirmText1.setOnClickListener(onClickListener);
        contentLayout.addView(titleText);
        contentLayout.addView(contentText);
        contentLayout.addView(confirmLayout);
        // Unlike the other two paths, this one sends no analytics event.
        show();
    }

    /**
     * Builds the payment prompt: a header with a title and a close icon, the price, and a row with
     * two equal-width buttons. activity and onPayListener are used only by handing them to the
     * button listeners.
     */
    public final void showExemptPasswordPay(ZHPayOrderInfo payOrderInfo, Activity activity, OnPayListener onPayListener) {
        contentLayout = new LinearLayout(mContext);
        // The root's params are plain ViewGroup.LayoutParams here rather than the LinearLayout
        // variety used in the other methods.
        LayoutParams contentParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setPadding(PayUtils.dpToPx(10, mContext),
                0, PayUtils.dpToPx(10, mContext), PayUtils.dpToPx(10, mContext));
        contentLayout.setBackgroundDrawable(PayUtils.createRoundRectDrawable(Color.WHITE, Style.FILL, mContext));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        // A 240dp header plus 10dp side padding makes this dialog about 260dp wide once the window
        // wraps its content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PayUtils.dpToPx(240, mContext), LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(params);

        TextView titleText = new TextView(mContext);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The title spans the whole header with its text centered. The close button, added later
        // to the same RelativeLayout, overlaps its right end.
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        textParams.topMargin = PayUtils.dpToPx(8, mContext);
        textParams.bottomMargin = PayUtils.dpToPx(13, mContext);
        titleText.setLayoutParams(textParams);
        titleText.setTextColor(0xff666666);
        titleText.setTextSize(PayUtils.spToPx(11, mContext));
        titleText.setText(PayUtils.getLoginString(mContext, "exempt_password_pay_title"));

        ImageButton closeButton = new ImageButton(mContext);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                PayUtils.dpToPx(30, mContext), PayUtils.dpToPx(30, mContext));
        closeParams.topMargin = PayUtils.dpToPx(5, mContext);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        // In the 30dp square, 10dp of padding on the left and bottom leaves a 20dp area in the
        // top-right corner, and FIT_CENTER scales the icon into it.
        closeButton.setPadding(PayUtils.dpToPx(10, mContext), PayUtils.dpToPx(0, mContext),
                PayUtils.dpToPx(0, mContext), PayUtils.dpToPx(10, mContext));
        closeButton.setScaleType(ScaleType.FIT_CENTER);
        // The icon switches between the normal and pressed images loaded by ResourceLoader.
        closeButton.setImageDrawable(PayUtils.createPressedSelector(
                ResourceLoader.getInstance(mContext).getDrawable("close_w_normal.png"),
                ResourceLoader.getInstance(mContext).getDrawable("close_w_press.png"), null));
        closeButton.setLayoutParams(closeParams);
        // ReportClickListener is given this dialog.
        closeButton.setOnClickListener(new ReportClickListener(this));

        TextView priceText = new TextView(mContext);
        LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        priceParams.bottomMargin = PayUtils.dpToPx(14, mContext);
        priceText.setGravity(Gravity.CENTER_HORIZONTAL);
        priceText.setTextColor(0xff000000);
        priceText.setLayoutParams(priceParams);
        priceText.setTextSize(PayUtils.spToPx(18, mContext));
        // The currency symbol string is concatenated with goodPrice's string form, with no
        // formatting applied.
        priceText.setText(PayUtils.getLoginString(mContext, "symbol_yuan") + payOrderInfo.goodPrice);

        LinearLayout buttonLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayoutParams.gravity = Gravity.CENTER;
        buttonLayout.setLayoutParams(buttonLayoutParams);

        TextView phonePayText = new TextView(mContext);
        LinearLayout.LayoutParams phonePayParams = new LinearLayout.LayoutParams(
                0, PayUtils.dpToPx(35, mContext), 1f);
        phonePayParams.rightMargin = PayUtils.dpToPx(10, mContext);
        phonePayParams.gravity = Gravity.CENTER;
        phonePayText.setGravity(Gravity.CENTER);
        phonePayText.setTextSize(PayUtils.spToPx(9, mContext));
        phonePayText.setTextColor(Color.WHITE);
        phonePayText.setBackgroundDrawable(PayUtils.createRoundRectDrawable(0xFFF8302B, Style.FILL, mContext));
        phonePayText.setLayoutParams(phonePayParams);
        phonePayText.setText(PayUtils.getLoginString(mContext, "other_pay_type"));
        buttonLayout.addView(phonePayText);
        // PayClickListener is given the dialog, the order, the activity and the pay listener.
        phonePayText.setOnClickListener(new PayClickListener(this, payOrderInfo, activity, onPayListener));

        TextView aliPayText = new TextView(mContext);
        LinearLayout.LayoutParams aliPayParams = new LinearLayout.LayoutParams(
                0, PayUtils.dpToPx(35, mContext), 1f);
        aliPayParams.gravity = Gravity.CENTER;
        aliPayText.setGravity(Gravity.CENTER);
        aliPayText.setTextSize(PayUtils.spToPx(9, mContext));
        aliPayText.setTextColor(Color.WHITE);
        aliPayText.setBackgroundDrawable(PayUtils.createRoundRectDrawable(0xFFF8302B, Style.FILL, mContext));
        aliPayText.setLayoutParams(aliPayParams);
        // the pay type name is either a string resource key or already display text
        if (PayType.ALI_MM.getName().equals("ali_pay_name")) {
            aliPayText.setText(PayUtils.getLoginString(mContext, PayType.ALI_MM.getName()));
        } else {
            aliPayText.setText(PayType.ALI_MM.getName());
        }
        buttonLayout.addView(aliPayText);
        // OrderPayClickListener is given the dialog, the pay listener and the order, but not the
        // activity.
        aliPayText.setOnClickListener(new OrderPayClickListener(this, onPayListener, payOrderInfo));

        // The title is added before the close button so the button is drawn above it and receives
        // touches in its corner.
        relativeLayout.addView(titleText);
        relativeLayout.addView(closeButton);
        contentLayout.addView(relativeLayout);
        contentLayout.addView(priceText);
        contentLayout.addView(buttonLayout);
        show();
        DataAnalysisProtocol dataAnalysisProtocol = new DataAnalysisProtocol(mContext);
        // As in showNotice, the event is sent only after show() has returned.
        dataAnalysisProtocol.trackEvent("10", "401", "", mContext);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getAttributes().width = LayoutParams.WRAP_CONTENT;
        setContentView(contentLayout);
    }

    @Override
    public final void show() {
        // super.show() runs first, so the window exists before the float is toggled.
        // setCancelable(false) stops the back key and outside touches from cancelling the dialog,
        // which leaves closing to dismiss().
        super.show();
        ZHLoginSDK.getInstance().setFloatVisible(true);
        setCancelable(false);
    }

    @Override
    public final void dismiss() {
        // Each call to this override resets the float to hidden, whichever listener or caller
        // triggered it.
        super.dismiss();
        ZHLoginSDK.getInstance().setFloatVisible(false);
    }
}
