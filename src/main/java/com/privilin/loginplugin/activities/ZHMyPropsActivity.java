/*
 * Shows the user's props in a paged pull-to-refresh list with a confirm bar at the bottom, or a
 * VIP banner when the first page comes back empty. onCreate builds the whole view tree in code,
 * connects PropsAdapter to the list and asks PropsListManager for page 1. Results come back
 * through onGetPropsSuccess and onGetPropsFailed, which this activity implements as the listener.
 * The package-visible page and limit decide whether a result replaces the list or is appended to
 * it. Activity result, back, resume and destroy events are forwarded to a MyPropsCloseDialog
 * presenter.
 */
package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnGetPropsListener;
import com.privilin.loginplugin.manager.PropsListManager;
import com.privilin.loginplugin.views.MessageDialog;
import com.privilin.loginplugin.views.PullToRefreshListView;
import com.privilin.loginplugin.views.adapter.PropsAdapter;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;
import com.privilin.payPlugin.view.PayAndRechargeViewComponent;

import java.util.ArrayList;
import java.util.List;

public class ZHMyPropsActivity extends BaseActivity implements View.OnClickListener, OnGetPropsListener {
	/**
	 * Sizes in dp, converted to pixels with PayUtils.dpToPx when the views are built: the title
	 * bar, the bottom bar, the confirm button's height and its left and right padding.
	 */
	private int titleBarHeight = 50;
	private int bottomBarHeight = 50;
	private int buttonHeight = 35;
	private int buttonPadding = 22;
	private PayAndRechargeViewComponent viewComponent;
	/**
	 * Starts from the "prop" extra and is package-visible for the list's click listener. The
	 * confirm button either returns it to the caller or passes it to ZHReChargeActivity.
	 */
	PropsInfo selectedProp;
	private PageNavigator presenter;
	private MessageDialog helpDialog;
	private LinearLayout vipBanner;
	private LinearLayout contentLayout;
	private View bottomBar;
	private PullToRefreshListView propsList;
	private String sourceTag;
	/**
	 * The raw list handed to PropsAdapter; later pages reach the adapter through setItems and
	 * appendItems, not through this field.
	 */
	private List props = new ArrayList<>();
	private PropsListManager propsManager;
	private PropsAdapter propsAdapter;

	/**
	 * A 1-based page number. A failed request lowers it only when it is above 1, and a success
	 * with page <= 1 is treated as a fresh first page.
	 */
	int page = 1;
	/**
	 * The page size. An appended page with fewer than limit items tells the list that there is
	 * nothing more to load.
	 */
	int limit = 10;
	
	/**
	 * Passes this activity as the listener, so the result comes back through onGetPropsSuccess or
	 * onGetPropsFailed.
	 */
	final void loadProps(int page,int limit) {
		propsManager.fetchProps(ZHMyPropsActivity.this, page, limit);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back is handled by the presenter rather than by Activity's default finish.
		presenter.handleBack();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 1048577:
			finish();
			break;
		case 1048624:
			helpDialog.show();
			break;
		case 1048580:
			// When opened with from = "BaseRechargeView", the chosen prop is returned to the
			// caller under "prop" with result code 999 and the page closes, and nothing happens
			// while no prop is selected. Any other source opens ZHReChargeActivity with the prop
			// and keeps this page open.
			if ("BaseRechargeView".equals(sourceTag)) {
				if (selectedProp == null) {
					break;
				}
				Intent intent = new Intent();
				selectedProp.setCount(selectedProp.getCount());
				intent.putExtra("prop", selectedProp);
				this.setResult(999, intent);
				finish();
			} else {
				Intent intent = new Intent(this, ZHReChargeActivity.class);
				intent.putExtra("prop", selectedProp);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are optional. Without them sourceTag and selectedProp stay null, so the confirm
		// button takes the ZHReChargeActivity path.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sourceTag = bundle.getString("from");
			selectedProp = (PropsInfo) bundle.get("prop");
		}
		viewComponent = new PayAndRechargeViewComponent(this);
		propsManager = new PropsListManager(this);
		// The same presenter instance later receives every lifecycle call forwarded by this
		// activity.
		presenter = new MyPropsCloseDialog(this, this);
		helpDialog = new MessageDialog(this, PayUtils.getLoginString(this, "prop_help"));
		helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		RelativeLayout contentView = new RelativeLayout(this);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(-1, -1);
		contentView.setBackgroundColor(0xffefefef);
		contentView.setLayoutParams(params6);

		vipBanner = new LinearLayout(this);
		// The banner is 100dp tall with 10dp margins, placed below the view with id 1048579, the
		// same anchor that contentLayout uses, so the two occupy one slot and only one of them is
		// visible at a time.
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(-1, PayUtils.dpToPx(100, this));
		params7.addRule(RelativeLayout.BELOW, 1048579);
		params7.setMargins(PayUtils.dpToPx(10, this), PayUtils.dpToPx(10, this), PayUtils.dpToPx(10, this),
				PayUtils.dpToPx(10, this));
		vipBanner.setPadding(PayUtils.dpToPx(10, this), PayUtils.dpToPx(0, this), PayUtils.dpToPx(10, this),
				PayUtils.dpToPx(0, this));
		vipBanner.setLayoutParams(params7);
		vipBanner.setGravity(Gravity.CENTER);
		vipBanner.setOrientation(LinearLayout.VERTICAL);
		vipBanner.setBackgroundDrawable(PayUtils.createStrokeDrawable(1, 0, 0xffffffff, PayUtils.dpToPx(6, this)));
		TextView title = new TextView(this);
		title.setTextSize(PayUtils.spToPx(10, this));
		String string = PayUtils.getLoginString(this, "zh_vip_privilege_layout");
		// The middle text gets a URLSpan and a red ForegroundColorSpan across its full length, so
		// it looks like a link between the two plain pieces appended around it. Taps go to the
		// banner's own click listener.
		SpannableString spanString = new SpannableString(string);
		URLSpan urlSpan = new URLSpan("");
		spanString.setSpan(urlSpan, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(0xffc5051b), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		title.setTextColor(0xff666666);
		title.setText(PayUtils.getLoginString(this, "upgrade_vip_get_props1"));
		title.append(spanString);
		title.append(PayUtils.getLoginString(this, "upgrade_vip_get_props2"));
		vipBanner.addView(title);
		vipBanner.setOnClickListener(new VipPrivilegeClickListener(this));
		this.contentLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(-1, -1);
		params8.addRule(RelativeLayout.BELOW, 1048579);
		contentLayout.setBackgroundColor(0);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(params8);
		this.propsList = new PullToRefreshListView(this);
		// Height 0 with weight 1 lets the list take all the vertical space left over after the
		// bottom bar inside contentLayout.
		LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(-1, 0);
		params9.weight = 1;
		propsList.setVerticalScrollBarEnabled(true);
		propsList.setSelector(new ColorDrawable(0));
		propsList.setBackgroundColor(0);
		propsList.setLayoutParams(params9);
		propsList.setDivider(null);
		propsList.setDividerHeight(30);

		LinearLayout ll = new LinearLayout(this);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(-1, PayUtils.dpToPx(bottomBarHeight, this));
		params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.setLayoutParams(params3);
		ll.setBackgroundDrawable(PayUtils.createStrokeDrawable(1, 0xffeeeeee, 0xddfff3f3, 0));

		TextView button = new TextView(this);
		// This id is the one onClick treats as the confirm action.
		button.setId(1048580);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(-2, PayUtils.dpToPx(buttonHeight, this));
		button.setLayoutParams(params4);
		button.setGravity(Gravity.CENTER);
		button.setPadding(PayUtils.dpToPx(buttonPadding, this), PayUtils.dpToPx(0, this),
				PayUtils.dpToPx(buttonPadding, this), PayUtils.dpToPx(0, this));
		button.setBackgroundDrawable(PayUtils.createPressedStateDrawable(0xffdb7a00, 0xfffe7200));
		button.setTextColor(0xffffffff);
		button.setTextSize(PayUtils.spToPx(11, this));
		button.setText(PayUtils.getLoginString(this, "sure_employ"));
		button.setOnClickListener(this);

		ll.addView(button);

		// 使用底栏
		bottomBar = ll;
		// Hidden until a first page contains a prop whose state is "1".
		bottomBar.setVisibility(View.GONE);

		contentLayout.addView(propsList);
		contentLayout.addView(bottomBar);

		contentView.addView(viewComponent.createTitleBarWithHelp("zh_my_props_layout", titleBarHeight, this));
		contentView.addView(contentLayout);
		contentView.addView(vipBanner);
		setContentView(contentView);
		contentLayout.setVisibility(View.VISIBLE);
		// The list is shown and the banner hidden until the first result decides between them.
		vipBanner.setVisibility(View.GONE);
		propsAdapter = new PropsAdapter(this, props);
		propsList.setAdapter(propsAdapter);

		loadProps(page, limit);
		propsAdapter.setOnPropsClickListener(new PropsSelectListener(this));
		propsList.setOnRefreshListener(new PropsPagingListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.onDestroy();
	}

	/**
	 * Both indicators are reset because the failed request may have been a refresh or a load-more.
	 * A failed load-more steps the page back, so the next one asks for the same page again.
	 */
	@Override
	public void onGetPropsFailed(ZHErrorInfo errorInfo) {
		if (page > 1) {
			page--;
		}
		propsList.onRefreshFinish();
		propsList.onLoadmoreFinish();
		Toast.makeText(this, errorInfo.desc, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGetPropsSuccess(List ls) {
		// 如果是第一页
		if (page <= 1) {
			if (ls.size() == 0) {
				contentLayout.setVisibility(View.GONE);
				vipBanner.setVisibility(View.VISIBLE);
			} else {
				contentLayout.setVisibility(View.VISIBLE);
				vipBanner.setVisibility(View.GONE);
			}
			// The first prop with state "1" shows the bar and stops the loop; each earlier prop
			// hides it. For states "0","1","0" the bar is hidden, then shown. An empty page leaves
			// the bar's visibility unchanged.
			for (PropsInfo prop : (List<PropsInfo>) ls) {
				if ("1".equals(prop.getState())) {
					bottomBar.setVisibility(View.VISIBLE);
					break;
				} else {
					bottomBar.setVisibility(View.GONE);
				}
			}

			// A first page replaces all items and closes the refresh indicator.
			propsAdapter.setItems(ls);
			propsList.onRefreshFinish();
		} else {
			propsAdapter.appendItems((List) ls);
			// With limit 10, a page of 7 items is appended and marks the end of the list, while a
			// page of 10 only closes the load-more indicator.
			if (ls.size() < limit) {
				propsList.noMore();
			} else {
				propsList.onLoadmoreFinish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key finishes the activity directly before the event is passed on to super.
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.onResume();
	}
}
