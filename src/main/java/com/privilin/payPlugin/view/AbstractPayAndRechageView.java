package com.privilin.payPlugin.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.utils.PayType;

import java.util.List;

/**
 * Base of the pay and recharge pages: the chosen pay type row (selectedLineId) and the selection
 * marks of the pay type rows. Page's constructor runs createView before any field initializer
 * here, so the fields get their values in createView only.
 */
public abstract class AbstractPayAndRechageView extends Page {
	protected int selectedLineId;
	protected ImageView extraIcon;
	protected ImageView firstIcon;
	protected ImageView secondIcon;
	protected ImageView thirdIcon;
	protected ImageView fourthIcon;
	protected ImageView fifthIcon;
	protected ImageView sixthIcon;
	protected ImageView seventhIcon;

	public AbstractPayAndRechageView(PageNavigator navigator, Context context) {
		super(navigator, context);
	}

	/** Whether the list has the coin row, whose mark is extraIcon. */
	protected abstract boolean hasExtraIcon();

	/** A tap on a pay type row clears every mark; the caller then marks the tapped row. */
	protected void onItemClicked(int id) {
		if (PayType.getSelectPayType(id).getLineId() != id) {
			return;
		}
		ImageView[] icons = {extraIcon, firstIcon, secondIcon, thirdIcon, fourthIcon,
				fifthIcon, sixthIcon, seventhIcon};
		for (ImageView icon : icons) {
			if (icon != null) {
				icon.setImageDrawable(null);
			}
		}
	}

	/** Marks the chosen row again after the list has been built anew. */
	protected void applyPayType(List payTypes, RelativeLayout root) {
		for (Object item : payTypes) {
			PayType type = (PayType) item;
			if (type.getLineId() == selectedLineId) {
				ImageView mark = (ImageView) root.findViewById(type.getBtnId());
				if (mark != null) {
					mark.setImageDrawable(ResourceLoader.getInstance(context).getDrawable("zh_pay_type_select.png"));
				}
			}
		}
	}

	/** Finds the marks by the types' button ids; a type that is not listed leaves its icon null. */
	protected void bindViews(RelativeLayout root) {
		extraIcon = hasExtraIcon() ? (ImageView) root.findViewById(PayType.PRIVILIN_COIN.getBtnId()) : null;
		firstIcon = (ImageView) root.findViewById(PayType.ALI.getBtnId());
		secondIcon = (ImageView) root.findViewById(PayType.UNION.getBtnId());
		thirdIcon = (ImageView) root.findViewById(PayType.CARD.getBtnId());
		fourthIcon = (ImageView) root.findViewById(PayType.WEI_XIN.getBtnId());
		fifthIcon = (ImageView) root.findViewById(PayType.HUI_YUAN_WEIXIN.getBtnId());
		sixthIcon = (ImageView) root.findViewById(PayType.MO9.getBtnId());
		seventhIcon = (ImageView) root.findViewById(PayType.PP.getBtnId());
	}
}
