/*
 * Builds a pay page whose content splits into two columns. A fixed 210 dp left column holds the
 * account, goods and amount rows and a customer-service line, and a scrollable right column holds
 * the voucher row, a section title and the pay-type list. setContentHeight stacks four parts: a 44
 * dp title bar, that content, the activity banner and a 44 dp pay bar. It then passes the result
 * to the BasePayView hooks applyPayType, bindViews and bindLayouts. When createViews is false,
 * only the content is rebuilt at the new height, and the other three parts are reused from
 * base-class fields.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayUtils;

public class ZHPayLandView extends BasePayView {
	public ZHPayLandView(PageNavigator navigator, Context context) {
		super(navigator, context);
	}

	/**
	 * Builds one icon-label-value row, with extras chosen by the label text. The goods-name label
	 * gets the ZHPayMoney icon and the user-id label gets the ZHPayAccount icon. The amount label
	 * gets no icon, a smaller value size and the symbol_yuan prefix, so a value of 6 shows as that
	 * prefix followed by 6. lp is modified in place, and the caller passes the same object for all
	 * three rows.
	 */
	private LinearLayout createInfoRow(String label, String value, LinearLayout.LayoutParams lp) {
		LinearLayout row = new LinearLayout(this.context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		lp.gravity = Gravity.CENTER_VERTICAL;
		row.setLayoutParams(lp);

		ImageView icon = new ImageView(this.context);
		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(
				PayUtils.dpToPx(14, this.context), PayUtils.dpToPx(14, this.context));
		iconLp.rightMargin = PayUtils.dpToPx(3, this.context);
		icon.setLayoutParams(iconLp);

		TextView lblText = new TextView(this.context);
		lblText.setTextColor(-10855846);
		lblText.setTextSize(this.textSizes.getContentTextSize());
		lblText.setText(label);

		TextView valText = new TextView(this.context);
		valText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		valText.setTextColor(-3865317);
		valText.setTextSize(this.textSizes.getContentTextSize());
		valText.setText(value);

		row.addView(icon);
		row.addView(lblText);
		row.addView(valText);

		if (label.equals(PayUtils.getLoginString(this.context, "zh_good_name"))) {
			Drawable drawable = ResourceLoader.getInstance(
			this.context).getDrawable("ZHPayMoney.png");
			icon.setImageDrawable(drawable);
		} else

		if (label.equals(PayUtils.getLoginString(this.context, "zh_user_id"))) {
			Drawable drawable = ResourceLoader.getInstance(
			this.context).getDrawable("ZHPayAccount.png");
			icon.setImageDrawable(drawable);
		} else if (label.equals(PayUtils.getLoginString(this.context,
				"zh_pay_money"))) {
			valText.setTextSize(PayUtils.spToPx(11, this.context));
			valText.setText(PayUtils.getLoginString(this.context, "symbol_yuan")
					+ value);
		}

				return row;
	}

	private RelativeLayout buildContentLayout(int contentHeight) {
		RelativeLayout content = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams lpContent = new RelativeLayout.LayoutParams(
				-1, contentHeight);

		lpContent.addRule(RelativeLayout.BELOW, 1048579);
		content.setLayoutParams(lpContent);
		content.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout left = new LinearLayout(this.context);
		RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(
				PayUtils.dpToPx(210, this.context), -1);
		left.setLayoutParams(lpLeft);
		left.setOrientation(LinearLayout.VERTICAL);
		lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The scroll view's RIGHT_OF rule refers to this id, so the two must match for the right
		// column to sit beside this one.
		left.setId(1048592);
		left.setPadding(PayUtils.dpToPx(14, this.context),
				PayUtils.dpToPx(8, this.context),
				PayUtils.dpToPx(8, this.context),
				PayUtils.dpToPx(8, this.context));
		left.setGravity(Gravity.FILL_VERTICAL);
		left.setBackgroundColor(-1052689);

		ZHUserInfo user = ZHLoginSDK.getInstance().getUserInfo();
		LinearLayout userInfoLayout = new LinearLayout(this.context);

		// Zero height with weight 1 lets the info rows take all the height left over after the
		// contact line, which pushes that line to the bottom of the column.
		LinearLayout.LayoutParams lpUser = new LinearLayout.LayoutParams(-1, 0);
		lpUser.weight = 1.0F;
		userInfoLayout.setLayoutParams(lpUser);
		userInfoLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lpRowWrap = new LinearLayout.LayoutParams(-2, -2);
		lpRowWrap.topMargin = PayUtils.dpToPx(10, this.context);
		lpRowWrap.bottomMargin = PayUtils.dpToPx(10, this.context);

		String userName;

		// The display name falls back in three steps: a non-empty local user name, else the mobile
		// number when one is bound and non-empty, else getUserName.
		if ((user.localUserName != null) && (!"".equals(user.localUserName))) {
			userName = user.localUserName;
		} else if ((user.isBindMobile())
				&& (user.getMobile() != null)
				&& (!"".equals(user.getMobile()))) {
			userName = user.getMobile();
		} else {
			userName = user.getUserName();
		}

		userInfoLayout.addView(createInfoRow(
				PayUtils.getLoginString(this.context, "zh_user_id"),
				userName, lpRowWrap));
		userInfoLayout.addView(createInfoRow(
				PayUtils.getLoginString(this.context, "zh_good_name"),
				payManager.getGoodName(), lpRowWrap));
		userInfoLayout.addView(createInfoRow(
				PayUtils.getLoginString(this.context, "zh_pay_money"),
				String.valueOf(this.payAmount), lpRowWrap));

		left.addView(userInfoLayout);

		TextView contact = new TextView(this.context);
		LinearLayout.LayoutParams lpContact = new LinearLayout.LayoutParams(
				-2, -2);

		lpContact.setMargins(PayUtils.dpToPx(0, this.context),
				PayUtils.dpToPx(15, this.context),
				PayUtils.dpToPx(0, this.context),
				PayUtils.dpToPx(0, this.context));
		contact.setLayoutParams(lpContact);

		lpContact.gravity = Gravity.BOTTOM;
		contact.setTextColor(-10066330);
		contact.setTextSize(this.textSizes.getContentTextSize());
		contact.setText(PayUtils.getLoginString(this.context, "zh_qq2")
				+ ZHLoginSDK.getInstance().getPayCustomService());

		left.addView(contact);

		// The right column has the same height as the content area and scrolls when the voucher
		// row and pay types need more room.
		ScrollView scrollView = new ScrollView(this.context);
		RelativeLayout.LayoutParams lpScroll = new RelativeLayout.LayoutParams(
				-1, contentHeight);

		lpScroll.addRule(RelativeLayout.RIGHT_OF, 1048592);
		scrollView.setLayoutParams(lpScroll);
		LinearLayout pay = new LinearLayout(this.context);
		LinearLayout.LayoutParams lpPay = new LinearLayout.LayoutParams(-1,
				contentHeight);

		pay.setOrientation(LinearLayout.VERTICAL);
		pay.setLayoutParams(lpPay);

		pay.addView(createVoucherRow());
		pay.addView(this.rechargeComponent.createSectionTitle("zh_choice_paytype"));
		pay.addView(createPayTypeList());
		scrollView.addView(pay);
		content.addView(left);
		content.addView(scrollView);
		return content;
	}

	@Override
	protected final void setContentHeight(int contentHeight, boolean createViews) {
		RelativeLayout first;
		RelativeLayout center;
		RelativeLayout second;
		RelativeLayout third;
		// Only this branch assigns rootLayout, so a call with createViews false depends on an
		// earlier call with true. Otherwise removeAllViews would have no layout to clear.
		if (createViews) {
			this.rootLayout = this.rechargeComponent.createRootLayout();
			first = this.rechargeComponent.createTitleBar(PayUtils.getLoginString(
					this.context, "zh_pay_center"), 44, this);
			center = buildContentLayout(contentHeight);
			second = createActivityBanner();
			third = this.rechargeComponent.createPayBar(44, this.payAmount, true, this);
		} else {
			this.rootLayout.removeAllViews();
			first = this.firstLayout;
			center = buildContentLayout(contentHeight);
			second = this.activityBannerLayout;
			third = this.thirdLayout;
		}

		this.rootLayout.addView(first);
		this.rootLayout.addView(center);
		this.rootLayout.addView(second);
		this.rootLayout.addView(third);

		this.rootLayout.setBackgroundColor(-1052689);
		// These hooks run after every rebuild, because the content and its pay-type list are new
		// objects on each call.
		applyPayType(this.payTypeList, this.rootLayout);
		bindViews(this.rootLayout);
		bindLayouts(first, second, third);
	}

	@Override
	protected final int getBottomMarginDp() {
		return 44;
	}
}
