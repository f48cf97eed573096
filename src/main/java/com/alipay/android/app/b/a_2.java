/*
 * Builds a dialog whose whole view tree is made in code: a vertical column of a title, a cut-line
 * image under it, a message, an empty frame and a button bar made of a horizontal divider over two
 * buttons split by a vertical divider. The constructor only stores the texts and listeners.
 * onCreate builds every view, sizes it in pixels through the PayUtils dp and sp helpers and loads
 * its images by file name through ResourceLoader. It then shows or hides each part depending on
 * which of the stored strings are empty.
 */
package com.alipay.android.app.b;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

/**
 * Dialog with an optional title, message and up to two buttons.
 */
public final class a_2 extends Dialog implements DialogInterface
{

    /**
     * Each view is built in onCreate, so every view field stays null until the dialog is first
     * created. An empty title, message or label hides its row or button.
     */
    protected a_2(Context context, String title, String message, String leftText, View.OnClickListener leftListener,
            String rightText, View.OnClickListener rightListener)
    {
        super(context);
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.leftListener = leftListener;
        this.rightText = rightText;
        this.rightListener = rightListener;
    }

    /**
     * Each call builds a fresh tree and points the fields at it, then binds the stored texts, so
     * the views always follow the strings given to the constructor.
     */
    protected final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT; this full-width, wrap-height params object is
        // shared by y and z.
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        LinearLayout linearlayout = new LinearLayout(getContext());
        android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(-2, -2);
        // The root wraps its content, but this minimum keeps it at least 300dp wide even when the
        // title and message are short.
        linearlayout.setMinimumWidth(PayUtils.dpToPx(300, getContext()));
        linearlayout.setOrientation(1);
        linearlayout.setLayoutParams(layoutparams1);
        v = new TextView(getContext());
        android.widget.LinearLayout.LayoutParams layoutparams2 = new android.widget.LinearLayout.LayoutParams(-1, PayUtils.dpToPx(40, getContext()));
        // Gravity 17 is CENTER, the sum of CENTER_HORIZONTAL (1) and CENTER_VERTICAL (16).
        v.setGravity(17);
        v.setTextColor(0xff2277bb);
        v.setTextSize(PayUtils.spToPx(9, getContext()));
        v.setLayoutParams(layoutparams2);
        // x is a 2dp-high line under the title, inset 14dp on each side; it is shown and hidden
        // together with the title.
        x = new ImageView(getContext());
        android.widget.LinearLayout.LayoutParams layoutparams3 = new android.widget.LinearLayout.LayoutParams(-1, PayUtils.dpToPx(2, getContext()));
        layoutparams3.leftMargin = PayUtils.dpToPx(14, getContext());
        layoutparams3.rightMargin = PayUtils.dpToPx(14, getContext());
        x.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        x.setImageDrawable(ResourceLoader.getInstance(getContext()).getDrawable("dialog_cut_line.png"));
        x.setLayoutParams(layoutparams3);
        w = new TextView(getContext());
        android.widget.LinearLayout.LayoutParams layoutparams4 = new android.widget.LinearLayout.LayoutParams(-1, -2);
        layoutparams4.bottomMargin = PayUtils.dpToPx(10, getContext());
        layoutparams4.leftMargin = PayUtils.dpToPx(14, getContext());
        layoutparams4.rightMargin = PayUtils.dpToPx(14, getContext());
        layoutparams4.topMargin = PayUtils.dpToPx(10, getContext());
        // The message wraps once it reaches 225dp, and it is never shorter than 30dp.
        w.setMaxWidth(PayUtils.dpToPx(225, getContext()));
        w.setMinHeight(PayUtils.dpToPx(30, getContext()));
        w.setTextColor(0xff666666);
        w.setTextSize(PayUtils.spToPx(8, getContext()));
        // y is a full-width frame placed between the message and the button bar; no children are
        // added to it here.
        y = new FrameLayout(getContext());
        y.setLayoutParams(layoutparams);
        // z holds the top divider and the button row, so hiding z removes the whole bottom bar at
        // once.
        z = new LinearLayout(getContext());
        z.setOrientation(1);
        z.setLayoutParams(layoutparams);
        ImageView imageview = new ImageView(getContext());
        android.widget.LinearLayout.LayoutParams layoutparams5 = new android.widget.LinearLayout.LayoutParams(-1, PayUtils.dpToPx(1, getContext()));
        layoutparams5.topMargin = PayUtils.dpToPx(22, getContext());
        imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        imageview.setImageDrawable(ResourceLoader.getInstance(getContext()).getDrawable("dialog_split_h.png"));
        imageview.setLayoutParams(layoutparams5);
        LinearLayout linearlayout1 = new LinearLayout(getContext());
        linearlayout1.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, PayUtils.dpToPx(45, getContext())));
        s = new Button(getContext());
        // Width 0 with weight 1 is shared by both buttons, so two visible buttons split the row
        // evenly. A GONE button takes no space, so a single visible button fills the row.
        android.widget.LinearLayout.LayoutParams layoutparams6 = new android.widget.LinearLayout.LayoutParams(0, PayUtils.dpToPx(45, getContext()));
        layoutparams6.weight = 1.0F;
        s.setGravity(17);
        s.setBackgroundDrawable(PayUtils.createPressedSelector(ResourceLoader.getInstance(getContext()).getDrawable("btn_close_normal.png"), ResourceLoader.getInstance(getContext()).getDrawable("btn_close_pressed.png"), null));
        s.setTextColor(PayUtils.createButtonColorList());
        s.setTextSize(PayUtils.dpToPx(9, getContext()));
        // 8 is GONE; both buttons start hidden and are shown later only when their label is
        // non-empty.
        s.setVisibility(8);
        s.setLayoutParams(layoutparams6);
        u = new ImageView(getContext());
        android.widget.LinearLayout.LayoutParams layoutparams7 = new android.widget.LinearLayout.LayoutParams(PayUtils.dpToPx(1, getContext()), PayUtils.dpToPx(45, getContext()));
        // The vertical divider is 1dp wide, and gravity 1 is CENTER_HORIZONTAL.
        layoutparams7.gravity = 1;
        layoutparams7.topMargin = PayUtils.dpToPx(22, getContext());
        u.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        u.setImageDrawable(ResourceLoader.getInstance(getContext()).getDrawable("dialog_split_v.png"));
        u.setVisibility(8);
        u.setLayoutParams(layoutparams7);
        t = new Button(getContext());
        t.setGravity(17);
        t.setBackgroundDrawable(PayUtils.createPressedSelector(ResourceLoader.getInstance(getContext()).getDrawable("btn_close_normal.png"), ResourceLoader.getInstance(getContext()).getDrawable("btn_close_pressed.png"), null));
        t.setTextColor(PayUtils.createButtonColorList());
        t.setTextSize(PayUtils.dpToPx(9, getContext()));
        t.setVisibility(8);
        t.setLayoutParams(layoutparams6);
        // Adding the views in the order s, u, t puts the left button, then the divider, then the
        // right button.
        linearlayout1.addView(s);
        linearlayout1.addView(u);
        linearlayout1.addView(t);
        z.addView(imageview);
        z.addView(linearlayout1);
        // The add order sets the top-to-bottom order: title, cut line, message, frame, button bar.
        linearlayout.addView(v);
        linearlayout.addView(x);
        linearlayout.addView(w);
        linearlayout.addView(y);
        linearlayout.addView(z);
        // The content is set before binding, and the binding below only changes the visibility and
        // text of views already in the tree.
        setContentView(linearlayout);
        // 0 is VISIBLE; the title and its cut line are always toggled together.
        if (TextUtils.isEmpty(title))
        {
            v.setVisibility(8);
            x.setVisibility(8);
        } else
        {
            v.setVisibility(0);
            x.setVisibility(0);
            v.setText(title);
        }
        if (!TextUtils.isEmpty(message))
        {
            w.setVisibility(0);
            w.setText(message);
        } else
        {
            w.setVisibility(8);
        }
        Button button = s;
        Button button1 = t;
        // number of visible buttons
        int i = 0;
        if (TextUtils.isEmpty(leftText))
        {
            button.setVisibility(8);
        } else
        {
            button.setVisibility(0);
            button.setText(leftText);
            button.setOnClickListener(leftListener);
            // Clearing the tag makes sure no earlier tag value stays on a button being reused.
            button.setTag(null);
            i = 1;
        }
        if (TextUtils.isEmpty(rightText))
        {
            button1.setVisibility(8);
        } else
        {
            button1.setVisibility(0);
            button1.setText(rightText);
            button1.setOnClickListener(rightListener);
            button1.setTag(null);
            // The counter ends at 0, 1 or 2, one for each non-empty label.
            i++;
        }
        ImageView imageview1 = u;
        byte byte0;
        byte byte1;
        // The divider between the buttons shows only when both buttons are visible; with only a
        // right label, i is 1 and the divider stays GONE.
        if (i > 1)
        {
            byte0 = 0;
        } else
        {
            byte0 = 8;
        }
        imageview1.setVisibility(byte0);
        linearlayout = z;
        byte1 = 8;
        // When both labels are empty, i is 0 and the whole bar, top divider included, is GONE.
        if (i != 0)
        {
            byte1 = 0;
        }
        linearlayout.setVisibility(byte1);
    }

    private LinearLayout z;
    private FrameLayout y;
    private ImageView x;
    private TextView w;
    private Button t;
    private ImageView u;
    private TextView v;
    private Button s;
    private String title;
    private String message;
    private String leftText;
    private View.OnClickListener leftListener;
    private String rightText;
    private View.OnClickListener rightListener;
}
