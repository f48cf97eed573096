/*
 * Builds, in code, a read-only list of the user's vouchers with pull-to-refresh and load-more,
 * plus a panel shown when nothing is available. It follows the same path as GameVoucherFragment:
 * onCreateView sends a page 0 request through GetVouchersManager, and the manager's callbacks
 * replace the list for page 0 or append to it for later pages. It has no confirm bar and no
 * selection handling, and it uses the plain to-use search type. VoucherRefreshListener shares
 * voucherManager and searchParams and changes only the page number before resending.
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
import java.util.List;

public final class VoucherFragment extends Fragment implements OnGetVouchersListener {
    /**
     * Package-private so VoucherRefreshListener can send its refresh and load-more requests
     * through the same manager.
     */
    GetVouchersManager voucherManager;
    /**
     * Set once here and kept for the fragment's life; refresh and load-more change only its page
     * number.
     */
    VoucherBean searchParams;

    private static VoucherFragment instance;
    private VoucherAdapter adapter;
    private PullToRefreshListView listView;
    private LinearLayout emptyView;
    /**
     * Not reassigned after creation; loaded pages reach the adapter through addItems and
     * replaceItems instead.
     */
    private ArrayList vouchers;

    private Context mContext;

    public VoucherFragment() {
    }

    /**
     * Returns the same object on every call until that object is destroyed. Synchronized so that
     * two first calls cannot each create one.
     */
    public static synchronized VoucherFragment getInstance() {
        if (instance == null) {
            instance = new VoucherFragment();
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
        searchParams.setSearch_type(VoucherBean.SEARCH_TYPE_TO_USE);
        searchParams.setVoucher_type("0");
        searchParams.setPagenum("0");
        // The callbacks use listView and emptyView, which are created further down in this method.
        voucherManager.getVouchers(VoucherFragment.this, searchParams);
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);
        listView = new PullToRefreshListView(mContext);
        RelativeLayout.LayoutParams listviewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        listView.setVerticalScrollBarEnabled(true);
        // No view in this fragment's layout gets either of these ids, so the list simply fills the
        // parent.
        listviewParams.addRule(RelativeLayout.BELOW, 1048579);
        listviewParams.addRule(RelativeLayout.ABOVE, 1048580);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setLayoutParams(listviewParams);
        listView.setDivider(null);
        listView.setDividerHeight(30);
        listView.setVisibility(View.VISIBLE);
        vouchers = new ArrayList();
        // The false flag and the absence of a select listener keep this list for display only.
        adapter = new VoucherAdapter(mContext, vouchers, false);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new VoucherRefreshListener(this));
        // Shown in place of the list when page 0 comes back empty or when any load fails; hidden
        // until then.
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
        notUseParams2.bottomMargin = PayUtils.dpToPx(10, mContext);
        notUse2.setGravity(Gravity.CENTER);
        notUse2.setLayoutParams(notUseParams2);
        // The spannable buffer and selectable text let the user select and copy this line.
        notUse2.setText(PayUtils.getLoginString(mContext, "voucher_not_use_text"), TextView.BufferType.SPANNABLE);
        notUse2.setTextSize(PayUtils.spToPx(10, mContext));
        notUse2.setTextColor(Color.parseColor("#5a5a5a"));
        notUse2.setTextIsSelectable(true);
        // A third line, also selectable, that exists only in this fragment's empty panel.
        TextView gongzhonghao = new TextView(mContext);
        LinearLayout.LayoutParams gzhParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gzhParams.gravity = Gravity.CENTER;
        gzhParams.bottomMargin = PayUtils.dpToPx(15, mContext);
        gongzhonghao.setTextIsSelectable(true);
        gongzhonghao.setGravity(Gravity.CENTER);
        gongzhonghao.setLayoutParams(gzhParams);
        gongzhonghao.setText(PayUtils.getLoginString(mContext, "gongzhonghao"));
        gongzhonghao.setTextSize(PayUtils.spToPx(12, mContext));
        gongzhonghao.setTextColor(Color.parseColor("#5a5a5a"));
        emptyView.addView(notUse1);
        emptyView.addView(notUse2);
        emptyView.addView(gongzhonghao);
        emptyView.setVisibility(View.GONE);

        relativeLayout.addView(listView);
        // Added after the list so the empty panel is drawn over it.
        relativeLayout.addView(emptyView);
        return relativeLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Locks the class object that the static synchronized getInstance also uses, and clears
        // the field only while it still points here.
        synchronized (VoucherFragment.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    public void onGetVouchersSuccess(ResponseBean responseBean) {
        // Kept local; the vouchers field is not updated from responses.
        List<VoucherBean> lists = responseBean.getList();
        // For later pages, a token equal to the page number ends loading with noMore; otherwise
        // only the load-more indicator is finished. For example, token "4" with page 4 gives
        // noMore, and a non-numeric token makes parseInt throw.
        if (Integer.parseInt(searchParams.getPagenum()) > 0) {
            adapter.addItems(lists);
            if (Integer.parseInt(searchParams.getPagenum()) == Integer.parseInt(responseBean.getToken())) {
                listView.noMore();
            } else {
                listView.onLoadmoreFinish();
            }
        } else {
            // On page 0, an empty result swaps the list for the empty panel; any other result
            // restores the list.
            if (lists.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }

            adapter.replaceItems(lists);
            listView.onRefreshFinish();
            listView.onLoadmoreFinish();
        }
    }

    @Override
    public void onGetVouchersFailed(ZHErrorInfo zhErrorInfo) {
        // Every failure, a later page included, ends both indicators, hides the list behind the
        // empty panel and toasts the error's desc text.
        listView.onRefreshFinish();
        listView.onLoadmoreFinish();
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        Toast.makeText(mContext, zhErrorInfo.desc, Toast.LENGTH_SHORT).show();
    }
}
