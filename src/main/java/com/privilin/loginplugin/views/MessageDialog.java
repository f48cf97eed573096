/*
 * Full-width AlertDialog that shows a plain message in a scrollable panel, with a close image at
 * the panel's top-right corner. All layout is built in onCreate, and the panel is sized from the
 * display height converted to dp. The close image dismisses the dialog through
 * DialogCloseListener.
 */
package com.privilin.loginplugin.views;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

public final class MessageDialog extends AlertDialog {

    /**
     * Used for building the views and for the dp/px conversions in onCreate.
     */
    private Context context;
    private String message;
    /**
     * Display height in dp, set in onCreate and used to size the scroll area.
     */
    private int height;


    public MessageDialog(Context context, String message) {
        super(context);
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        // Clearing the decor padding and using MATCH_PARENT width lets the content span the window
        // edge to edge, leaving only the 7 dp side margins set below.
        decorView.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        PayUtils.pxToDp(this.context, this.getWindow().getWindowManager().getDefaultDisplay().getWidth());
        height = PayUtils.pxToDp(this.context, this.getWindow().getWindowManager().getDefaultDisplay().getHeight());

        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(PayUtils.dpToPx(7, context), 0, PayUtils.dpToPx(7, context), 0);
        relativeLayout.setLayoutParams(params);
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);

        ScrollView scrollView1 = new ScrollView(this.context);
        // The scroll area is 70 percent of the screen height, worked out in dp with integer maths
        // and then converted back to px. For 640 dp, 640 / 10 = 64 and 64 * 7 = 448 dp; the
        // division drops the remainder first, so 645 dp also gives 448 dp.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(height / 10 * 7, context));
        // The close image's ALIGN_RIGHT and ALIGN_TOP rules refer to this id, so the id and those
        // rules must change together.
        scrollView1.setId(1118209);
        scrollView1.setLayoutParams(params1);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params1.leftMargin = PayUtils.dpToPx(10, context);
        params1.rightMargin = PayUtils.dpToPx(10, context);

        scrollView1.setBackgroundDrawable(PayUtils.createStrokeDrawable(1, Color.TRANSPARENT, -1, PayUtils.dpToPx(10, context)));
        scrollView1.setVerticalScrollBarEnabled(false);

        TextView tv_message = new TextView(context);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        tv_message.setLayoutParams(params2);
        // The wide padding on top and sides keeps the message text clear of the close image, which
        // sits 8 dp inside the scroll area's top-right corner.
        tv_message.setPadding(PayUtils.dpToPx(36, context), PayUtils.dpToPx(36, context), PayUtils.dpToPx(36, context), PayUtils.dpToPx(2, context));
        tv_message.setTextColor(0xFF666666);
        tv_message.setText(message);

        scrollView1.addView(tv_message);

        ImageView iv_close = new ImageView(context);
        iv_close.setId(1048577);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(PayUtils.dpToPx(22, context), PayUtils.dpToPx(22, context));
        params3.addRule(RelativeLayout.ALIGN_RIGHT, 1118209);
        params3.addRule(RelativeLayout.ALIGN_TOP, 1118209);
        params3.topMargin = PayUtils.dpToPx(8, context);
        params3.rightMargin = PayUtils.dpToPx(8, context);
        iv_close.setLayoutParams(params3);
        iv_close.setPadding(PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context));
        iv_close.setBackgroundDrawable(ResourceLoader.getInstance(context).getDrawable("close_w_normal.png"));
        // Tapping the close image dismisses this dialog.
        iv_close.setOnClickListener(new DialogCloseListener(this));


        // The close image is added after the scroll view so it is drawn over it.
        relativeLayout.addView(scrollView1);
        relativeLayout.addView(iv_close);

        this.setContentView(relativeLayout);
    }
}
