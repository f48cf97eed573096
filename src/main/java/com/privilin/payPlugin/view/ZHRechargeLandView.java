/*
 * Builds a two-column recharge page with a 44dp title bar and a 44dp bottom bar around the body.
 * In the body, a left panel leftPanelWidth dp wide lists account, balance and VIP rows above a
 * service line. A right scroll view holds the props, amount, preferential and pay-type sections.
 * initSubViews fills the same inherited fields as the single-column page and finishes by passing
 * the tree to applyPayType and bindViews. getPreferentialStyle depends on leftPanelWidth, which
 * only initSubViews sets.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.KeyboardLayout;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayUtils;

public class ZHRechargeLandView extends BaseRechargeView {
    /**
     * Left panel width in dp, assigned at the start of initSubViews; until then it is 0, so
     * getPreferentialStyle would subtract nothing for the panel if called earlier.
     */
    private int leftPanelWidth;

    public ZHRechargeLandView(PageNavigator navigator, Context context) {
        super(navigator, context);
    }

    @Override
    protected final void initSubViews() {
        leftPanelWidth = 210;
        // Body height is the screen height minus twice 44dp (the left shift by one doubles),
        // matching the 44 passed to the title and bottom bars; e.g. 720px at density 2 gives 720 -
        // 88 * 2 = 544.
        int top = screenHeight - (PayUtils.dpToPx(44, context) << 1);

        keyboardLayout = payComponent.createKeyboardLayout();
        keyboardLayout.addView(payComponent.createTitleBar(PayUtils.getLoginString(context, "zh_recharge_center"), 44, this));
        KeyboardLayout parent = keyboardLayout;

        // This local rootLayout hides the inherited field of the same name; it is the body
        // container, while this.rootLayout is given the bottom bar further down.
        RelativeLayout rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, top);
        // The body sits below the sibling whose id is 1048579, the same anchor the single-column
        // page uses.
        rootParam.addRule(RelativeLayout.BELOW, 1048579);
        rootLayout.setLayoutParams(rootParam);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        //左侧深色部分
        LinearLayout leftLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(leftPanelWidth, context), LayoutParams.MATCH_PARENT);
        leftLayout.setLayoutParams(leftParams);
        leftLayout.setOrientation(LinearLayout.VERTICAL);
        // A rule added after setLayoutParams still applies, because the view keeps this same
        // params object and reads it at layout time; qqParams.gravity below relies on the same
        // thing.
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The right ScrollView anchors to this id with RIGHT_OF, so the two values must stay
        // equal.
        leftLayout.setId(0x100010);
        leftLayout.setPadding(PayUtils.dpToPx(14, context), PayUtils.dpToPx(8, context),
                PayUtils.dpToPx(8, context), PayUtils.dpToPx(8, context));
        leftLayout.setGravity(Gravity.FILL_VERTICAL);
        leftLayout.setBackgroundColor(0xffefefef);

        ZHUserInfo userInfo = ZHLoginSDK.getInstance().getUserInfo();
        LinearLayout infoBox = new LinearLayout(context);
        LinearLayout.LayoutParams infoParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // Zero height with weight 1 lets the info rows take all the vertical space the service
        // line does not use, which pushes the service line to the bottom of the left panel.
        infoParams.weight = 1;
        infoBox.setLayoutParams(infoParams);
        infoBox.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams userInfoParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // One params object serves all three info rows, and createInfoRow sets its gravity on each
        // call, so the rows always carry identical params.
        userInfoParam.topMargin = PayUtils.dpToPx(10, context);
        userInfoParam.bottomMargin = PayUtils.dpToPx(10, context);

        // 用户账户/角色信息初始化
        String userName;
        // The name falls back from a non-empty localUserName, to a bound non-empty mobile, to
        // getUserName().
        if (userInfo.localUserName != null && !"".equals(userInfo.localUserName)) {
            userName = userInfo.localUserName;
        } else if (userInfo.isBindMobile() && userInfo.getMobile() != null && !"".equals(userInfo.getMobile())) {
            userName = userInfo.getMobile();
        } else {
            userName = userInfo.getUserName();
        }
        LinearLayout uiLayout = createInfoRow(PayUtils.getLoginString(context, "zh_user_id"), userName, userInfoParam);
        infoBox.addView(uiLayout);
        uiLayout = createInfoRow(
                PayUtils.getLoginString(context, "zh_privilin_money_no"), String.valueOf(privilinMoney), userInfoParam);
        infoBox.addView(uiLayout);
        uiLayout = createInfoRow(
                PayUtils.getLoginString(context, "vip_level"), userInfo.getViplevel(), userInfoParam);
        infoBox.addView(uiLayout);

        leftLayout.addView(infoBox);

        TextView qq = new TextView(context);
        LinearLayout.LayoutParams qqParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        qqParams.setMargins(PayUtils.dpToPx(0, context), PayUtils.dpToPx(15, context), PayUtils.dpToPx(0, context),
                PayUtils.dpToPx(0, context));
        qq.setLayoutParams(qqParams);
        qqParams.gravity = Gravity.BOTTOM;
        qq.setTextColor(0xff666666);
        qq.setTextSize(textSize.getInfoTextSize());
        qq.setText(PayUtils.getLoginString(context, "zh_qq2") + ZHLoginSDK.getInstance().getPayCustomService());
        leftLayout.addView(qq);

        //右下选择支付方式部分
        ScrollView rightLayout = new ScrollView(context);
        rightLayout.setBackgroundColor(0xffefefef);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, top);
        // The scroll view fills the width to the right of the left panel and is as tall as the
        // body.
        rightParams.addRule(RelativeLayout.RIGHT_OF, 0x100010);
        rightLayout.setLayoutParams(rightParams);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentLayout.setBackgroundColor(0xffefefef);
        contentLayout.setPadding(PayUtils.dpToPx(0, context), PayUtils.dpToPx(0, context),
                PayUtils.dpToPx(8, context), PayUtils.dpToPx(8, context));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        rightLayout.addView(contentLayout);

        // 道具信息部分
        propsLayout = createPropsLayout();
        propsLayout.setVisibility(View.GONE);

        // 优惠信息部分
        prefLayout = createPreferentialLayout();

        // Child order is the on-screen order on the right side: props, amount title, preferential
        // options, pay-type title, pay-type list.
        contentLayout.addView(propsLayout);
        contentLayout.addView(createPayMoneyTitle());
        contentLayout.addView(prefLayout);
        contentLayout.addView(payComponent.createSectionTitle("zh_choice_paytype"));
        contentLayout.addView(createPayTypeLayout());

        rootLayout.addView(leftLayout);
        rootLayout.addView(rightLayout);
        parent.addView(rootLayout);

        // Unlike the local body container, the field this.rootLayout receives the 44dp bottom bar
        // built with the current selectedMoney.
        this.rootLayout = payComponent.createBottomBar(44, selectedMoney, false, this);
        parent.addView(this.rootLayout);

        parent.setBackgroundColor(0xffefefef);
        // applyPayType and bindViews run only once the title bar, body and bottom bar are all in
        // parent.
        applyPayType(payTypeList, parent);
        bindViews(parent);
    }

    /**
     * Builds an icon, label and value row; the 14dp icon stays empty unless the key matches one of
     * three localized strings, and the colors are reversed from the single-column page, with a
     * grey label and a red value.
     */
    private LinearLayout createInfoRow(String key, String value, LinearLayout.LayoutParams layoutParam) {
        LinearLayout uiLayout = new LinearLayout(context);
        uiLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParam.gravity = Gravity.CENTER_VERTICAL;
        uiLayout.setLayoutParams(layoutParam);

        ImageView tipIv = new ImageView(context);
        LinearLayout.LayoutParams tipparam = new LinearLayout.LayoutParams(PayUtils.dpToPx(14, context),
                PayUtils.dpToPx(14, context));
        tipparam.rightMargin = PayUtils.dpToPx(3, context);
        tipIv.setLayoutParams(tipparam);

        TextView keyTv = new TextView(context);
        keyTv.setTextColor(0xff5a5a5a);
        keyTv.setTextSize(textSize.getInfoTextSize());
        keyTv.setText(key);

        TextView valueTv = new TextView(context);
        valueTv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        valueTv.setTextColor(0xffc5051b);
        valueTv.setTextSize(textSize.getInfoTextSize());
        valueTv.setText(value);

        uiLayout.addView(tipIv);
        uiLayout.addView(keyTv);
        uiLayout.addView(valueTv);

        // Matching is by localized text: the balance and VIP rows also store their value TextView
        // in the inherited fields, while the user-id row only gets its icon.
        if (key.equals(PayUtils.getLoginString(context, "zh_privilin_money_no"))) {
            privilinMoneyView = valueTv;
            tipIv.setImageDrawable(ResourceLoader.getInstance(context).getDrawable("ZHPayMoney.png"));
        } else if (key.equals(PayUtils.getLoginString(context, "zh_user_id"))) {
            tipIv.setImageDrawable(ResourceLoader.getInstance(context).getDrawable("ZHPayAccount.png"));
        } else if (key.equals(PayUtils.getLoginString(context, "vip_level"))) {
            vipLevelView = valueTv;
            tipIv.setImageDrawable(ResourceLoader.getInstance(context).getDrawable("ZHVip.png"));
        }

        return uiLayout;
    }

    @Override
    protected final int getPreferentialStyle() {
        // Preferential width is the screen width minus the left panel and a 20dp margin on each
        // side; e.g. 1280px at density 2 gives 1280 - 420 - 40 * 2 = 780.
        int leftWidth = PayUtils.dpToPx(leftPanelWidth, context);
        int width = PayUtils.dpToPx(20, context);
        return screenWidth - leftWidth - width * 2;
    }
}
