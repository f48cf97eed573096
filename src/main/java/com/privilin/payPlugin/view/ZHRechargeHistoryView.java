/*
 * Shows the recharge history as a fixed 340 by 334dp rounded panel centered on the page, with a
 * title bar holding back and close buttons over a list of records. createView builds the tree and
 * binds a RechargeAdapter to the records list. It then asks the RechargeRecordManager from
 * PayManager to query records for the current user, with this page as the listener. The two
 * callbacks either fill that same records list or swap the list for an empty or error message, and
 * onDestroy unregisters the listener. Back hides this page through the navigator, and close calls
 * hideTop.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.callback.OnGetRechargeRecorderListener;
import com.privilin.payPlugin.manager.RechargeRecordManager;
import com.privilin.payPlugin.view.adapter.RechargeAdapter;

import java.util.ArrayList;

public class ZHRechargeHistoryView extends Page implements View.OnClickListener, OnGetRechargeRecorderListener {
    /**
     * Outermost full-size container that centers the panel; createView returns it.
     */
    private LinearLayout rootLayout;

    /** 充值记录管理类 */
    private RechargeRecordManager rechargeManager;
    /** 充值记录 */
    private ArrayList records;
    /** 充值记录列表 */
    private ListView recordList;
    /** 充值记录适配器 */
    private RechargeAdapter recordAdapter;
    /** 当没有充值记录 */
    private TextView emptyView;
    /**
     * Holds this page; onClick passes it to navigator.hidePage.
     */
    private ZHRechargeHistoryView self = this;
    /**
     * Set up in createView with a message and a confirm action, then dismissed straight away;
     * nothing in this class shows it.
     */
    LoadingDialog loadingDialog;

    public ZHRechargeHistoryView(PageNavigator navigator, Context context) {
        super(navigator, context);
    }

    @Override
    protected final View createView(PageNavigator navigator, Context context) {
        // The adapter is handed this same list, so onGetRecorderSuccess adds rows by appending to
        // it and then notifying the adapter.
        records = new ArrayList();
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(PayUtils.getLoginString(context, "zh_pay_doing"));
        loadingDialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
                // Confirming the dialog dismisses it first and then calls finish() on this page.
                finish();
            }
        });
        loadingDialog.dismiss();

        // --------------- Root
        rootLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setLayoutParams(layoutParams);

        // --------------- 主界面
        LinearLayout mainLayout = new LinearLayout(this.context);
        // The panel has a fixed size whatever the screen size, and the CENTER gravity set on
        // rootLayout centers it.
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.dpToPx(340, this.context),
                PayUtils.dpToPx(334, this.context)));
        mainLayout.setBackgroundDrawable(PayUtils.createRoundRectDrawable(0xffffffff, Paint.Style.FILL, this.context));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(mainLayout);

        // --------------- 标题：充值记录
        RelativeLayout title = new RelativeLayout(this.context);
        title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dpToPx(41, this.context)));

        // 标题文字
        TextView iconTxt = new TextView(this.context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL); // 竖直居中
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconTxt.setLayoutParams(titleParams);
        iconTxt.setTextColor(0xff5a5a5a);
        iconTxt.getPaint().setFakeBoldText(true);
        iconTxt.setTextSize(PayUtils.spToPx(13, this.context));
        iconTxt.setText(PayUtils.getLoginString(this.context, "zh_recharge_history_title"));
        title.addView(iconTxt);

        // ------------------------- 返回
        ImageView back = new ImageView(this.context);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(30, this.context),
                PayUtils.dpToPx(30, this.context));
        back.setPadding(PayUtils.dpToPx(5, this.context), PayUtils.dpToPx(5, this.context),
                PayUtils.dpToPx(5, this.context), PayUtils.dpToPx(5, this.context));
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.leftMargin = PayUtils.dpToPx(5, this.context);
        backParams.topMargin = PayUtils.dpToPx(5, this.context);
        back.setLayoutParams(backParams);
        ResourceLoader loader = ResourceLoader.getInstance(this.context);
        back.setImageDrawable(PayUtils.createPressedSelector(loader.getDrawable("back_w_normal.png"),
                loader.getDrawable("back_w_press.png"), null));
        // Ids 1048577 and 1048578 are the values onClick switches on; changing one here requires
        // changing the matching case.
        back.setId(1048577);
        back.setOnClickListener(this);
        title.addView(back);

        // ---------- 关闭
        ImageView close = new ImageView(this.context);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(30, this.context),
                PayUtils.dpToPx(30, this.context));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.rightMargin = PayUtils.dpToPx(5, this.context);
        closeParams.topMargin = PayUtils.dpToPx(5, this.context);
        close.setPadding(PayUtils.dpToPx(5, this.context), PayUtils.dpToPx(5, this.context),
                PayUtils.dpToPx(5, this.context), PayUtils.dpToPx(5, this.context));
        close.setImageDrawable(PayUtils.createPressedSelector(loader.getDrawable("close_w_normal.png"),
                loader.getDrawable("close_w_press.png"), null));
        close.setLayoutParams(closeParams);
        close.setId(1048578);
        close.setOnClickListener(this);
        title.addView(close);

        // ---------------- 横线
        ImageView line = new ImageView(this.context);
        line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dpToPx(1, this.context)));
        ResourceLoader.getInstance(this.context);
        line.setBackgroundColor(0xffdddddd);
        mainLayout.addView(title);
        mainLayout.addView(line);

        // ----------------- 内容：如果没有充值记录就显示 暂无记录，如果有充值记录就显示充值记录列表
        LinearLayout contentLayout = new LinearLayout(this.context);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // ----------------- 暂无记录的提示文本
        emptyView = new TextView(this.context);
        emptyView.setText("暂无记录");
        emptyView.setTextSize(PayUtils.spToPx(13, this.context));
        emptyView.setTextColor(0xff5a5a5a);
        emptyView.setGravity(Gravity.CENTER);
        // Starts hidden while the list shows; the callbacks show it with either the no-record text
        // or the failure text and hide the list.
        emptyView.setVisibility(View.GONE);
        contentLayout.addView(emptyView);

        // ----------------- 充值记录列表
        ListView list = new ListView(this.context);
        list.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        list.setBackgroundColor(Color.WHITE);
        list.setCacheColorHint(Color.TRANSPARENT);
        // A zero divider height leaves no gap drawn between rows.
        list.setDividerHeight(PayUtils.dpToPx(0, this.context));
        recordList = list;
        contentLayout.addView(recordList);

        mainLayout.addView(contentLayout);

        // ---------------- 适配器
        recordAdapter = new RechargeAdapter(this.context, records);
        recordList.setAdapter(recordAdapter);

        // ---------------- 充值记录管理
        rechargeManager = PayManager.getInstance().getResultManager();
        // The query is issued last, after recordList, emptyView and recordAdapter exist, so a
        // callback that arrives at once, even during this call, finds every view it touches
        // already built.
        rechargeManager.queryRechargeRecords(this, ZHLoginSDK.getInstance().getUserInfo());

        return rootLayout;
    }

    @Override
    public final void onShown() {
        super.onShown();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 1048577:
                // Back hides only this page; close asks the navigator to hide the top page
                // instead.
                navigator.hidePage(self);
                break;
            case 1048578:
                navigator.hideTop();
                break;
            default:
                break;
        }
    }

    @Override
    protected final void onDestroy() {
        // Removes the listener given to queryRechargeRecords in createView; rechargeManager is
        // still null if createView never ran, which the check covers.
        if (rechargeManager != null) {
            rechargeManager.removeListener(this);
        }
    };

    @Override
    public void onGetRecorderFailed(ZHErrorInfo errorInfo) {

        // An error with code 1003 changes nothing, leaving the list visible and empty; any other
        // code hides the list, puts the failure text in emptyView and also raises a toast.
        if (errorInfo.code != 1003) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("获取充值记录失败！");
            recordList.setVisibility(View.GONE);
            CustomToast.makeText(this.context, "获取充值记录失败！", Toast.LENGTH_SHORT).show();;
        }

    }

    @Override
    public void onGetRecorderSuccess(ArrayList recorders) {
        // Results are appended to the list the adapter holds, so a second success call adds to the
        // rows already shown instead of replacing them; the size test runs after appending, e.g.
        // an empty first result leaves size 0 and takes the empty branch.
        records.addAll(recorders);
        if (records.size() != 0) {
            recordAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            recordList.setVisibility(View.VISIBLE);
        } else {
            // The empty branch sets the no-record text again because a failure callback replaces
            // that text, and it also raises its own toast.
            emptyView.setVisibility(View.VISIBLE);
            recordList.setVisibility(View.GONE);
            emptyView.setText("暂无记录");
            CustomToast.makeText(this.context, "暂无充值记录", Toast.LENGTH_SHORT).show();
        }
    }
}
