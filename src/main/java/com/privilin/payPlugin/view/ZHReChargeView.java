/*
 * Builds the recharge page as a single vertical column inside a KeyboardLayout made by
 * payComponent: a title bar, a scrolling body and a bottom bar. The body stacks, from top to
 * bottom, rows for account, balance and VIP level, a hidden props section, the amount title, the
 * preferential options, the pay-type chooser and a customer-service line. initSubViews fills the
 * inherited fields keyboardLayout, prefLayout, propsLayout and rootLayout. Through createInfoRow
 * it also fills privilinMoneyView and vipLevelView, then hands the finished tree to applyPayType
 * and bindViews. getPreferentialStyle supplies the pixel width left for the preferential area.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.views.KeyboardLayout;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayUtils;

public class ZHReChargeView extends BaseRechargeView {

    public ZHReChargeView(PageNavigator navigator, Context context) {
        super(navigator, context);
    }

    @Override
    protected final void initSubViews() {
        // Height of the scroll body in pixels is the screen height minus two 50dp strips, matching
        // the 50 passed to createTitleBar and createBottomBar; e.g. a 1920px screen at density 3
        // gives 1920 - 150 * 2 = 1620.
        int top = screenHeight - PayUtils.dpToPx(50, context) * 2;
        keyboardLayout = payComponent.createKeyboardLayout();
        keyboardLayout.addView(payComponent.createTitleBar(PayUtils.getLoginString(context, "zh_recharge_center"), 50, this));
        // parent and keyboardLayout are the same object; both names are used below for the one
        // container.
        KeyboardLayout parent = keyboardLayout;

        ScrollView scrollView = new ScrollView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, top);
        // The scroll body is placed below the sibling whose id is 1048579, so that view must be
        // among keyboardLayout's children for the rule to take hold.
        params.addRule(RelativeLayout.BELOW, 1048579);
        scrollView.setLayoutParams(params);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // 个人信息部分
        ZHUserInfo userInfo = ZHLoginSDK.getInstance().getUserInfo();
        LinearLayout infoLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = PayUtils.dpToPx(15, context);
        infoLayout.setLayoutParams(layoutParams);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setBackgroundDrawable(PayUtils.createRoundRectDrawable(0xffffffff, Paint.Style.FILL, context));

        LinearLayout userMoneyLayout = new LinearLayout(context);
        LinearLayout.LayoutParams userMoneyParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Margins are 10dp on the left, top and bottom and none on the right; the VIP row below
        // uses the same values.
        userMoneyParam.setMargins(PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(0,
                context), PayUtils.dpToPx(10, context));
        userMoneyLayout.setLayoutParams(userMoneyParam);
        userMoneyLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams userInfoParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // This one params object is reused for the user-id row and the VIP row, so a later change
        // to it affects both rows; the balance row gets its own params without the 20dp right
        // margin.
        userInfoParam.rightMargin = PayUtils.dpToPx(20, context);

        // 用户账户/角色信息初始化
        String userName;
        // The shown name falls back in order: localUserName if non-empty, else the mobile number
        // when the account is bound to one and it is non-empty, else getUserName(); e.g. an empty
        // localUserName with a bound mobile shows the mobile.
        if (userInfo.localUserName != null && !"".equals(userInfo.localUserName)) {
            userName = userInfo.localUserName;
        } else if (userInfo.isBindMobile() && userInfo.getMobile() != null && !"".equals(userInfo.getMobile())) {
            userName = userInfo.getMobile();
        } else {
            userName = userInfo.getUserName();
        }
        LinearLayout uiLayout = createInfoRow(
                PayUtils.getLoginString(context, "zh_user_id"), userName, userInfoParam);
        userMoneyLayout.addView(uiLayout);

        // 海马钻数量
        uiLayout = createInfoRow(
                PayUtils.getLoginString(context, "zh_privilin_money_no"), String.valueOf(privilinMoney),
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The balance text is the inherited privilinMoney as it stands when initSubViews runs;
        // createInfoRow also keeps its value TextView in privilinMoneyView.
        userMoneyLayout.addView(uiLayout);

        // VIP 信息
        LinearLayout vipLayout = new LinearLayout(context);
        LinearLayout.LayoutParams vipLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        vipLayoutParam.setMargins(PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(0,
                context), PayUtils.dpToPx(10, context));
        vipLayout.setLayoutParams(vipLayoutParam);
        vipLayout.setOrientation(LinearLayout.HORIZONTAL);
        uiLayout = createInfoRow(
                PayUtils.getLoginString(context, "vip_level"), userInfo.getViplevel(), userInfoParam);
        vipLayout.addView(uiLayout);

        infoLayout.addView(userMoneyLayout);
        infoLayout.addView(vipLayout);

        // 优惠信息部分
        prefLayout = createPreferentialLayout();

        // 道具信息部分
        propsLayout = createPropsLayout();
        // The props section is attached but starts as GONE, so it takes no space until something
        // makes it visible.
        propsLayout.setVisibility(View.GONE);

        // Child order here is the on-screen order: info card, props, amount title, preferential
        // options, pay-type title, pay-type list, then the service line.
        contentLayout.addView(infoLayout);
        contentLayout.addView(propsLayout);
        contentLayout.addView(createPayMoneyTitle());
        contentLayout.addView(prefLayout);
        contentLayout.addView(payComponent.createSectionTitle("zh_choice_paytype"));
        contentLayout.addView(createPayTypeLayout());

        // add qq number
        TextView qq = new TextView(context);
        LinearLayout.LayoutParams qqParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dpToPx(30, context));
        qq.setLayoutParams(qqParam);
        qq.setGravity(Gravity.CENTER);
        qq.setBackgroundDrawable(PayUtils.createRoundRectDrawable(0xffefefef, Paint.Style.FILL, context));
        qq.setTextColor(0xff666666);
        qq.setTextSize(textSize.getHintTextSize());
        // The service line is the localized zh_qq2 label followed directly by the SDK's pay
        // customer-service value, with no separator added.
        qq.setText(PayUtils.getLoginString(context, "zh_qq2") + ZHLoginSDK.getInstance().getPayCustomService());
        contentLayout.addView(qq);

        scrollView.addView(contentLayout);
        parent.addView(scrollView);

        // The inherited rootLayout field ends up holding the bottom bar, built with the same 50dp
        // height used in the body height and with the current selectedMoney.
        rootLayout = payComponent.createBottomBar(50, selectedMoney, false, this);
        keyboardLayout.addView(rootLayout);
        // applyPayType and bindViews run only after the title bar, body and bottom bar are all in
        // keyboardLayout, so each receives the complete tree.
        applyPayType(payTypeList, keyboardLayout);
        bindViews(keyboardLayout);
        keyboardLayout.setBackgroundColor(0xffefefef);
    }

    /**
     * Builds one horizontal label and value row using the given params object as-is, so params
     * shared by several rows stay shared; the label is red and the value grey, both at the info
     * text size.
     */
    private LinearLayout createInfoRow(String key, String value, LinearLayout.LayoutParams layoutParam) {
        LinearLayout uiLayout = new LinearLayout(context);
        uiLayout.setOrientation(LinearLayout.HORIZONTAL);
        uiLayout.setLayoutParams(layoutParam);

        TextView keyTv = new TextView(context);
        keyTv.setTextColor(0xffc5051b);
        keyTv.setTextSize(textSize.getInfoTextSize());
        keyTv.setText(key);

        TextView valueTv = new TextView(context);
        valueTv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        valueTv.setTextColor(0xff5a5a5a);
        valueTv.setTextSize(textSize.getInfoTextSize());
        valueTv.setText(value);

        uiLayout.addView(keyTv);
        uiLayout.addView(valueTv);

        // Rows are recognized by comparing the key with the localized strings, so only the balance
        // and VIP rows store their value TextView in the inherited fields; the user-id row stores
        // nothing.
        if (key.equals(PayUtils.getLoginString(context, "zh_privilin_money_no"))) {
            privilinMoneyView = valueTv;
        }
        if (key.equals(PayUtils.getLoginString(context, "vip_level"))) {
            vipLevelView = valueTv;
        }
        return uiLayout;
    }

    @Override
    protected final int getPreferentialStyle() {
        // Width for the preferential area is the screen width minus a 20dp margin on each side;
        // e.g. 1080px at density 3 gives 1080 - 60 * 2 = 960.
        int width = PayUtils.dpToPx(20, context);
        return screenWidth - width * 2;
    }
}
