/*
 * Builds and drives the account-centre page: a card with the user's name, optional coin balance
 * and VIP level, and a scrolling menu of account actions, each routed by view id to a sub-page, an
 * activity or logout. createView assembles the whole tree, registers this page with the login SDK
 * and three request protocols, then fires those requests; onResume fires them again. Results come
 * back through onResult, which updates the shared ZHUserInfo singleton and posts coded messages to
 * a main-looper handler. Red dots and badges are shown from ZHUserInfo counters, and cleared after
 * a tap by writing a new value both to the singleton and to the UserDao row for the current user
 * id. Whether coin-related rows exist at all depends on isSupportPrivilinCoin, read when the view
 * is built.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.activities.ZHMessageCenterActivity;
import com.privilin.loginplugin.activities.ZHMyPropsActivity;
import com.privilin.loginplugin.activities.ZHVipPrivilegeActivity;
import com.privilin.loginplugin.activities.ZHVoucherActivity;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.db.UserDao;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.protocols.DotRemindProtocol;
import com.privilin.loginplugin.protocols.GetUserInfoProtocol;
import com.privilin.loginplugin.protocols.GetVoucherTotalNumProtocol;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.manager.RechargeManager;
import com.privilin.payPlugin.view.ZHConsumeHistoryView;
import com.privilin.payPlugin.view.ZHRechargeHistoryView;

/**
 * A single page on a PageNavigator stack that listens to its own menu clicks, to the three async
 * protocols and to login events. Most fields are filled in createView and read later by
 * refreshUserInfo, onResult, onClick and onResume, so createView must run before any of those.
 */
public final class AccountInfoView extends Page implements View.OnClickListener, TaskListener, OnLoginListener
{
    /**
     * Set only by createRedDotMenuItem, when the voucher title matches. It stays null unless coin
     * support is on, and onClick hides it after a voucher tap.
     */
    View voucherRedView;
    /**
     * Built in createView on the context's main looper. onResult hands every successful result to
     * it as a message: 0 for the coin balance, 1 for the reminder data and 2 for the voucher
     * total.
     */
    private Handler handler;
    private TextView userNameText;
    private TextView privilinCoinText;
    private TextView vipLevelText;
    private TextView messageBadge;
    private RelativeLayout rootLayout;
    private ResourceLoader resources;
    private RechargeManager rechargeManager;
    /**
     * A reference taken once in createView from ZHLoginSDK.getUserInfo(). refreshUserInfo reads
     * the name, mobile and VIP level from it, while the coin figure is re-read from the SDK each
     * time.
     */
    private ZHUserInfo userInfo;
    /**
     * Like voucherRedView, these two are captured by title inside createRedDotMenuItem, so they
     * are non-null only after the matching item has been created.
     */
    private View vipRedView;
    private View rechargeRedView;
    /**
     * The three protocols are created only when userInfo is non-null. onResult tells their results
     * apart by identity, and onDestroy null-checks them before removing this listener.
     */
    private GetUserInfoProtocol privilinMoneyProtocol;
    private GetVoucherTotalNumProtocol voucherProtocol;
    private DotRemindProtocol messageProtocol;
    /**
     * A text hint shown in place of the red dot on the props row. It is created only when that row
     * is built.
     */
    TextView propsRedView;
    /**
     * Gates every menu tap. Branches that leave the page for an activity or a recharge flow set it
     * to false, so extra taps are ignored until onResume sets it back to true.
     */
    private boolean clickEnabled = true;

    public AccountInfoView(PageNavigator pageNavigator, Activity activity)
    {
        super(pageNavigator, activity);
    }

    /**
     * Builds a plain 36dp menu row: a title with weight 1 takes the free width and pushes a fixed
     * 7x11dp arrow to the right edge. The caller assigns the id and click listener.
     */
    private LinearLayout createMenuItem(String title)
    {
        LinearLayout itemLayout = new LinearLayout(this.context);
        // -1 is MATCH_PARENT, so the row spans the menu's width. Orientation 0 is horizontal and
        // gravity 16 centres the children vertically.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, PayUtils.dpToPx(36, this.context));
        itemLayout.setOrientation(0);
        itemLayout.setLayoutParams(itemParams);
        itemLayout.setGravity(16);
        itemLayout.setBackgroundColor(0);
        TextView titleText = new TextView(this.context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2, 1.0F);
        titleParams.setMargins(PayUtils.dpToPx(20, this.context), PayUtils.dpToPx(0, this.context), PayUtils.dpToPx(20, this.context), PayUtils.dpToPx(0, this.context));
        titleText.setLayoutParams(titleParams);
        titleText.setTextColor(-10855846);
        titleText.setTextSize(PayUtils.spToPx(9, this.context));
        titleText.setText(title);
        ImageView arrowImage = new ImageView(this.context);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(PayUtils.dpToPx(7, this.context), PayUtils.dpToPx(11, this.context));
        arrowParams.rightMargin = PayUtils.dpToPx(20, this.context);
        arrowImage.setLayoutParams(arrowParams);
        arrowImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        arrowImage.setBackgroundDrawable(PayUtils.createPressedSelector(this.resources.getDrawable("zh_arrow_right.png"), this.resources.getDrawable("zh_arrow_right.png"), null));
        itemLayout.addView(titleText);
        itemLayout.addView(arrowImage);
        return itemLayout;
    }

    /**
     * Builds the same row as createMenuItem, with an extra 10dp red dot, or a text hint for the
     * props title, placed between the title and the arrow. The title string decides which field,
     * if any, keeps a reference to the dot.
     */
    private LinearLayout createRedDotMenuItem(String title)
    {
        LinearLayout itemLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, PayUtils.dpToPx(36, this.context));
        itemLayout.setOrientation(0);
        itemLayout.setGravity(16);
        itemLayout.setLayoutParams(itemParams);
        itemLayout.setBackgroundColor(0);
        TextView titleText = new TextView(this.context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2, 1.0F);
        titleParams.setMargins(PayUtils.dpToPx(20, this.context), PayUtils.dpToPx(0, this.context), PayUtils.dpToPx(20, this.context), PayUtils.dpToPx(0, this.context));
        titleText.setLayoutParams(titleParams);
        titleText.setTextColor(-10855846);
        titleText.setTextSize(PayUtils.spToPx(9, this.context));
        titleText.setText(title);
        ImageView redDotView = new ImageView(this.context);
        // The dot is built for every title, but for the props title it is never added to the row,
        // so only its field reference, if any, stays in use.
        LinearLayout.LayoutParams redDotParams = new LinearLayout.LayoutParams(PayUtils.dpToPx(10, this.context), PayUtils.dpToPx(10, this.context));
        redDotParams.rightMargin = PayUtils.dpToPx(10, this.context);
        redDotView.setLayoutParams(redDotParams);
        redDotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        redDotView.setImageDrawable(PayUtils.createPressedSelector(this.resources.getDrawable("zh_red_round.png"), this.resources.getDrawable("zh_red_round.png"), null));
        // Remember the red dots whose visibility is driven by user state
        if (title.equals(PayUtils.getLoginString(this.context, "zh_vip_privilege_layout")))
            this.vipRedView = redDotView;
        if (title.equals(PayUtils.getLoginString(this.context, "zh_voucher_layout")))
            this.voucherRedView = redDotView;
        if (title.equals(PayUtils.getLoginString(this.context, "zh_usercenter_recordhm")))
            this.rechargeRedView = redDotView;
        ImageView arrowImage = new ImageView(this.context);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(PayUtils.dpToPx(7, this.context), PayUtils.dpToPx(11, this.context));
        arrowParams.rightMargin = PayUtils.dpToPx(20, this.context);
        arrowImage.setLayoutParams(arrowParams);
        arrowImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        arrowImage.setBackgroundDrawable(PayUtils.createPressedSelector(this.resources.getDrawable("zh_arrow_right.png"), this.resources.getDrawable("zh_arrow_right.png"), null));
        itemLayout.addView(titleText);
        // For the props row, propsRedView replaces the dot, and the caller later decides from prop
        // counts whether the hint shows.
        if (title.equals(PayUtils.getLoginString(this.context, "zh_my_props_layout")))
        {
            this.propsRedView = new TextView(this.context);
            LinearLayout.LayoutParams propsParams = new LinearLayout.LayoutParams(-2, -2);
            propsParams.gravity = 16;
            propsParams.rightMargin = PayUtils.dpToPx(8, this.context);
            this.propsRedView.setLayoutParams(propsParams);
            this.propsRedView.setGravity(16);
            this.propsRedView.setTextColor(-511957);
            this.propsRedView.setTextSize(PayUtils.spToPx(8, this.context));
            this.propsRedView.setText("请立即使用");
            itemLayout.addView(this.propsRedView);
        }
        else
        {
            itemLayout.addView(redDotView);
        }
        itemLayout.addView(arrowImage);
        ZHLoginSDK.getInstance();
        // This is the default state of the dot: visible (0) when secureLevel is 1 or lower,
        // otherwise invisible (4), which keeps its space. The recharge, VIP and voucher callers
        // then overwrite it from their own counters, so this test decides what shows only for the
        // safety-centre row. For example, secureLevel 1 shows the dot and secureLevel 3 hides it.
        if (ZHLoginSDK.getUserInfo().secureLevel <= 1)
        {
            redDotView.setVisibility(0);
        }
        else
        {
            redDotView.setVisibility(4);
        }
        return itemLayout;
    }

    /**
     * A full-width, 1dp-high separator image placed between menu rows.
     */
    private ImageView createDivider()
    {
        ImageView divider = new ImageView(this.context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(-1, PayUtils.dpToPx(1, this.context)));
        divider.setBackgroundDrawable(this.resources.getDrawable("zh_hui_line.png"));
        return divider;
    }

    /**
     * Runs once to build the page. It stores the resource loader, handler and user snapshot,
     * assembles root, card, header and menu, wires the clicks, fills the header text through
     * refreshUserInfo, and finally fires the balance, voucher and reminder requests. The resource
     * loader must be set before any helper that calls resources.getDrawable.
     */
    @Override
    protected final View createView(PageNavigator pageNavigator, Context viewContext)
    {
        this.resources = ResourceLoader.getInstance(viewContext);
        // The listener is registered here and removed in onDestroy. The three login callbacks
        // below do nothing.
        ZHLoginSDK.getInstance().addLoginListener(this);
        this.handler = new FloatMessageHandler(this, viewContext.getMainLooper(), viewContext);
        this.clickEnabled = true;
        ZHLoginSDK.getInstance();
        this.userInfo = ZHLoginSDK.getUserInfo();
        this.rechargeManager = PayManager.getInstance().getWebRechargeManager();
        this.rootLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(-1, -1);
        this.rootLayout.setGravity(17);
        this.rootLayout.setLayoutParams(relativeParams);
        RelativeLayout cardLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams cardParams;
        // When ZHLoginSDK.screenOrientation equals 1, the card spans the width less its 15dp side
        // margins; for any other value it is a fixed 320dp wide. In both cases its height wraps
        // the content.
        if (ZHLoginSDK.screenOrientation == 1)
        {
            cardParams = new RelativeLayout.LayoutParams(-1, -2);
        }
        else
        {
            cardParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(320, this.context), -2);
        }
        cardParams.bottomMargin = PayUtils.dpToPx(10, this.context);
        cardParams.topMargin = PayUtils.dpToPx(10, this.context);
        cardParams.leftMargin = PayUtils.dpToPx(15, this.context);
        cardParams.rightMargin = PayUtils.dpToPx(15, this.context);
        // Together with the margins this keeps the card centred.
        cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        cardLayout.setLayoutParams(cardParams);
        cardLayout.setBackgroundDrawable(PayUtils.createRoundRectDrawable(-2277317, Paint.Style.FILL, this.context));
        this.rootLayout.addView(cardLayout);
        ImageView closeButton = new ImageView(this.context);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(30, this.context), PayUtils.dpToPx(30, this.context));
        // Rules 11 and 10 are ALIGN_PARENT_RIGHT and ALIGN_PARENT_TOP, which pin the 30dp close
        // button to the card's top-right corner, 5dp in from each edge.
        closeParams.addRule(11);
        closeParams.addRule(10);
        closeParams.topMargin = PayUtils.dpToPx(5, this.context);
        closeParams.rightMargin = PayUtils.dpToPx(5, this.context);
        closeButton.setLayoutParams(closeParams);
        closeButton.setPadding(PayUtils.dpToPx(7, this.context), PayUtils.dpToPx(7, this.context), PayUtils.dpToPx(7, this.context), PayUtils.dpToPx(7, this.context));
        closeButton.setImageDrawable(PayUtils.createPressedSelector(this.resources.getDrawable("close_normal_w.png"), this.resources.getDrawable("close_press.png"), null));
        closeButton.setOnClickListener(new AccountInfoCloseClickListener(this));
        cardLayout.addView(closeButton);
        LinearLayout userInfoLayout = new LinearLayout(this.context);
        // The menu layout refers to this id through a BELOW rule, so the header and the menu must
        // share the same value.
        userInfoLayout.setId(1048593);
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(-1, -2);
        infoParams.addRule(10);
        userInfoLayout.setLayoutParams(infoParams);
        userInfoLayout.setBackgroundColor(0);
        userInfoLayout.setOrientation(1);
        cardLayout.addView(userInfoLayout);
        LinearLayout usernameLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(-1, -2);
        usernameParams.topMargin = PayUtils.dpToPx(30, this.context);
        usernameParams.leftMargin = PayUtils.dpToPx(20, this.context);
        usernameLayout.setLayoutParams(usernameParams);
        usernameLayout.setOrientation(0);
        userInfoLayout.addView(usernameLayout);
        userNameText = new TextView(this.context);
        // A width of 0 with weight 1 makes the name and, when present, the coin text split the row
        // evenly. Long names end in an ellipsis on one line.
        LinearLayout.LayoutParams usernameTextParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
        usernameTextParams.topMargin = PayUtils.dpToPx(15, this.context);
        userNameText.setLayoutParams(usernameTextParams);
        userNameText.setSingleLine(true);
        userNameText.setEllipsize(TextUtils.TruncateAt.END);
        userNameText.setTextColor(-1);
        userNameText.setTextSize(PayUtils.spToPx(10, this.context));
        usernameLayout.addView(userNameText);
        // privilinCoinText and vipLevelText are created only in this branch, so both stay null when
        // coin support is off. refreshUserInfo checks privilinCoinText before touching either.
        if (ZHUserInfo.getInstance().isSupportPrivilinCoin)
        {
            privilinCoinText = new TextView(this.context);
            LinearLayout.LayoutParams coinParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
            coinParams.topMargin = PayUtils.dpToPx(15, this.context);
            coinParams.leftMargin = PayUtils.dpToPx(25, this.context);
            privilinCoinText.setLayoutParams(coinParams);
            privilinCoinText.setTextColor(-1);
            privilinCoinText.setTextSize(PayUtils.spToPx(10, this.context));
            usernameLayout.addView(privilinCoinText);
            LinearLayout vipLayout = new LinearLayout(this.context);
            LinearLayout.LayoutParams vipParams = new LinearLayout.LayoutParams(-1, -2);
            vipParams.leftMargin = PayUtils.dpToPx(20, this.context);
            vipParams.bottomMargin = PayUtils.dpToPx(10, this.context);
            vipParams.topMargin = PayUtils.dpToPx(11, this.context);
            vipLayout.setOrientation(0);
            vipLayout.setLayoutParams(vipParams);
            userInfoLayout.addView(vipLayout);
            vipLevelText = new TextView(this.context);
            LinearLayout.LayoutParams vipTextParams = new LinearLayout.LayoutParams(-2, -2, 1.0F);
            vipTextParams.topMargin = PayUtils.dpToPx(12, this.context);
            vipLevelText.setLayoutParams(vipTextParams);
            vipLevelText.setTextColor(-1);
            vipLevelText.setTextSize(PayUtils.spToPx(10, this.context));
            vipLayout.addView(vipLevelText);
        }
        LinearLayout menuLayout = new LinearLayout(this.context);
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 3 is BELOW, which places the menu under the header layout with id 1048593.
        menuParams.addRule(3, 1048593);
        menuLayout.setLayoutParams(menuParams);
        Paint.Style fillStyle = Paint.Style.FILL;
        // White background with rounded bottom corners
        RoundRectShape shape = new RoundRectShape(new float[] { 0.0F, 0.0F, 0.0F, 0.0F, 8.0F, 8.0F, 8.0F, 8.0F }, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        shapeDrawable.getPaint().setColor(-1);
        shapeDrawable.getPaint().setStyle(fillStyle);
        shapeDrawable.getPaint().setStrokeWidth(2.0F);
        menuLayout.setBackgroundDrawable(shapeDrawable);
        menuLayout.setOrientation(1);
        cardLayout.addView(menuLayout);
        // The rows go inside a ScrollView so that a long list stays reachable when the card is
        // taller than the screen.
        ScrollView scrollView = new ScrollView(this.context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setBackgroundColor(0);
        LinearLayout contentLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        contentLayoutParams.topMargin = PayUtils.dpToPx(10, this.context);
        contentLayoutParams.bottomMargin = PayUtils.dpToPx(25, this.context);
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setOrientation(1);
        contentLayout.setBackgroundColor(0);
        scrollView.addView(contentLayout);
        menuLayout.addView(scrollView);
        String messageTitle = PayUtils.getLoginString(this.context, "zh_my_message");
        LinearLayout messageLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(-1, PayUtils.dpToPx(36, this.context));
        messageLayout.setOrientation(0);
        messageLayout.setGravity(16);
        messageLayout.setLayoutParams(messageParams);
        TextView messageText = new TextView(this.context);
        LinearLayout.LayoutParams messageTextParams = new LinearLayout.LayoutParams(-2, -2, 1.0F);
        messageTextParams.setMargins(PayUtils.dpToPx(20, this.context), PayUtils.dpToPx(0, this.context), PayUtils.dpToPx(20, this.context), PayUtils.dpToPx(0, this.context));
        messageText.setLayoutParams(messageTextParams);
        messageText.setTextColor(-10855846);
        messageText.setTextSize(PayUtils.spToPx(9, this.context));
        messageText.setText(messageTitle);
        messageBadge = new TextView(this.context);
        LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(PayUtils.dpToPx(16, this.context), PayUtils.dpToPx(16, this.context));
        badgeParams.rightMargin = PayUtils.dpToPx(8, this.context);
        messageBadge.setLayoutParams(badgeParams);
        messageBadge.setBackground(PayUtils.createPressedSelector(resources.getDrawable("zh_red_round.png"), resources.getDrawable("zh_red_round.png"), null));
        // Gravity 49 is TOP plus CENTER_HORIZONTAL, which centres the count across the 16dp round
        // badge.
        messageBadge.setGravity(49);
        messageBadge.setTextColor(-1);
        messageBadge.setTextSize(PayUtils.spToPx(8, this.context));
        // The count decides the badge: 0 or less hides it with INVISIBLE (4), which keeps its
        // space; 1 to 9 shows the number; anything above shows "9+". For example, 3 shows "3" and
        // 12 shows "9+".
        int messageNum = ZHUserInfo.getInstance().getMessageTotalNum();
        if (messageNum <= 0)
        {
            messageBadge.setVisibility(4);
        }
        else
        {
            messageBadge.setVisibility(0);
            if (messageNum > 0)
            {
                String messageNumText = "9+";
                if (messageNum <= 9)
                    messageNumText = "" + messageNum;
                messageBadge.setText(messageNumText);
            }
        }
        ImageView arrowImage = new ImageView(this.context);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(PayUtils.dpToPx(7, this.context), PayUtils.dpToPx(11, this.context));
        arrowParams.rightMargin = PayUtils.dpToPx(20, this.context);
        arrowImage.setLayoutParams(arrowParams);
        arrowImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        arrowImage.setBackgroundDrawable(PayUtils.createPressedSelector(resources.getDrawable("zh_arrow_right.png"), resources.getDrawable("zh_arrow_right.png"), null));
        messageLayout.addView(messageText);
        messageLayout.addView(messageBadge);
        messageLayout.addView(arrowImage);
        // This row is built inline rather than through a helper, because it needs the messageBadge
        // field that refreshUserInfo updates later.
        messageLayout.setId(1048592);
        // These five rows exist only when coin support is on. They stay null otherwise, and every
        // later use checks for null first.
        LinearLayout rechargeItem = null;
        LinearLayout propsItem = null;
        LinearLayout voucherItem = null;
        LinearLayout recordItem = null;
        LinearLayout vipItem = null;
        if (ZHUserInfo.getInstance().isSupportPrivilinCoin)
        {
            rechargeItem = createRedDotMenuItem(PayUtils.getLoginString(this.context, "zh_usercenter_recordhm"));
            rechargeItem.setId(1048577);
            // A recharge-red value of 1 shows the dot. A tap stores 2, which hides it on later
            // builds. Any value other than 1 gives GONE (8).
            if (ZHUserInfo.getInstance().getRechargeRed() == Integer.parseInt("1"))
                rechargeRedView.setVisibility(0);
            else
                rechargeRedView.setVisibility(8);
            recordItem = createMenuItem(PayUtils.getLoginString(this.context, "zh_recharge_history_title"));
            recordItem.setId(1048581);
            propsItem = createRedDotMenuItem(PayUtils.getLoginString(this.context, "zh_my_props_layout"));
            // Show the props hint when there are more props than last seen
            if (ZHUserInfo.getInstance().getPropNum() > UserDao.getInstance(this.context).getIntColumn(ZHUserInfo.getInstance().getUserId(), "prop_num"))
                propsRedView.setVisibility(0);
            else
                propsRedView.setVisibility(8);
            propsItem.setId(1048583);
            vipItem = createRedDotMenuItem(PayUtils.getLoginString(this.context, "zh_vip_privilege_layout"));
            vipItem.setId(1048584);
            if (ZHUserInfo.getInstance().getVipRedRound() == Integer.parseInt("1"))
            {
                vipRedView.setVisibility(0);
            }
            else
            {
                vipRedView.setVisibility(8);
            }
            voucherItem = createRedDotMenuItem(PayUtils.getLoginString(this.context, "zh_voucher_layout"));
            voucherItem.setId(1048585);
            // The voucher dot shows only when getVoucherNum() is exactly 1. A count of 0 or 2
            // leaves it hidden.
            if (ZHUserInfo.getInstance().getVoucherNum() == 1)
                voucherRedView.setVisibility(0);
            else
                voucherRedView.setVisibility(8);
        }
        // These four rows are always present whatever the coin setting. The safety-centre row uses
        // the red-dot builder, so its dot follows the secureLevel default.
        LinearLayout modifyPwdItem = createMenuItem(PayUtils.getLoginString(this.context, "zh_hmpass_modifypwd"));
        modifyPwdItem.setId(1048578);
        LinearLayout safeCenterItem = createRedDotMenuItem(PayUtils.getLoginString(this.context, "zh_usercenter_safeupdate"));
        safeCenterItem.setId(1048579);
        LinearLayout payRecordItem = createMenuItem(PayUtils.getLoginString(this.context, "zh_pay_history_title"));
        payRecordItem.setId(1048582);
        LinearLayout logoutItem = createMenuItem(PayUtils.getLoginString(this.context, "zh_usercenter_loginout"));
        logoutItem.setId(1048580);
        // Each optional row gets a listener only when it was created and the user snapshot
        // supports coins. All clicks come back to onClick, which dispatches on view id.
        if ((rechargeItem != null) && (this.userInfo.isSupportPrivilinCoin))
            rechargeItem.setOnClickListener(this);
        modifyPwdItem.setOnClickListener(this);
        if ((propsItem != null) && (this.userInfo.isSupportPrivilinCoin))
            propsItem.setOnClickListener(this);
        if ((voucherItem != null) && (this.userInfo.isSupportPrivilinCoin))
            voucherItem.setOnClickListener(this);
        if ((vipItem != null) && (this.userInfo.isSupportPrivilinCoin))
            vipItem.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        safeCenterItem.setOnClickListener(this);
        logoutItem.setOnClickListener(this);
        if ((recordItem != null) && (this.userInfo.isSupportPrivilinCoin))
            recordItem.setOnClickListener(this);
        payRecordItem.setOnClickListener(this);
        // With coin support the order is recharge, VIP, messages, props, vouchers, modify
        // password, safety centre, recharge record, pay record, logout. Without it the order is
        // messages, modify password, safety centre, pay record, logout. A divider goes between
        // each pair of neighbours.
        if ((rechargeItem != null) && (this.userInfo.isSupportPrivilinCoin))
        {
            contentLayout.addView(rechargeItem);
            contentLayout.addView(createDivider());
            contentLayout.addView(vipItem);
            contentLayout.addView(createDivider());
        }
        contentLayout.addView(messageLayout);
        if ((rechargeItem != null) && (this.userInfo.isSupportPrivilinCoin))
        {
            contentLayout.addView(createDivider());
            contentLayout.addView(propsItem);
            contentLayout.addView(createDivider());
            contentLayout.addView(voucherItem);
        }
        contentLayout.addView(createDivider());
        contentLayout.addView(modifyPwdItem);
        contentLayout.addView(createDivider());
        contentLayout.addView(safeCenterItem);
        contentLayout.addView(createDivider());
        if ((recordItem != null) && (this.userInfo.isSupportPrivilinCoin))
        {
            contentLayout.addView(recordItem);
            contentLayout.addView(createDivider());
        }
        contentLayout.addView(payRecordItem);
        contentLayout.addView(createDivider());
        contentLayout.addView(logoutItem);
        // Fills the header once from cached data before any network reply arrives. The results
        // later trigger handler messages.
        refreshUserInfo();
        // Requests are sent only with a user present. When userInfo is null, all three protocol
        // fields stay null.
        if (this.userInfo != null)
        {
            this.privilinMoneyProtocol = new GetUserInfoProtocol(viewContext);
            this.privilinMoneyProtocol.addListener(this);
            this.privilinMoneyProtocol.requestUserInfo();
            this.voucherProtocol = new GetVoucherTotalNumProtocol(viewContext);
            this.voucherProtocol.addListener(this);
            // Search type "1" and voucher type "0" are the same values onResume sends, so both
            // requests ask for the same total.
            VoucherBean voucherBean = new VoucherBean();
            voucherBean.setSearch_type("1");
            voucherBean.setVoucher_type("0");
            this.voucherProtocol.requestVoucherTotal(voucherBean);
            this.messageProtocol = new DotRemindProtocol(viewContext);
            this.messageProtocol.addListener(this);
            this.messageProtocol.requestRemind();
        }
        return this.rootLayout;
    }

    /**
     * Copies the current user state into the header and the message badge. It reads this.userInfo
     * without a null check, so it expects createView to have stored a user.
     */
    public final void refreshUserInfo()
    {
        // Both coin views exist only when coin support was on at build time, so checking
        // privilinCoinText also covers vipLevelText. The coin amount is read fresh from
        // ZHLoginSDK, so a balance updated in onResult shows here.
        if ((this.privilinCoinText != null) && (this.userInfo.isSupportPrivilinCoin))
        {
            TextView coinText = this.privilinCoinText;
            String coinLabel = PayUtils.getLoginString(this.context, "privilin_coins");
            ZHLoginSDK.getInstance();
            coinText.setText(coinLabel + ZHLoginSDK.getUserInfo().getPrivilinMoney());
            this.vipLevelText.setText(PayUtils.getLoginString(this.context, "vip_level") + this.userInfo.getViplevel());
        }
        // Prefer the local user name, then the bound mobile number, then the account name
        if ((this.userInfo.localUserName != null) && (!"".equals(this.userInfo.localUserName)))
        {
            this.userNameText.setText(PayUtils.getLoginString(this.context, "zh_usercenter_userName") + this.userInfo.localUserName);
        }
        else if (this.userInfo.isBindMobile() && (this.userInfo.getMobile() != null) && (!"".equals(this.userInfo.getMobile())))
        {
            this.userNameText.setText(PayUtils.getLoginString(this.context, "zh_usercenter_userName") + this.userInfo.getMobile());
        }
        else
        {
            this.userNameText.setText(PayUtils.getLoginString(this.context, "zh_usercenter_userName") + this.userInfo.getUserName());
        }
        // Also asks the ZHFloateWindow singleton to invalidate after the header text changes.
        ZHFloateWindow.getInstance().invalidate();
        // Unlike createView, a zero count here hides the badge with GONE (8), which removes its
        // space from the row. Without coin support the badge is left as createView set it.
        if (ZHUserInfo.getInstance().isSupportPrivilinCoin)
        {
            if (ZHUserInfo.getInstance().getMessageTotalNum() > 0)
            {
                this.messageBadge.setVisibility(0);
                if (ZHUserInfo.getInstance().getMessageTotalNum() > 0)
                {
                    String messageNumText = "9+";
                    if (ZHUserInfo.getInstance().getMessageTotalNum() <= 9)
                    {
                        messageNumText = "" + ZHUserInfo.getInstance().getMessageTotalNum();
                    }
                    this.messageBadge.setText(messageNumText);
                }
            }
            else
            {
                this.messageBadge.setVisibility(8);
            }
        }
    }

    /**
     * Called by each of the three protocols. The task is matched by identity to decide what to do,
     * and failed results are ignored.
     */
    @Override
    public final void onResult(AsyncTask task, TaskResult result)
    {
        if ((task == this.privilinMoneyProtocol) && (result.success))
        {
            ZHLoginSDK.getInstance();
            // Copies only the coin balance out of the returned user object into the SDK's user,
            // which refreshUserInfo then reads.
            ZHLoginSDK.getUserInfo().setPrivilinMoney(((ZHUserInfo) result.data).getPrivilinMoney());
            // A successful balance result reaches both this line and the block further down, so
            // message code 0 is posted twice for one reply.
            this.handler.sendEmptyMessage(0);
        }
        if ((task == this.messageProtocol) && (result.success))
        {
            // The reminder and voucher payloads travel unchanged in message.obj, under codes 1 and
            // 2, for the handler to apply on the main looper.
            Message message = this.handler.obtainMessage();
            message.what = 1;
            message.obj = result.data;
            this.handler.sendMessage(message);
        }
        if ((task == this.voucherProtocol) && (result.success))
        {
            Message message = this.handler.obtainMessage();
            message.what = 2;
            message.obj = result.data;
            this.handler.sendMessage(message);
        }
        if ((task == this.privilinMoneyProtocol) && (result.success))
        {
            Message message = this.handler.obtainMessage();
            message.what = 0;
            this.handler.sendMessage(message);
        }
    }

    /**
     * The page has no start or stop work of its own. Refreshing happens in onResume instead.
     */
    @Override
    public final void onStart()
    {
    }

    @Override
    public final void onStop()
    {
    }

    /**
     * Dispatches on the view id assigned in createView. Ids 1048577 and 1048581 through 1048585
     * belong to coin-only rows and reach this method only when those rows exist.
     */
    @Override
    public final void onClick(View view)
    {
        // While clickEnabled is false, every tap is dropped, including the ones that only open
        // sub-pages.
        if (this.clickEnabled)
        {
            if (view.getId() == 1048580)
            {
                // log out
                ZHLoginSDK.getInstance().logOut();
                finish();
                new DataAnalysisProtocol(this.context).trackEvent("2", "111", "", this.context);
            }
            else if (view.getId() == 1048578)
            {
                ModifyPwdView modifyPwdView = new ModifyPwdView(this.navigator, this.context);
                // The second argument of addPage is false both here and for the two history pages,
                // while the safety-centre branch uses replacePage to swap this page out instead.
                this.navigator.addPage(modifyPwdView, false);
                new DataAnalysisProtocol(this.context).trackEvent("2", "105", "", this.context);
            }
            else if (view.getId() == 1048577)
            {
                // Disabled before handing the activity to the recharge manager. The dot is then
                // cleared both in UserDao and in the singleton with the value 2, so the next
                // build's "== 1" test keeps it hidden. The page finishes last.
                this.clickEnabled = false;
                this.rechargeManager.handlePayResult((Activity) this.context);
                this.rechargeRedView.setVisibility(8);
                UserDao.getInstance(this.context).updateColumn(ZHUserInfo.getInstance().getUserId(), "2", "recharge_red");
                ZHUserInfo.getInstance().setRechargeRed(Integer.parseInt("2"));
                new DataAnalysisProtocol(this.context).trackEvent("2", "102", "", this.context);
                finish();
            }
            else if (view.getId() == 1048579)
            {
                ZHLoginSDK.getInstance();
                // Any secureLevel other than 4 opens the safety centre in place of this page. At
                // level 4 a toast is shown and the page stays.
                if (ZHLoginSDK.getUserInfo().secureLevel != 4)
                {
                    SafetyCenterView safeCenterView = new SafetyCenterView(this.navigator, this.context);
                    this.navigator.replacePage(this, safeCenterView);
                    new DataAnalysisProtocol(this.context).trackEvent("2", "106", "", this.context);
                }
                else
                {
                    CustomToast.makeText(this.context, PayUtils.getLoginString(this.context, "zh_safe_toast"), 0).show();
                }
            }
            else if (view.getId() == 1048581)
            {
                ZHRechargeHistoryView rechargeHistoryView = new ZHRechargeHistoryView(this.navigator, this.context);
                this.navigator.addPage(rechargeHistoryView, false);
                new DataAnalysisProtocol(this.context).trackEvent("2", "109", "", this.context);
            }
            else if (view.getId() == 1048582)
            {
                ZHConsumeHistoryView consumeHistoryView = new ZHConsumeHistoryView(this.navigator, this.context);
                this.navigator.addPage(consumeHistoryView, false);
                new DataAnalysisProtocol(this.context).trackEvent("2", "110", "", this.context);
            }
            else if (view.getId() == 1048583)
            {
                this.clickEnabled = false;
                Intent propsIntent = new Intent(this.context, ZHMyPropsActivity.class);
                // The props activity receives the VIP level from the user snapshot and a "from"
                // tag, both as intent extras.
                propsIntent.putExtra("viplevel", this.userInfo.getViplevel());
                propsIntent.putExtra("from", "ZHAccountInfoViewNew");
                this.context.startActivity(propsIntent);
                new DataAnalysisProtocol(this.context).trackEvent("2", "113", "", this.context);
            }
            else if (view.getId() == 1048584)
            {
                this.clickEnabled = false;
                Intent vipIntent = new Intent(this.context, ZHVipPrivilegeActivity.class);
                // The VIP URL is ApiUrls.vipUrl with the user id appended. After launching, the
                // dot is marked 2 in UserDao and in the singleton, using the same scheme as the
                // recharge dot.
                vipIntent.putExtra("url", ApiUrls.vipUrl + ZHUserInfo.getInstance().getUserId());
                vipIntent.putExtra("title", PayUtils.getLoginString(this.context, "zh_vip_privilege_layout"));
                this.context.startActivity(vipIntent);
                UserDao.getInstance(this.context).updateColumn(ZHUserInfo.getInstance().getUserId(), "2", "vip_red");
                ZHUserInfo.getInstance().setVipRedRound(Integer.parseInt("2"));
                this.vipRedView.setVisibility(8);
                new DataAnalysisProtocol(this.context).trackEvent("2", "103", "", this.context);
            }
            else if (view.getId() == 1048585)
            {
                this.clickEnabled = false;
                Intent voucherIntent = new Intent(this.context, ZHVoucherActivity.class);
                voucherIntent.putExtra("from", "ZHAccountInfoViewNew");
                this.context.startActivity(voucherIntent);
                // Saves the current voucher count under "voucher_num" for this user as a string,
                // then hides the dot in this view.
                UserDao.getInstance(this.context).updateColumn(ZHUserInfo.getInstance().getUserId(), "" + ZHUserInfo.getInstance().getVoucherNum(), "voucher_num");
                this.voucherRedView.setVisibility(8);
                new DataAnalysisProtocol(this.context).trackEvent("2", "104", "", this.context);
            }
            else if (view.getId() == 1048592)
            {
                new DataAnalysisProtocol(this.context).trackEvent("2", "112", "", this.context);
                // Here the analytics event is sent before the activity starts, the reverse of the
                // other activity branches. clickEnabled drops further taps until onResume.
                this.clickEnabled = false;
                Intent messageIntent = new Intent(this.context, ZHMessageCenterActivity.class);
                this.context.startActivity(messageIntent);
            }
        }
    }

    /**
     * Unregisters from the SDK and from each protocol that was created, so results arriving later
     * are not delivered to a destroyed page.
     */
    @Override
    protected final void onDestroy()
    {
        ZHLoginSDK.getInstance().removeLoginListener(this);
        if (this.privilinMoneyProtocol != null)
            this.privilinMoneyProtocol.removeListener(this);
        if (this.messageProtocol != null)
            this.messageProtocol.removeListener(this);
        if (this.voucherProtocol != null)
            this.voucherProtocol.removeListener(this);
    }

    /**
     * The page takes no action on login events, even though it is registered with the SDK for
     * them.
     */
    @Override
    public final void onLogOut()
    {
    }

    @Override
    public final void onLoginFailed(ZHErrorInfo errorInfo)
    {
    }

    @Override
    public final void onLoginSuccess(ZHPayUserInfo payUserInfo)
    {
    }

    /**
     * Runs on return from any launched activity. It re-enables taps and re-sends all three
     * requests, using the protocol objects created in createView.
     */
    @Override
    public final void onResume()
    {
        super.onResume();
        this.clickEnabled = true;
        this.messageProtocol.requestRemind();
        this.privilinMoneyProtocol.requestUserInfo();
        // A new VoucherBean with the same search and voucher types as the first request, so the
        // refreshed total can be compared like for like.
        VoucherBean voucherBean = new VoucherBean();
        voucherBean.setSearch_type("1");
        voucherBean.setVoucher_type("0");
        this.voucherProtocol.requestVoucherTotal(voucherBean);
    }
}
