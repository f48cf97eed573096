/*
 * Builds a single-column pay page. Below the title bar, a scroll view holds a rounded info card,
 * the voucher row, a section title, the pay-type list and a 30 dp customer-service footer. The
 * card has two lines: the display name beside the goods name, then the amount with the zh_pay_yuan
 * suffix. setContentHeight stacks a 50 dp title bar, this scroll content, the activity banner and
 * a 50 dp pay bar, rebuilding only the scroll content when createViews is false. It then runs the
 * applyPayType, bindViews and bindLayouts hooks.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Paint.Style;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayUtils;

public class ZHPayOrientView extends BasePayView {
	public ZHPayOrientView(PageNavigator navigator, Context context) {
		super(navigator, context);
	}

	/**
	 * Builds a plain label-value pair with no icon. lp becomes the row's layout params, so rows
	 * passed the same lp share its margins.
	 */
	private LinearLayout createInfoRow(String label, String value, LinearLayout.LayoutParams lp) {
		LinearLayout row = new LinearLayout(this.context);
		LinearLayout.LayoutParams lpRow = new LinearLayout.LayoutParams(-1, -2);
		lpRow.weight = 1.0F;
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(lp);

		TextView lblText = new TextView(this.context);
		lblText.setTextColor(-10855846);
		lblText.setTextSize(this.textSizes.getContentTextSize());
		lblText.setText(label);

		TextView valText = new TextView(this.context);
		valText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		valText.setTextColor(-3865317);
		valText.setTextSize(this.textSizes.getContentTextSize());
		valText.setText(value);

		row.addView(lblText);
		row.addView(valText);
		return row;
	}

	private ScrollView buildScrollContent(int contentHeight) {
		ScrollView scrollView = new ScrollView(this.context);
		RelativeLayout.LayoutParams lpScroll = new RelativeLayout.LayoutParams(-1, contentHeight);
		// Placed below the view with id 1048579 and given the full content height, so everything
		// under the title bar scrolls together.
		lpScroll.addRule(RelativeLayout.BELOW, 1048579);
		scrollView.setLayoutParams(lpScroll);

		LinearLayout midCell = new LinearLayout(this.context);
		midCell.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		midCell.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(midCell);

		int pad = PayUtils.dpToPx(10, this.context);
		LinearLayout userInfo = new LinearLayout(this.context);
		LinearLayout.LayoutParams lpUserInfo = new LinearLayout.LayoutParams(-1, -2);
		lpUserInfo.topMargin = PayUtils.dpToPx(15, this.context);
		userInfo.setLayoutParams(lpUserInfo);
		userInfo.setOrientation(LinearLayout.VERTICAL);
		userInfo.setBackgroundDrawable(PayUtils.createRoundRectDrawable(-1, Style.FILL,
				this.context));

		LinearLayout.LayoutParams lpRowWrap = new LinearLayout.LayoutParams(-1, -2);
		lpRowWrap.setMargins(pad, PayUtils.dpToPx(10, this.context),
				PayUtils.dpToPx(0, this.context), PayUtils.dpToPx(0, this.context));

		LinearLayout userLine = new LinearLayout(this.context);
		userLine.setLayoutParams(lpRowWrap);
		userLine.setOrientation(LinearLayout.HORIZONTAL);
		userInfo.addView(userLine);

		// Shared by the user-id row and the amount row. Its 20 dp right margin keeps the user id
		// apart from the goods name that follows on the same line.
		LinearLayout.LayoutParams lpRowWeight = new LinearLayout.LayoutParams(-2, -2);
		lpRowWeight.rightMargin = PayUtils.dpToPx(20, this.context);

		String userName;
		// The display name falls back from a non-empty local name, to a bound non-empty mobile
		// number, to getUserName. It is read from the inherited userInfo field.
		if ((this.userInfo.localUserName != null) && (!"".equals(this.userInfo.localUserName))) {
			userName = this.userInfo.localUserName;
		} else if ((this.userInfo.isBindMobile()) && (this.userInfo.getMobile() != null) && (!"".equals(this.userInfo.getMobile()))) {
			userName = this.userInfo.getMobile();
		} else {
			userName = this.userInfo.getUserName();
		}

		userLine.addView(createInfoRow(
				PayUtils.getLoginString(this.context, "zh_user_id"), userName, lpRowWeight));

		LinearLayout.LayoutParams lpGood = new LinearLayout.LayoutParams(-2, -2);
		LinearLayout goodRow = createInfoRow(
				PayUtils.getLoginString(this.context, "zh_good_name_no"), payManager.getGoodName(), lpGood);

		userLine.addView(goodRow);

		LinearLayout rowBottom = new LinearLayout(this.context);
		LinearLayout.LayoutParams lpRowBottom = new LinearLayout.LayoutParams(-1, -2);
		lpRowBottom.setMargins(pad, PayUtils.dpToPx(10, this.context),
				PayUtils.dpToPx(0, this.context), PayUtils.dpToPx(10, this.context));
		rowBottom.setLayoutParams(lpRowBottom);
		rowBottom.setOrientation(LinearLayout.HORIZONTAL);
		userInfo.addView(rowBottom);

		// The amount text is the number followed by the zh_pay_yuan string, so an amount of 6
		// becomes 6 plus that suffix.
		rowBottom.addView(createInfoRow(
				PayUtils.getLoginString(this.context, "zh_pay_money_no"),
				new StringBuilder().append(this.payAmount).append(PayUtils.getLoginString(this.context, "zh_pay_yuan")).toString(), lpRowWeight));

		LinearLayout voucherLayout = createVoucherRow();

		LinearLayout payTypeLayout = createPayTypeList();
		midCell.addView(userInfo);
		midCell.addView(voucherLayout);
		midCell.addView(this.rechargeComponent.createSectionTitle("zh_choice_paytype"));
		midCell.addView(payTypeLayout);

		TextView contact = new TextView(this.context);

		contact.setLayoutParams(new LinearLayout.LayoutParams(-1, PayUtils.dpToPx(30, this.context)));

		contact.setGravity(Gravity.CENTER);
		contact.setBackgroundDrawable(PayUtils.createRoundRectDrawable(
				-1052689, Style.FILL, this.context));

		contact.setTextSize(this.textSizes.getTipTextSize());
		contact.setText(PayUtils.getLoginString(this.context, "zh_qq2")
				+ ZHLoginSDK.getInstance().getPayCustomService());

		midCell.addView(contact);
		return scrollView;
	}

	@Override
	protected final void setContentHeight(int contentHeight, boolean createViews) {
		RelativeLayout first;
		ScrollView center;
		RelativeLayout second;
		RelativeLayout third;
		// Only this branch assigns rootLayout, so the false branch, which clears and refills it,
		// depends on an earlier call with true. The scroll content is rebuilt on every call so its
		// height follows contentHeight.
		if (createViews) {
			this.rootLayout = this.rechargeComponent.createRootLayout();
			first = this.rechargeComponent.createTitleBar(PayUtils.getLoginString(
					this.context, "zh_pay_center"), 50, this);
			center = buildScrollContent(contentHeight);
			second = createActivityBanner();
			third = this.rechargeComponent.createPayBar(50, this.payAmount, true, this);
		} else {
			this.rootLayout.removeAllViews();
			first = this.firstLayout;
			center = buildScrollContent(contentHeight);
			second = this.activityBannerLayout;
			third = this.thirdLayout;
		}

		this.rootLayout.addView(first);
		this.rootLayout.addView(center);
		this.rootLayout.addView(second);
		this.rootLayout.addView(third);

		this.rootLayout.setBackgroundColor(-1052689);
		applyPayType(this.payTypeList, this.rootLayout);
		bindViews(this.rootLayout);
		bindLayouts(first, second, third);
	}

	@Override
	protected final int getBottomMarginDp() {
		return 50;
	}
}
