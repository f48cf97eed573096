/*
 * Shows a consumption-history page: a centered card with a title bar holding back and close
 * buttons, a divider, and a list area that holds either the record ListView or a text message.
 * createView builds the whole tree through initPage, which ends by asking the pay manager's record
 * manager for the logged-in user's records, with this page as listener. The answer comes back
 * through onGetConsumeRecorderSuccess or onGetConsumeRecorderFailed, which switch between the list
 * and the message. onDestroy unregisters the listener, and onClick routes the two title buttons to
 * the navigator.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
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
import com.privilin.payPlugin.callback.OnGetConsumeRecorderListener;
import com.privilin.payPlugin.manager.ConsumeRecordManager;
import com.privilin.payPlugin.view.adapter.ConsumeAdapter;

import java.util.ArrayList;

public class ZHConsumeHistoryView extends Page
		implements View.OnClickListener, OnGetConsumeRecorderListener {
	/**
	 * View ids given to the back and close buttons in initPage and matched in onClick, so the two
	 * values must differ from each other.
	 */
	private static final int BACK_ID = 1048577;
	private static final int CLOSE_ID = 1048578;

	private LinearLayout rootLayout;
	private ListView recordListView;
	private ConsumeAdapter recordAdapter;
	private TextView emptyText;
	/**
	 * Records shown by the list. It is created in createView before initPage so the adapter can be
	 * built around it, and it is appended to on each successful query.
	 */
	private ArrayList records;
	private ConsumeRecordManager recordManager;
	LoadingDialog loadingDialog;
	/**
	 * Reference to this page, handed to navigator.hidePage when the back button is pressed.
	 */
	private ZHConsumeHistoryView selfView = this;

	public ZHConsumeHistoryView(PageNavigator navigator, Context context) {
		super(navigator, context);
	}

	@Override
	protected final View createView(PageNavigator navigator, Context context) {
		// Must exist before initPage runs, because initPage passes it to ConsumeAdapter and starts
		// the query whose success handler appends to it.
		records = new ArrayList();
		initPage(context);
		return rootLayout;
	}

	@Override
	protected final void onDestroy() {
		// recordManager is set only at the end of initPage, so it is null if the page is destroyed
		// before its view was built. Removing the listener means the page is no longer registered
		// for query results once destroyed.
		if (recordManager != null) {
			recordManager.removeListener(this);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case BACK_ID:
			// Back hides only this page, while close calls hideTop on the navigator instead.
			this.navigator.hidePage(selfView);
			break;
		case CLOSE_ID:
			this.navigator.hideTop();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onShown() {
		super.onShown();
	}

	@Override
	public void onGetConsumeRecorderFailed(ZHErrorInfo error) {
		// Any failure except code 1003 replaces the list with the failure message and also shows
		// it as a toast. Code 1003 changes nothing, so the page keeps its current state, which at
		// first is an empty list with the message hidden.
		if (error.code != 1003) {
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText("获取消费记录失败！");
			recordListView.setVisibility(View.GONE);
			CustomToast.makeText(context, "获取消费记录失败！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onGetConsumeRecorderSuccess(ArrayList recordList) {
		// Results are added to whatever records already holds, so a second successful query
		// appends rather than replaces. If the total is nonzero, for example 3 rows, the adapter
		// is notified and the list is shown. If both the old list and the new batch are empty, the
		// no-records text and a toast appear instead.
		records.addAll(recordList);
		if (records.size() != 0) {
			recordAdapter.notifyDataSetChanged();
			emptyText.setVisibility(View.GONE);
			recordListView.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.VISIBLE);
			recordListView.setVisibility(View.GONE);
			emptyText.setText("暂无记录");
			CustomToast.makeText(context, "暂无消费记录", Toast.LENGTH_SHORT).show();
		}
	}

	private void initPage(final Context context) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage(PayUtils.getLoginString(context,
				"zh_pay_doing"));
		loadingDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
				finish();
			}
		});
		loadingDialog.dismiss();
		rootLayout = new LinearLayout(this.context);

		LinearLayout.LayoutParams lpMain = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setLayoutParams(lpMain);

		LinearLayout layout = new LinearLayout(this.context);
		// Fixed card of 340 by 334 dp, centered by rootLayout's gravity. The title bar, the
		// divider and the list area stack vertically inside it.
		layout.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.dpToPx(
				340, this.context), PayUtils.dpToPx(334, this.context)));
		layout.setBackgroundDrawable(PayUtils.createRoundRectDrawable(
				Color.WHITE, Style.FILL, this.context));
		layout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(layout);

		RelativeLayout titleLayout = new RelativeLayout(this.context);
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, PayUtils.dpToPx(41, this.context)));

		TextView title = new TextView(this.context);
		RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpTitle.addRule(RelativeLayout.CENTER_VERTICAL);
		lpTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(lpTitle);
		title.setTextColor(-10855846);

		TextPaint tp = title.getPaint();
		tp.setFakeBoldText(true);
		title.setTextSize(PayUtils.spToPx(13, this.context));
		title.setText(PayUtils.getLoginString(this.context, "zh_pay_history_title"));
		titleLayout.addView(title);

		ImageView backButton = new ImageView(this.context);

		RelativeLayout.LayoutParams lpBackButton = new RelativeLayout.LayoutParams(
				PayUtils.dpToPx(30, this.context), PayUtils.dpToPx(30, this.context));

		lpBackButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		lpBackButton.addRule(RelativeLayout.CENTER_VERTICAL);

		lpBackButton.leftMargin = PayUtils.dpToPx(5, this.context);
		lpBackButton.topMargin = PayUtils.dpToPx(5, this.context);

		backButton.setLayoutParams(lpBackButton);

		ResourceLoader loader = ResourceLoader.getInstance(this.context);

		Drawable backDraw = loader.getDrawable(
				"back_w_normal.png");

		Drawable backSClick = loader.getDrawable(
				"back_w_press.png");
		backButton.setImageDrawable(PayUtils.createPressedSelector(backDraw,
				backSClick, null));
		backButton.setPadding(PayUtils.dpToPx(5, this.context),
				PayUtils.dpToPx(5, this.context), PayUtils.dpToPx(5, this.context),
				PayUtils.dpToPx(5, this.context));
		// onClick switches on this id to tell the back button from the close button.
		backButton.setId(BACK_ID);
		backButton.setOnClickListener(this);
		titleLayout.addView(backButton);

		ImageView closeButton = new ImageView(this.context);
		RelativeLayout.LayoutParams lpCloseButton = new RelativeLayout.LayoutParams(
				PayUtils.dpToPx(30, this.context), PayUtils.dpToPx(30, this.context));

		lpCloseButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpCloseButton.addRule(RelativeLayout.CENTER_VERTICAL);
		lpCloseButton.rightMargin = PayUtils.dpToPx(5, this.context);

		lpCloseButton.topMargin = PayUtils.dpToPx(5, this.context);

		closeButton.setLayoutParams(lpCloseButton);

		Drawable closeDraw = loader.getDrawable(
				"close_w_normal.png");

		Drawable closeSClick = loader.getDrawable(
				"close_w_press.png");
		closeButton.setImageDrawable(PayUtils.createPressedSelector(closeDraw,
				closeSClick, null));
		closeButton.setPadding(PayUtils.dpToPx(5, this.context),
				PayUtils.dpToPx(5, this.context), PayUtils.dpToPx(5, this.context),
				PayUtils.dpToPx(5, this.context));
		closeButton.setId(CLOSE_ID);
		closeButton.setOnClickListener(this);
		titleLayout.addView(closeButton);

		ImageView line = new ImageView(this.context);

		line.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, PayUtils.dpToPx(1, this.context)));

		line.setBackgroundColor(-2236963);

		layout.addView(titleLayout);

		layout.addView(line);

		LinearLayout listLayout = new LinearLayout(this.context);

		listLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		listLayout.setGravity(Gravity.CENTER);
		listLayout.setOrientation(LinearLayout.VERTICAL);

		// Placeholder message, hidden until a query finishes with nothing to show or fails with a
		// code other than 1003.
		emptyText = new TextView(this.context);
		emptyText.setText("暂无记录");
		emptyText.setTextSize(PayUtils.spToPx(13, this.context));
		emptyText.setTextColor(-10855846);
		emptyText.setGravity(Gravity.CENTER);

		emptyText.setVisibility(View.GONE);
		listLayout.addView(emptyText);

		ListView recordList = new ListView(this.context);
		recordList.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		recordList.setBackgroundColor(-1);
		recordList.setCacheColorHint(0);
		// A divider height of 0 dp removes the ListView's own dividers between rows.
		recordList.setDividerHeight(PayUtils.dpToPx(0, this.context));
		this.recordListView = recordList;

		listLayout.addView(this.recordListView);
		layout.addView(listLayout);

		// The adapter and list view are fully in place before the query starts. Both result
		// handlers touch recordAdapter, emptyText and recordListView, and they would hit null if
		// the listener were called back during queryConsumeRecords.
		this.recordAdapter = new ConsumeAdapter(this.context, this.records);
		this.recordListView.setAdapter(this.recordAdapter);
		this.recordManager = PayManager.getInstance().getStateManager();
		this.recordManager.queryConsumeRecords(this, ZHLoginSDK.getInstance().getUserInfo());
	}
}
