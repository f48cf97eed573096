/*
 * Builds, in code, a screen that lists game vouchers the user can pick from: a pull-to-refresh
 * list, a panel shown when nothing is available, and a bottom bar holding a confirm button.
 * onCreateView sends the first page request through GetVouchersManager and lays out the views. The
 * manager answers through onGetVouchersSuccess or onGetVouchersFailed, which replace the list for
 * page 0 and append to it for later pages. searchParams is the state shared with the package's
 * listeners: the refresh listener rewrites its paging fields and resends it, the item listener
 * copies the picked voucher into it, and the confirm listener hands it back to the activity.
 */
package com.privilin.loginplugin.views.voucher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.bean.ResponseBean;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnGetVouchersListener;
import com.privilin.loginplugin.manager.GetVouchersManager;
import com.privilin.loginplugin.views.PullToRefreshListView;
import com.privilin.loginplugin.views.adapter.VoucherAdapter;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;

public final class GameVoucherFragment extends Fragment implements View.OnClickListener, OnGetVouchersListener {
    /**
     * Package-private so GameVoucherRefreshListener can reuse this manager for its refresh and
     * load-more requests.
     */
    GetVouchersManager voucherManager;
    /**
     * Serves both as the request sent to the manager and as the selection returned on confirm; it
     * is set in onCreateView before the listeners that use it are created.
     */
    VoucherBean searchParams;

    private static GameVoucherFragment instance;
    private VoucherAdapter adapter;
    private PullToRefreshListView listView;
    private LinearLayout emptyView;
    /**
     * Starts as the list the adapter is built with; each successful load rebinds it to the
     * response's list, which then reaches the adapter through addItems or replaceItems.
     */
    private ArrayList vouchers;

    /**
     * These sizes are in dp and are turned into pixels with PayUtils.dpToPx when the bar and its
     * button are laid out.
     */
    private int bottomBarHeight = 50;
    private int buttonHeight = 35;
    private int buttonPadding = 22;

    private Context mContext;

    private View confirmBar;

    public GameVoucherFragment() {
    }

    /**
     * Returns the same object on every call until that object is destroyed. The method is
     * synchronized so that two first calls cannot each create one.
     */
    public static synchronized GameVoucherFragment getInstance() {
        if (instance == null) {
            instance = new GameVoucherFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = this.getActivity();
        voucherManager = new GetVouchersManager(mContext);
        searchParams = new VoucherBean();
        // First request: page 0 of the game search type with voucher type "0". The refresh
        // listener sends these same values again.
        searchParams.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
        searchParams.setVoucher_type("0");
        searchParams.setPagenum("0");
        // The answer arrives in onGetVouchersSuccess or onGetVouchersFailed, and both use
        // listView, emptyView and confirmBar, which are created further down in this method.
        voucherManager.getVouchers(GameVoucherFragment.this, searchParams);
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);
        listView = new PullToRefreshListView(mContext);
        RelativeLayout.LayoutParams listviewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        listView.setVerticalScrollBarEnabled(true);
        // ABOVE keeps the list's bottom edge on top of the confirm bar, which receives id 1048580
        // below; BELOW names the id later set on the confirm button.
        listviewParams.addRule(RelativeLayout.BELOW, 1048579);
        listviewParams.addRule(RelativeLayout.ABOVE, 1048580);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setLayoutParams(listviewParams);
        // With no divider drawable, the 30 px divider height leaves a transparent gap between
        // items.
        listView.setDivider(null);
        listView.setDividerHeight(30);
        listView.setVisibility(View.VISIBLE);
        vouchers = new ArrayList();
        // Passing true here differs from VoucherFragment's adapter, which passes false and
        // registers no select listener.
        adapter = new VoucherAdapter(mContext, vouchers, true);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new GameVoucherRefreshListener(this));

        // Each pick overwrites the voucher fields of searchParams, so the last item selected is
        // the one that confirm returns.
        adapter.setOnVoucherSelectListener(new GameVoucherItemListener(this));

        // Shown in place of the list and bar when page 0 comes back empty or when any load fails;
        // hidden until then.
        emptyView = new LinearLayout(mContext);
        RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        emptyParams.addRule(RelativeLayout.BELOW, 1048579);
        emptyParams.setMargins(PayUtils.dpToPx(10, mContext), PayUtils.dpToPx(10, mContext), PayUtils.dpToPx(10, mContext), PayUtils.dpToPx(10, mContext));
        emptyView.setLayoutParams(emptyParams);
        emptyView.setGravity(Gravity.CENTER_VERTICAL);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setBackgroundDrawable(PayUtils.createStrokeDrawable(1, Color.TRANSPARENT, Color.WHITE, PayUtils.dpToPx(10, mContext)));
        TextView notUse1 = new TextView(mContext);
        LinearLayout.LayoutParams notUseParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        notUseParams1.gravity = Gravity.CENTER;
        notUseParams1.topMargin = PayUtils.dpToPx(10, mContext);
        notUseParams1.bottomMargin = PayUtils.dpToPx(10, mContext);
        notUse1.setGravity(Gravity.CENTER);
        notUse1.setLayoutParams(notUseParams1);
        notUse1.setText(PayUtils.getLoginString(mContext, "voucher_not_use_title"));
        notUse1.setTextSize(PayUtils.spToPx(12, mContext));
        notUse1.setTextColor(Color.parseColor("#333333"));
        TextView notUse2 = new TextView(mContext);
        LinearLayout.LayoutParams notUseParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        notUseParams2.gravity = Gravity.CENTER;
        notUseParams2.bottomMargin = PayUtils.dpToPx(15, mContext);
        notUse2.setGravity(Gravity.CENTER);
        notUse2.setLayoutParams(notUseParams2);
        notUse2.setText(PayUtils.getLoginString(mContext, "voucher_not_use_text"));
        notUse2.setTextSize(PayUtils.spToPx(10, mContext));
        notUse2.setTextColor(Color.parseColor("#5a5a5a"));
        emptyView.addView(notUse1);
        emptyView.addView(notUse2);
        emptyView.setVisibility(View.GONE);

        relativeLayout.addView(listView);

        LinearLayout confirmBar_layout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams layoutBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(bottomBarHeight, mContext));

        layoutBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        confirmBar_layout.setId(1048580);
        confirmBar_layout.setOrientation(LinearLayout.VERTICAL);
        confirmBar_layout.setGravity(Gravity.CENTER);
        confirmBar_layout.setLayoutParams(layoutBarParams);
        confirmBar_layout.setBackgroundDrawable(PayUtils.createStrokeDrawable(1, 0xffEEEEEE, 0xddfff3f3, 0));
        TextView sure = new TextView(mContext);
        sure.setId(1048579);
        LinearLayout.LayoutParams sureParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, PayUtils.dpToPx(buttonHeight, mContext));
        sure.setLayoutParams(sureParams);
        sure.setGravity(Gravity.CENTER);
        sure.setPadding(PayUtils.dpToPx(buttonPadding, mContext), PayUtils.dpToPx(0, mContext), PayUtils.dpToPx(buttonPadding, mContext), PayUtils.dpToPx(0, mContext));

        sure.setBackgroundDrawable(PayUtils.createPressedStateDrawable(0xffdb7a00, 0xfffe7200));
        sure.setTextColor(Color.WHITE);
        sure.setTextSize(PayUtils.spToPx(11, mContext));
        sure.setText(PayUtils.getLoginString(mContext, "sure_employ"));
        sure.setOnClickListener(this);
        confirmBar_layout.addView(sure);
        // A View holds a single click listener, so this call replaces the one set above, and
        // confirm clicks go to VoucherConfirmListener.
        sure.setOnClickListener(new VoucherConfirmListener(this));
        confirmBar = confirmBar_layout;
        // Children drawn later sit on top; the list itself ends above the bar.
        relativeLayout.addView(confirmBar);

        relativeLayout.addView(emptyView);
        return relativeLayout;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Locks the same class object that the static synchronized getInstance uses. The field is
        // cleared only while it still points here, so a newer instance made after this one is not
        // dropped.
        synchronized (GameVoucherFragment.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    public void onGetVouchersSuccess(ResponseBean responseBean) {
        // After this line the field holds only this page's items; the adapter is then told to
        // append them or to replace its contents.
        vouchers = (ArrayList) responseBean.getList();
        listView.onRefreshFinish();
        // Pages above 0 come from load-more. The response's token is compared with the page
        // number: with token "3", page 3 ends loading with noMore, while page 2 only finishes the
        // load-more indicator. A token that is not a whole number makes parseInt throw.
        if (Integer.parseInt(searchParams.getPagenum()) > 0) {
            adapter.addItems(vouchers);
            if (Integer.parseInt(searchParams.getPagenum()) == Integer.parseInt(responseBean.getToken())) {
                listView.noMore();
            } else {
                listView.onLoadmoreFinish();
            }
        } else {
            // Page 0 comes from the first load or a pull-to-refresh. An empty result swaps the
            // list and confirm bar for the empty panel; a non-empty result restores them.
            if (vouchers.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                confirmBar.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                confirmBar.setVisibility(View.VISIBLE);
            }
            adapter.replaceItems(vouchers);
            listView.onRefreshFinish();
            listView.onLoadmoreFinish();
        }
    }

    @Override
    public void onGetVouchersFailed(ZHErrorInfo zhErrorInfo) {
        // Every failure, a later page included, ends both indicators, shows the empty panel in
        // place of the list and bar, and toasts the error's desc text.
        listView.onRefreshFinish();
        listView.onLoadmoreFinish();
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        confirmBar.setVisibility(View.GONE);
        Toast.makeText(mContext, zhErrorInfo.desc, Toast.LENGTH_SHORT).show();
    }
}
