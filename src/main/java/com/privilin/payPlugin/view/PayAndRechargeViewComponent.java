/*
 * Builds the pay and recharge screens' views in code: full-size containers, a coloured title bar
 * with a back control and an optional help mark, section headings, a bottom pay bar, and a list of
 * pay-type rows. The pay bar and the pay-type list keep the TextViews they create in amountText,
 * payTypeText and coinText, so the update methods can change text in place later. Each update
 * method does nothing until the matching create method has run on this instance. Click listeners
 * come from the caller, and one listener is often shared by several views. Each clickable view
 * gets a fixed id, so the caller can tell which view was clicked.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.KeyboardLayout;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.utils.PayType;

import java.util.List;

/**
 * Builds the parts shared by the pay, recharge, voucher, props and VIP screens. Fixed ids:
 * title bar 1048579, back 1048577, help 1048624, pay bar 1048584, pay button 1048578; each pay
 * type row has its type's line id and its selection mark the type's button id.
 */
public final class PayAndRechargeViewComponent {
	/**
	 * Opaque ARGB red used for the title bar, the amount text, the pay button and a coin balance
	 * that does not cover the price.
	 */
	private static final int THEME_COLOR = 0xffc5051b;
	private final Context context;
	/**
	 * Drawables are loaded from it by file name, for example the back arrow's normal and pressed
	 * images.
	 */
	private final ResourceLoader loader;
	/**
	 * Set only by createPayBar. While it is null, updatePayAmount and showPayType leave the text
	 * alone.
	 */
	private TextView amountText;
	private TextView payTypeText;
	/**
	 * Points at the description TextView of the coin row of the most recent createPayTypeLayout
	 * call that contained PayType.PRIVILIN_COIN.
	 */
	private TextView coinText;

	public PayAndRechargeViewComponent(Context context) {
		this.context = context;
		this.loader = ResourceLoader.getInstance(context);
	}

	public RelativeLayout createRootLayout() {
		RelativeLayout root = new RelativeLayout(context);
		root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return root;
	}

	public KeyboardLayout createKeyboardLayout() {
		KeyboardLayout layout = new KeyboardLayout(context);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return layout;
	}

	/**
	 * The height is given in dp and converted with PayUtils.dpToPx. The bar pins itself to the
	 * parent's top, so it needs a RelativeLayout parent. The listener is attached only to the back
	 * image here.
	 */
	public RelativeLayout createTitleBar(String title, int heightDp, View.OnClickListener listener) {
		RelativeLayout bar = new RelativeLayout(context);
		bar.setId(1048579);
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, PayUtils.dpToPx(heightDp, context));
		barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bar.setLayoutParams(barParams);
		bar.setBackgroundColor(THEME_COLOR);

		ImageView back = new ImageView(context);
		back.setId(1048577);
		// A 30dp square with 5dp padding on every side leaves a 20dp area for the arrow image,
		// while the whole 30dp stays tappable.
		int size = PayUtils.dpToPx(30, context);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(size, size);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.leftMargin = PayUtils.dpToPx(5, context);
		back.setLayoutParams(backParams);
		back.setPadding(PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context),
				PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context));
		// Builds a selector from the normal and pressed arrow images; the third state is passed as
		// null.
		back.setImageDrawable(PayUtils.createPressedSelector(loader.getDrawable("back_w_normal.png"),
				loader.getDrawable("back_w_press.png"), null));
		back.setOnClickListener(listener);

		TextView titleText = new TextView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centred on the whole bar, not on the space beside the back image, so the title stays
		// centred whether or not a help mark is added.
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleText.setLayoutParams(titleParams);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(17);
		titleText.setText(title);

		// The back image is added before the title, so the title is drawn above it if they
		// overlap.
		bar.addView(back);
		bar.addView(titleText);
		return bar;
	}

	/** The title is a string key here. */
	public View createTitleBarWithHelp(String titleKey, int heightDp, View.OnClickListener listener) {
		// The key is resolved to text first, then the bar is built by createTitleBar. The same
		// listener then handles back (id 1048577) and help (id 1048624).
		RelativeLayout bar = createTitleBar(PayUtils.getLoginString(context, titleKey), heightDp, listener);
		TextView help = new TextView(context);
		help.setId(1048624);
		int size = PayUtils.dpToPx(30, context);
		RelativeLayout.LayoutParams helpParams = new RelativeLayout.LayoutParams(size, size);
		helpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		helpParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Mirrors the back image's placement on the right edge, with a 10dp margin instead of 5dp.
		helpParams.rightMargin = PayUtils.dpToPx(10, context);
		help.setLayoutParams(helpParams);
		help.setGravity(Gravity.CENTER);
		help.setTextColor(Color.WHITE);
		help.setTextSize(17);
		help.setText("?");
		help.setOnClickListener(listener);
		bar.addView(help);
		return bar;
	}

	/**
	 * Returns LinearLayout params, so the heading must be added to a LinearLayout. The key is
	 * resolved through PayUtils.getLoginString.
	 */
	public View createSectionTitle(String key) {
		TextView title = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(params);
		title.setPadding(PayUtils.dpToPx(10, context), PayUtils.dpToPx(12, context),
				PayUtils.dpToPx(10, context), PayUtils.dpToPx(6, context));
		title.setTextColor(0xff666666);
		title.setTextSize(SDKTextSize.getInstance(context).getMediumSize());
		title.setText(PayUtils.getLoginString(context, key));
		return title;
	}

	/**
	 * The bar at the bottom: amount to pay, the chosen type and the button. isPay picks the
	 * button's word, pay or recharge.
	 */
	public RelativeLayout createPayBar(int heightDp, float amount, boolean isPay, View.OnClickListener listener) {
		// The amount and pay-type TextViews created below replace the earlier ones, so later
		// updates only reach the newest bar.
		RelativeLayout bar = new RelativeLayout(context);
		bar.setId(1048584);
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, PayUtils.dpToPx(heightDp, context));
		barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bar.setLayoutParams(barParams);
		bar.setBackgroundColor(Color.WHITE);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams textsParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textsParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textsParams.leftMargin = PayUtils.dpToPx(10, context);
		texts.setLayoutParams(textsParams);
		amountText = new TextView(context);
		amountText.setTextColor(THEME_COLOR);
		amountText.setTextSize(SDKTextSize.getInstance(context).getLargeSize());
		payTypeText = new TextView(context);
		payTypeText.setTextColor(0xff666666);
		payTypeText.setTextSize(SDKTextSize.getInstance(context).getSmallSize());
		texts.addView(amountText);
		texts.addView(payTypeText);
		// Must run after amountText is assigned, because updatePayAmount skips a null field.
		// payTypeText stays empty until showPayType is called.
		updatePayAmount(amount);

		Button button = new Button(context);
		button.setId(1048578);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				PayUtils.dpToPx(110, context), PayUtils.dpToPx(heightDp - 10, context));
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonParams.rightMargin = PayUtils.dpToPx(10, context);
		button.setLayoutParams(buttonParams);
		// Built from a darker red and the theme colour, so the button changes shade when pressed.
		button.setBackgroundDrawable(PayUtils.createPressedStateDrawable(0xff8e0313, THEME_COLOR));
		button.setTextColor(Color.WHITE);
		// true picks the "zh_pay_confirm" string and false picks "zh_recharge_confirm".
		button.setText(PayUtils.getLoginString(context, isPay ? "zh_pay_confirm" : "zh_recharge_confirm"));
		button.setOnClickListener(listener);

		bar.addView(texts);
		bar.addView(button);
		return bar;
	}

	/** The recharge screens' name for the same bar. */
	public RelativeLayout createBottomBar(int heightDp, float amount, boolean isPay, View.OnClickListener listener) {
		// Delegates unchanged, so it uses the same id 1048584 and replaces amountText and
		// payTypeText just as createPayBar does.
		return createPayBar(heightDp, amount, isPay, listener);
	}

	/**
	 * One row per type: icon, name, description, and the selection mark (id = button id) that
	 * AbstractPayAndRechageView fills in. The coin row's description carries the balance, red
	 * when it does not cover the price.
	 */
	public LinearLayout createPayTypeLayout(List payTypes, boolean coinEnough, float coins,
			View.OnClickListener listener) {
		// Each element of the raw List is cast to PayType, so any other element throws
		// ClassCastException. An empty list gives an empty vertical layout.
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (Object item : payTypes) {
			PayType type = (PayType) item;
			LinearLayout row = new LinearLayout(context);
			// The row takes the type's line id, and the mark added last takes the type's button
			// id. These ids are how the shared listener and the caller find a given type's views.
			row.setId(type.getLineId());
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, PayUtils.dpToPx(56, context));
			// A 1-pixel top margin, not converted from dp, so a one-pixel gap separates the rows
			// at any density.
			rowParams.topMargin = 1;
			row.setLayoutParams(rowParams);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(PayUtils.dpToPx(10, context), 0, PayUtils.dpToPx(10, context), 0);
			row.setBackgroundDrawable(PayUtils.createPressedStateDrawable(0xffe0e0e0, Color.WHITE));
			row.setOnClickListener(listener);

			ImageView icon = new ImageView(context);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
					PayUtils.dpToPx(32, context), PayUtils.dpToPx(32, context));
			iconParams.rightMargin = PayUtils.dpToPx(10, context);
			icon.setLayoutParams(iconParams);
			icon.setImageDrawable(loader.getDrawable(type.getImageName()));

			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			// A width of 0 with weight 1 gives the texts all the width left between the 32dp icon
			// and the 20dp mark.
			LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			textsParams.weight = 1;
			texts.setLayoutParams(textsParams);
			TextView name = new TextView(context);
			name.setTextColor(0xff333333);
			name.setTextSize(SDKTextSize.getInstance(context).getLargeSize());
			name.setText(type.getName());
			TextView description = new TextView(context);
			description.setTextColor(0xff999999);
			description.setTextSize(SDKTextSize.getInstance(context).getSmallSize());
			description.setText(type.getDescription());
			texts.addView(name);
			texts.addView(description);
			// Only the coin row is tracked. Its description, just set from getDescription, is then
			// overwritten with the description plus the balance.
			if (type == PayType.PRIVILIN_COIN) {
				coinText = description;
				// coinText is assigned first because updatePrivilinCoin does nothing while
				// coinText is null.
				updatePrivilinCoin(coins, coinEnough);
			}

			// No image is set here; the caller fills the mark to show the selection.
			ImageView mark = new ImageView(context);
			mark.setId(type.getBtnId());
			mark.setLayoutParams(new LinearLayout.LayoutParams(
					PayUtils.dpToPx(20, context), PayUtils.dpToPx(20, context)));

			// Left to right the order is icon, texts, mark, which is the order the weight layout
			// above relies on.
			row.addView(icon);
			row.addView(texts);
			row.addView(mark);
			list.addView(row);
		}
		return list;
	}

	/** Shows the chosen type under the amount; the coin type stands also for "none chosen". */
	public void showPayType(PayType type, float amount) {
		// The amount is refreshed first, so the amount line is updated even when payTypeText is
		// null.
		updatePayAmount(amount);
		if (payTypeText != null) {
			// The coin type writes an empty string, so the line under the amount is blank when
			// coins are the chosen way to pay.
			payTypeText.setText(type == PayType.PRIVILIN_COIN ? "" : type.getName());
		}
	}

	public void updatePrivilinCoin(float coins, boolean enough) {
		if (coinText != null) {
			// The float is appended with Java's string conversion, so a balance of 100 shows as
			// the description followed by "100.0".
			coinText.setText(PayType.PRIVILIN_COIN.getDescription() + coins);
			// When the balance is enough, the colour 0xff999999 matches the default description
			// colour, so only a shortfall stands out in the theme red.
			coinText.setTextColor(enough ? 0xff999999 : THEME_COLOR);
		}
	}

	public void updatePayAmount(float amount) {
		if (amountText != null) {
			// The amount goes between the "zh_pay_money" and "zh_pay_yuan" strings using Java
			// float formatting, so 6f shows as "6.0".
			amountText.setText(PayUtils.getLoginString(context, "zh_pay_money") + amount
					+ PayUtils.getLoginString(context, "zh_pay_yuan"));
		}
	}
}
