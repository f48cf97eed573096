/*
 * Page that asks the user to bind a phone number or an email address, built entirely in code
 * inside createView. Which bind buttons appear depends on the user's secure level: 2 shows only
 * phone, 3 shows only email, and any other level shows both. The page handles every click itself
 * by view id. A bind button logs an event and replaces this page with a ZHBindView of the matching
 * type, while the close button hides the top page on the navigator.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayUtils;

public final class SafetyCenterView extends Page implements View.OnClickListener {

    /**
     * Kept as a field so onClick can disable it before hiding the page.
     */
    private ImageView closeButton;
    /**
     * Time in ms of the last bind-button click. Both bind buttons share it for debouncing, and it
     * starts at 0, so the first click always passes.
     */
    private long time;


    public SafetyCenterView(PageNavigator navigator, Context context) {
        super(navigator, context);
    }

    @Override
    protected View createView(PageNavigator navigator, Context context) {
        ResourceLoader loader = ResourceLoader.getInstance(context);

        // Full-size outer layout with 10 dp padding that centres the white card.
        RelativeLayout rl_bg = new RelativeLayout(context);
        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl_bg.setPadding(PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context));
        rl_bg.setGravity(Gravity.CENTER);
        rl_bg.setLayoutParams(params0);

        RelativeLayout rl_content_bg = new RelativeLayout(context);
        // When ZHLoginSDK.screenOrientation is 1 the card fills the width; any other value gives a
        // fixed 390 dp width. Both cases wrap the height.
        RelativeLayout.LayoutParams params1 = ZHLoginSDK.screenOrientation == 1 ? new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT) : new RelativeLayout.LayoutParams(PayUtils.dpToPx(390, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl_content_bg.setBackgroundDrawable(PayUtils.createRectDrawable(0xFFFFFFFF, Paint.Style.FILL));
        rl_content_bg.setLayoutParams(params1);
        rl_bg.addView(rl_content_bg);


        LinearLayout ll_content = new LinearLayout(context);
        RelativeLayout.LayoutParams cpLinearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cpLinearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Padding is 40 dp on the top and sides but only 10 dp at the bottom, since each bind
        // button adds its own 10 dp bottom margin.
        ll_content.setPadding(PayUtils.dpToPx(40, context), PayUtils.dpToPx(40, context), PayUtils.dpToPx(40, context), PayUtils.dpToPx(10, context));
        ll_content.setOrientation(LinearLayout.VERTICAL);
        ll_content.setLayoutParams(cpLinearParams);


        LinearLayout ll_title = new LinearLayout(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_title.setGravity(Gravity.CENTER);
        ll_title.setOrientation(LinearLayout.HORIZONTAL);
        ll_title.setLayoutParams(params2);

        ImageView hm_safety_icon = new ImageView(context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params3.topMargin = PayUtils.dpToPx(20, context);
        params3.bottomMargin = PayUtils.dpToPx(15, context);
        hm_safety_icon.setImageDrawable(loader.getDrawable("zh_safety_icon.png"));
        // The icon is GONE, so it takes no space and the title row holds only the visible title.
        hm_safety_icon.setVisibility(View.GONE);
        hm_safety_icon.setLayoutParams(params3);

        TextView safetyTv = new TextView(context);
        LinearLayout.LayoutParams safetyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        safetyParams.gravity = Gravity.CENTER_VERTICAL;
        safetyParams.leftMargin = PayUtils.dpToPx(10, context);
        safetyTv.setTextColor(0xFF666666);
        safetyTv.setPadding(0, 0, 0, PayUtils.dpToPx(10, context));
        safetyTv.setTextSize(PayUtils.spToPx(13, context));
        safetyTv.getPaint().setFakeBoldText(true);
        safetyTv.setText(PayUtils.getLoginString(context, "zh_safety_title"));
        safetyTv.setLayoutParams(safetyParams);

        TextView safetyLow = new TextView(context);
        LinearLayout.LayoutParams safetyLowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        safetyLow.setTextColor(0xFFE90101);
        safetyLow.setTextSize(PayUtils.spToPx(9, context));
        safetyLow.getPaint().setFakeBoldText(true);
        safetyLow.setText(PayUtils.getLoginString(context, "zh_safety_low"));
        safetyLow.setLayoutParams(safetyLowParams);
        // The "low" label is INVISIBLE rather than GONE, so it still takes width in the centred
        // title row and shifts the title off centre.
        safetyLow.setVisibility(View.INVISIBLE);

        ll_title.addView(hm_safety_icon);
        ll_title.addView(safetyTv);
        ll_title.addView(safetyLow);


        ImageView hm_line = new ImageView(context);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hm_line.setImageDrawable(loader.getDrawable("zh_hm_line.png"));
        hm_line.setLayoutParams(params4);
        // The divider is INVISIBLE, so it keeps its height as a gap under the title; the unsafe
        // text below is GONE and takes no space.
        hm_line.setVisibility(View.INVISIBLE);


        TextView unsafeTv = new TextView(context);
        LinearLayout.LayoutParams unsafeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        unsafeParams.leftMargin = PayUtils.dpToPx(10, context);
        unsafeParams.rightMargin = PayUtils.dpToPx(10, context);
        unsafeTv.setTextColor(0xFFAFAFAF);
        unsafeTv.setTextSize(PayUtils.spToPx(6, context));
        unsafeTv.getPaint().setFakeBoldText(true);
        unsafeTv.setText(PayUtils.getLoginString(context, "zh_safety_unsafe"));
        unsafeTv.setLayoutParams(unsafeParams);
        unsafeTv.setVisibility(View.GONE);


        Button bindPhone = new Button(context);
        // onClick switches only on the ids set here on bindPhone, closeButton and bindEmail, so
        // changing an id means changing its branch there too.
        bindPhone.setId(1050113);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(42, context));
        params5.bottomMargin = PayUtils.dpToPx(10, context);
        bindPhone.setTextSize(PayUtils.spToPx(11, context));
        // A pressed-state drawable built from two colours gives the button touch feedback;
        // bindEmail uses the same pair.
        bindPhone.setBackgroundDrawable(PayUtils.createPressedStateDrawable(0xFFC5051B, 0xFFF8302B));
        bindPhone.setTextColor(0xFFFFFFFF);
        bindPhone.getPaint().setFakeBoldText(true);
        bindPhone.setGravity(Gravity.CENTER);
        bindPhone.setText(PayUtils.getLoginString(context, "zh_safety_bindphone"));
        bindPhone.setLayoutParams(params5);

        Button bindEmail = new Button(context);
        bindEmail.setId(1050115);
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(42, context));
        params6.bottomMargin = PayUtils.dpToPx(10, context);
        bindEmail.setTextSize(PayUtils.spToPx(11, context));
        bindEmail.setBackgroundDrawable(PayUtils.createPressedStateDrawable(0xFFC5051B, 0xFFF8302B));
        bindEmail.setTextColor(0xFFFFFFFF);
        bindEmail.getPaint().setFakeBoldText(true);
        bindEmail.setGravity(Gravity.CENTER);
        bindEmail.setText(PayUtils.getLoginString(context, "zh_safety_bindemail"));
        bindEmail.setLayoutParams(params6);


        ll_content.addView(ll_title);
        ll_content.addView(hm_line);
        ll_content.addView(unsafeTv);

        // Reads the public secureLevel field. Level 2 adds only the phone button, 3 only the email
        // button, and any other value, such as 0 or 1, adds both.
        if (ZHLoginSDK.getInstance().getUserInfo().secureLevel == 2) {
            ll_content.addView(bindPhone);
        } else if (ZHLoginSDK.getInstance().getUserInfo().secureLevel == 3) {
            ll_content.addView(bindEmail);

        } else {
            ll_content.addView(bindPhone);
            ll_content.addView(bindEmail);
        }


        closeButton = new ImageButton(context);
        closeButton.setId(1050114);
        RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(PayUtils.dpToPx(30, context), PayUtils.dpToPx(30, context));
        params7.topMargin = PayUtils.dpToPx(5, context);
        params7.rightMargin = PayUtils.dpToPx(5, context);
        params7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params7.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setPadding(PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context));
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The close icon shows close_w_press.png while pressed and close_w_normal.png otherwise.
        closeButton.setImageDrawable(PayUtils.createPressedSelector(
                loader.getDrawable("close_w_normal.png"),
                loader.getDrawable("close_w_press.png"),
                null)
        );
        closeButton.setLayoutParams(params7);


        rl_content_bg.addView(ll_content);
        rl_content_bg.addView(closeButton);

        // Hides the button that the level excludes; for levels 2 and 3, that button was also left
        // out of ll_content above.
        if (ZHLoginSDK.getInstance().getUserInfo().getSecureLevel() == 2) {
            bindEmail.setVisibility(View.GONE);
        }

        if (ZHLoginSDK.getInstance().getUserInfo().getSecureLevel() == 3) {
            bindPhone.setVisibility(View.GONE);
        }


        // All three clickable views route to this page's onClick, which tells them apart by id.
        bindPhone.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        bindEmail.setOnClickListener(this);
        return rl_bg;
    }

    @Override
    protected void onDestroy() {

    }

    /**
     * The phone and email branches share one debounce stamp, so a phone tap followed by an email
     * tap within a second drops the email tap.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == 1050113) {   // 绑定手机
            // A bind click within 1000 ms of the previous one is dropped, but it still updates the
            // stamp. Taps at t, t+600 and t+1300 ms: the first goes through, the second is dropped
            // and moves the stamp, and the third, only 700 ms later, is dropped too.
            long newTime = System.currentTimeMillis();
            if (newTime - time < 1000) {
                time = newTime;
                return;
            }
            time = newTime;

            DataAnalysisProtocol dataAnalysisProtocol = new DataAnalysisProtocol(context);
            // Event "106-1" in category "2" records the phone choice; the email branch logs
            // "106-2".
            dataAnalysisProtocol.trackEvent("2", "106-1", "", context);

            ZHBindView bindPhoneNumView = new ZHBindView(navigator, context, ZHBindView.BindViewType.bindPhone);
            // Swaps this page out for the new bind page on the same navigator.
            navigator.replacePage(SafetyCenterView.this, bindPhoneNumView);

        } else if (v.getId() == 1050114) {  //关闭视图
            // The button is disabled before hideTop, so later taps on it no longer fire while the
            // page goes away.
            closeButton.setEnabled(false);
            navigator.hideTop();
        } else if (v.getId() == 1050115) {
            long newTime = System.currentTimeMillis();
            if (newTime - time < 1000) {
                time = newTime;
                return;
            }

            // The stamp is updated only after the check passes or fails, same as in the phone
            // branch.
            time = newTime;
            DataAnalysisProtocol dataAnalysisProtocol = new DataAnalysisProtocol(context);
            dataAnalysisProtocol.trackEvent("2", "106-2", "", context);

            ZHBindView bindView = new ZHBindView(navigator, context, ZHBindView.BindViewType.bindEmail);
            navigator.replacePage(SafetyCenterView.this, bindView);
        }
    }
}
