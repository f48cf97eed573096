package com.alipay.android.app.b;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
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
     * Each view is built in onCreate, so every field stays null until the dialog is first created.
     */
    protected a_2()
    {
        super(null);
    }

    protected final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Width fills the parent and height wraps its content. The same params object is shared by
        // y and z.
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        LinearLayout linearlayout = new LinearLayout(null);
        android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(-2, -2);
        // Keeps the dialog at least 300dp wide, whatever its content.
        linearlayout.setMinimumWidth(PayUtils.dpToPx(300, (Context) null));
        linearlayout.setOrientation(1);
        linearlayout.setLayoutParams(layoutparams1);
        v = new TextView(null);
        android.widget.LinearLayout.LayoutParams layoutparams2 = new android.widget.LinearLayout.LayoutParams(-1, PayUtils.dpToPx(40, (Context) null));
        // Gravity 17 is CENTER; the title is centred inside its fixed 40dp-high row.
        v.setGravity(17);
        v.setTextColor(0xff2277bb);
        v.setTextSize(PayUtils.spToPx(9, null));
        v.setLayoutParams(layoutparams2);
        x = new ImageView(null);
        android.widget.LinearLayout.LayoutParams layoutparams3 = new android.widget.LinearLayout.LayoutParams(-1, PayUtils.dpToPx(2, (Context) null));
        // The 2dp line under the title is inset 14dp on both sides, matching the message margins.
        layoutparams3.leftMargin = PayUtils.dpToPx(14, (Context) null);
        layoutparams3.rightMargin = PayUtils.dpToPx(14, (Context) null);
        x.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        x.setImageDrawable(((ResourceLoader) null).getDrawable("dialog_cut_line.png"));
        x.setLayoutParams(layoutparams3);
        w = new TextView(null);
        android.widget.LinearLayout.LayoutParams layoutparams4 = new android.widget.LinearLayout.LayoutParams(-1, -2);
        layoutparams4.bottomMargin = PayUtils.dpToPx(10, (Context) null);
        layoutparams4.leftMargin = PayUtils.dpToPx(14, (Context) null);
        layoutparams4.rightMargin = PayUtils.dpToPx(14, (Context) null);
        layoutparams4.topMargin = PayUtils.dpToPx(10, (Context) null);
        w.setMaxWidth(PayUtils.dpToPx(225, (Context) null));
        w.setMinHeight(PayUtils.dpToPx(30, (Context) null));
        w.setTextColor(0xff666666);
        w.setTextSize(PayUtils.spToPx(8, null));
        y = new FrameLayout(null);
        y.setLayoutParams(layoutparams);
        z = new LinearLayout(null);
        z.setOrientation(1);
        z.setLayoutParams(layoutparams);
        ImageView imageview = new ImageView(null);
        android.widget.LinearLayout.LayoutParams layoutparams5 = new android.widget.LinearLayout.LayoutParams(-1, PayUtils.dpToPx(1, (Context) null));
        layoutparams5.topMargin = PayUtils.dpToPx(22, (Context) null);
        imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        imageview.setImageDrawable(((ResourceLoader) null).getDrawable("dialog_split_h.png"));
        imageview.setLayoutParams(layoutparams5);
        LinearLayout linearlayout1 = new LinearLayout(null);
        linearlayout1.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, PayUtils.dpToPx(45, (Context) null)));
        s = new Button(null);
        // Width 0 with weight 1 makes the two buttons split the row equally. This params object is
        // shared by s and t.
        android.widget.LinearLayout.LayoutParams layoutparams6 = new android.widget.LinearLayout.LayoutParams(0, PayUtils.dpToPx(45, (Context) null));
        layoutparams6.weight = 1.0F;
        s.setGravity(17);
        s.setBackgroundDrawable(PayUtils.createPressedSelector(((ResourceLoader) null).getDrawable("btn_close_normal.png"), ((ResourceLoader) null).getDrawable("btn_close_pressed.png"), null));
        s.setTextColor(PayUtils.createButtonColorList());
        s.setTextSize(PayUtils.dpToPx(9, (Context) null));
        // Both buttons and their divider start GONE (8). They become visible below only when they
        // have text.
        s.setVisibility(8);
        s.setLayoutParams(layoutparams6);
        u = new ImageView(null);
        // The vertical divider between the buttons is 1dp wide and as tall as the button row.
        android.widget.LinearLayout.LayoutParams layoutparams7 = new android.widget.LinearLayout.LayoutParams(PayUtils.dpToPx(1, (Context) null), PayUtils.dpToPx(45, (Context) null));
        layoutparams7.gravity = 1;
        layoutparams7.topMargin = PayUtils.dpToPx(22, (Context) null);
        u.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        u.setImageDrawable(((ResourceLoader) null).getDrawable("dialog_split_v.png"));
        u.setVisibility(8);
        u.setLayoutParams(layoutparams7);
        t = new Button(null);
        t.setGravity(17);
        t.setBackgroundDrawable(PayUtils.createPressedSelector(((ResourceLoader) null).getDrawable("btn_close_normal.png"), ((ResourceLoader) null).getDrawable("btn_close_pressed.png"), null));
        t.setTextColor(PayUtils.createButtonColorList());
        t.setTextSize(PayUtils.dpToPx(9, (Context) null));
        t.setVisibility(8);
        t.setLayoutParams(layoutparams6);
        linearlayout1.addView(s);
        linearlayout1.addView(u);
        linearlayout1.addView(t);
        z.addView(imageview);
        z.addView(linearlayout1);
        // The order of these calls gives the top-to-bottom order: title, line, message, frame,
        // button area.
        linearlayout.addView(v);
        linearlayout.addView(x);
        linearlayout.addView(w);
        linearlayout.addView(y);
        linearlayout.addView(z);
        setContentView(linearlayout);
        // The title row and its underline are shown or hidden together, depending on whether the
        // title text is empty.
        if (TextUtils.isEmpty(null))
        {
            v.setVisibility(8);
            x.setVisibility(8);
        } else
        {
            v.setVisibility(0);
            x.setVisibility(0);
            v.setText(null);
        }
        if (!TextUtils.isEmpty(null))
        {
            w.setVisibility(0);
            w.setText(null);
        } else
        {
            w.setVisibility(8);
        }
        Button button = s;
        Button button1 = t;
        // number of visible buttons
        int i = 0;
        // A button is shown and wired only when its label is non-empty. Each visible button adds
        // one to i.
        if (TextUtils.isEmpty(null))
        {
            button.setVisibility(8);
        } else
        {
            button.setVisibility(0);
            button.setText(null);
            button.setOnClickListener(null);
            button.setTag(null);
            i = 1;
        }
        if (TextUtils.isEmpty(null))
        {
            button1.setVisibility(8);
        } else
        {
            button1.setVisibility(0);
            button1.setText(null);
            button1.setOnClickListener(null);
            button1.setTag(null);
            i++;
        }
        ImageView imageview1 = u;
        byte byte0;
        byte byte1;
        // The divider is shown only when both buttons are visible, so a single button has no stray
        // separator.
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
        // With no visible button, the whole button area is hidden, including its horizontal split
        // line.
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
}
