/*
 * Builds the row view for one message and fills it according to the message type. The constructor
 * makes a vertical LinearLayout with a 100dp minimum height, which MessageAdapter installs as the
 * row and reuses. bindItem clears that layout, builds a card for types 0 to 4 from the adapter's
 * context and resources, and then either hides the action button when the adapter's status is 1 or
 * gives it a type-specific label and a MessageClickHandler. The title, description and
 * actionButton fields point at the views made by the latest bind.
 */
package com.privilin.loginplugin.views.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.PushBean;
import com.privilin.loginplugin.views.CollapsibleTextView;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.view.SDKTextSize;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 消息Cell container
 */
final class MessageViewHolder {
	/**
	 * Row root handed to the list; the constructor replaces whatever view it is given with a new
	 * LinearLayout, so bindItem can always cast it to LinearLayout.
	 */
	public View view;
	/**
	 * Minimum row height in dp, converted to pixels by PayUtils.dpToPx in the constructor.
	 */
	private int height = 100;
	/**
	 * Source of the context, ResourceLoader, status flag and click listener used while binding.
	 */
	final MessageAdapter adapter;
	/**
	 * title and actionButton are reassigned on every successful bind; description is assigned only
	 * for types 0 and 1.
	 */
	private TextView title;
	private CollapsibleTextView description;
	private TextView actionButton;

	/**
	 * AbsListView.LayoutParams are used because this layout becomes a direct child of the list
	 * view; its WRAP_CONTENT height lets a card grow past the 100dp minimum.
	 */
	public MessageViewHolder(MessageAdapter adapter,View parent) {
		this.adapter = adapter;
		this.view = parent;
		LinearLayout result = new LinearLayout(adapter.context);
		result.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		result.setOrientation(LinearLayout.VERTICAL);
		result.setMinimumHeight(PayUtils.dpToPx(height, adapter.context));
		view = result;
	}
	
	/**
	 * Turns a push time given in seconds into a "yyyy-MM-dd HH:mm:ss" string.
	 */
	private static String formatTime(long time) {
		// A new formatter is made on each call and uses the device's default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Seconds are scaled to milliseconds for Date; for example, 1500 becomes 1,500,000 ms
		// after the epoch.
		return format.format(new Date(time * 1000));
	}

	/**
	 * Rebuilds the whole card on every call, first removing the previous children, so a reused row
	 * never keeps views from an earlier message.
	 */
	public void bindItem(PushBean item) {
		((LinearLayout)view).removeAllViews();
		// Types 2, 3 and 4 read voucher or props data and types 0 and 1 read the image-and-text
		// message; that part of the item must not be null for its type.
		switch (item.getType()) {
		// Type 2 card: title, voucher amount, validity period, applicable game in a collapsible
		// text, and a bottom bar with the push time and the action button.
		case 2:{
			LinearLayout container = new LinearLayout(adapter.context);
			// MATCH_PARENT in both directions makes the card fill the row the list measures.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The background is looked up by file name through ResourceLoader on each bind.
			container.setBackgroundDrawable(adapter.resources.getDrawable("ZHUnSelectCell.png"));
			// A 10dp margin on every side separates the cards; the padding below is 15dp left and
			// right, 10dp top and 20dp bottom.
			params.setMargins(PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(
					10, adapter.context), PayUtils.dpToPx(10, adapter.context));
			container.setLayoutParams(params);
			container.setPadding(PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(10,
					adapter.context), PayUtils.dpToPx(15, adapter.context),
					PayUtils.dpToPx(20, adapter.context));
			container.setOrientation(LinearLayout.VERTICAL);

			title = new TextView(adapter.context);
			LinearLayout.LayoutParams params_title = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			title.setGravity(Gravity.TOP);
			title.setLayoutParams(params_title);
			title.setTextColor(0xff666666);
			// Title sizes come from the SDKTextSize singleton's extra-large size and body lines
			// from its large size.
			title.setTextSize(SDKTextSize.getInstance(adapter.context).getXLargeSize());
			title.setText(item.getVoucher().getTitle());

			TextView message = new TextView(adapter.context);
			LinearLayout.LayoutParams params_message = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			message.setGravity(Gravity.CENTER_VERTICAL);
			message.setLayoutParams(params_message);
			message.setTextColor(0xff666666);
			message.setTextSize(SDKTextSize.getInstance(adapter.context).getLargeSize());
			// Reads as the localized amount label, " : ", the localized currency symbol and then
			// the voucher amount.
			message.setText(PayUtils.getLoginString(adapter.context, "message_voucher_money") + " : "
					+ PayUtils.getLoginString(adapter.context, "symbol_yuan") + item.getVoucher().getAmount());
			
			TextView time = new TextView(adapter.context);
			time.setGravity(Gravity.CENTER_VERTICAL);
			// time shares params_message, so both lines wrap their content.
			time.setLayoutParams(params_message);
			time.setTextColor(0xff666666);
			time.setTextSize(SDKTextSize.getInstance(adapter.context).getLargeSize());
			// Begin and end times are shown exactly as the voucher supplies them, joined by "至";
			// they do not go through formatTime.
			time.setText(PayUtils.getLoginString(adapter.context, "term_of_validity") + " : "
					+ item.getVoucher().getBegin_time() + " 至 "
					+ item.getVoucher().getEnd_time());

			//限制最大行数的TextView
			CollapsibleTextView desc = new CollapsibleTextView(adapter.context);
			// A height of 0 with weight 1 gives the description the vertical space left after the
			// other children.
			LinearLayout.LayoutParams desc_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			desc_params.weight = 1;
			desc.setLayoutParams(desc_params);
			String descStr = PayUtils.getLoginString(adapter.context, "applicable_scope_of_game") + " : "
					+ item.getVoucher().getApp_name();
			// The scope text goes into the collapsible view with an EDITABLE buffer.
			desc.setDesc(descStr, BufferType.EDITABLE);

			LinearLayout bot_container = new LinearLayout(adapter.context);
			LinearLayout.LayoutParams bot_container_params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The bottom bar and its content sit at the bottom of the card.
			bot_container_params.gravity = Gravity.BOTTOM;
			bot_container.setLayoutParams(bot_container_params);
			bot_container.setOrientation(LinearLayout.HORIZONTAL);
			bot_container.setGravity(Gravity.BOTTOM);

			TextView time1 = new TextView(adapter.context);
			// Width 0 with weight 1 lets the time take all the width the button does not use, so
			// the button ends up at the right edge.
			LinearLayout.LayoutParams time_params = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT);
			time_params.gravity = Gravity.CENTER_VERTICAL;
			time_params.weight = 1.0f;
			time1.setMaxLines(1);
			time1.setGravity(Gravity.CENTER_VERTICAL);
			time1.setTextColor(0xff666666);
			time1.setLayoutParams(time_params);
			// The push time is in seconds and is formatted by formatTime.
			time1.setText(formatTime(item.getPushTime()));

			bot_container.addView(time1);

			actionButton = new TextView(adapter.context);
			// Every action button, in every type, gets this same id.
			actionButton.setId(1048578);
			LinearLayout.LayoutParams action_params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			action_params.gravity = Gravity.RIGHT;
			actionButton.setLayoutParams(action_params);
			actionButton.setPadding(PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(5,
					adapter.context), PayUtils.dpToPx(15, adapter.context),
					PayUtils.dpToPx(5, adapter.context));
			actionButton.setTextColor(0xfff8302b);
			// Default look: red text on a white background with a red outline.
			actionButton.setBackgroundDrawable(PayUtils.createStrokeDrawable(2, 0xfff8302b, 0xffffffff, 15));

			bot_container.addView(actionButton);

			// For type 2 the button is disabled and turned grey whenever the user info reports no
			// privilin coin support, whatever the label; if status is 1 it is later hidden anyway.
			if(!ZHUserInfo.getInstance().isSupportPrivilinCoin()){
				actionButton.setEnabled(false);
				actionButton.setTextColor(0xffffffff);
				actionButton.setBackgroundDrawable(PayUtils.createStrokeDrawable(2, 0xff878787, 0xff878787, 15));
			}

			// Children are added in display order, top to bottom.
			container.addView(title);
			container.addView(message);
			container.addView(time);
			container.addView(desc);
			container.addView(bot_container);

			((LinearLayout)view).addView(container);
			}
		    break;
		// Type 3 card: the same frame, with an exchange amount followed by the coin unit string
		// and an exchange period instead of the description.
		case 3:{
			LinearLayout container = new LinearLayout(adapter.context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			container.setBackgroundDrawable(adapter.resources.getDrawable("ZHUnSelectCell.png"));
			params.setMargins(PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(
					10, adapter.context), PayUtils.dpToPx(10, adapter.context));
			container.setLayoutParams(params);
			container.setPadding(PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(10,
					adapter.context), PayUtils.dpToPx(15, adapter.context),
					PayUtils.dpToPx(20, adapter.context));
			container.setOrientation(LinearLayout.VERTICAL);

			title = new TextView(adapter.context);
			LinearLayout.LayoutParams params_title = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			title.setGravity(Gravity.TOP);
			title.setLayoutParams(params_title);
			title.setTextColor(0xff666666);
			title.setTextSize(SDKTextSize.getInstance(adapter.context).getXLargeSize());
			title.setText(item.getVoucher().getTitle());

			TextView money = new TextView(adapter.context);
			LinearLayout.LayoutParams money_params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, 0);
			money_params.weight = 1;
			money.setGravity(Gravity.CENTER_VERTICAL);
			money.setLayoutParams(money_params);
			money.setTextColor(0xff666666);
			money.setTextSize(SDKTextSize.getInstance(adapter.context).getLargeSize());
			// Reads as the localized label, " : ", the voucher amount and then the localized unit
			// suffix.
			money.setText(PayUtils.getLoginString(adapter.context, "voucher_exchange_amount") + " : "
					+ item.getVoucher().getAmount() + PayUtils.getLoginString(adapter.context, "zh_pay_hmicon"));

			TextView time = new TextView(adapter.context);
			time.setGravity(Gravity.CENTER_VERTICAL);
			time.setLayoutParams(money_params);
			time.setTextColor(0xff666666);
			time.setTextSize(SDKTextSize.getInstance(adapter.context).getLargeSize());
			time.setText(PayUtils.getLoginString(adapter.context, "voucher_exchange_period") + " : "
					+ item.getVoucher().getBegin_time() + " 至 "
					+ item.getVoucher().getEnd_time());

			LinearLayout bot_container = new LinearLayout(adapter.context);
			LinearLayout.LayoutParams bot_container_params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			bot_container_params.gravity = Gravity.BOTTOM;
			bot_container.setLayoutParams(bot_container_params);
			bot_container.setOrientation(LinearLayout.HORIZONTAL);
			bot_container.setGravity(Gravity.BOTTOM);

			TextView time1 = new TextView(adapter.context);
			LinearLayout.LayoutParams time1_params = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT);
			time1_params.gravity = Gravity.CENTER_VERTICAL;
			time1_params.weight = 1.0f;
			time1.setMaxLines(1);
			time1.setGravity(Gravity.CENTER_VERTICAL);
			time1.setTextColor(0xff666666);
			time1.setLayoutParams(time1_params);
			time1.setText(formatTime(item.getPushTime()));

			bot_container.addView(time1);

			actionButton = new TextView(adapter.context);
			actionButton.setId(1048578);
			LinearLayout.LayoutParams actionBtn = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			actionBtn.gravity = Gravity.RIGHT;
			actionButton.setLayoutParams(actionBtn);
			actionButton.setPadding(PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(5,
					adapter.context), PayUtils.dpToPx(15, adapter.context),
					PayUtils.dpToPx(5, adapter.context));
			actionButton.setTextColor(0xfff8302b);
			actionButton.setBackgroundDrawable(PayUtils.createStrokeDrawable(2, 0xfff8302b, 0xffffffff, 15));

			bot_container.addView(actionButton);

			// The same coin-support check as type 2 greys out and disables the button.
			if(!ZHUserInfo.getInstance().isSupportPrivilinCoin()){
				actionButton.setEnabled(false);
				actionButton.setTextColor(0xffffffff);
				actionButton.setBackgroundDrawable(PayUtils.createStrokeDrawable(2, 0xff878787, 0xff878787, 15));
			}
			
			container.addView(title);
			container.addView(money);
			container.addView(time);
			container.addView(bot_container);

			((LinearLayout)view).addView(container);
			}
		break;
		// Type 4 card: a props entry shown with its name, charge scale and usage period, built on
		// the same frame as type 3.
		case 4:{
			LinearLayout container = new LinearLayout(adapter.context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			container.setBackgroundDrawable(adapter.resources.getDrawable("ZHUnSelectCell.png"));
			params.setMargins(PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(
					10, adapter.context), PayUtils.dpToPx(10, adapter.context));
			container.setLayoutParams(params);
			container.setPadding(PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(10,
					adapter.context), PayUtils.dpToPx(15, adapter.context),
					PayUtils.dpToPx(20, adapter.context));
			container.setOrientation(LinearLayout.VERTICAL);

			title = new TextView(adapter.context);
			LinearLayout.LayoutParams params_title = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			title.setGravity(Gravity.TOP);
			title.setLayoutParams(params_title);
			title.setTextColor(0xff666666);
			title.setTextSize(SDKTextSize.getInstance(adapter.context).getXLargeSize());
			title.setText(item.getProps().getName());

			TextView money = new TextView(adapter.context);
			LinearLayout.LayoutParams money_params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, 0);
			money_params.weight = 1;
			money.setGravity(Gravity.CENTER_VERTICAL);
			money.setLayoutParams(money_params);
			money.setTextColor(0xff666666);
			money.setTextSize(SDKTextSize.getInstance(adapter.context).getLargeSize());
			// Reads as the localized scale label, " : ", the props scale and then the localized
			// back_scale suffix.
			String destStr = PayUtils.getLoginString(adapter.context, "prop_charge_scale") + " : "
					+ item.getProps().getScale()+ PayUtils.getLoginString(adapter.context, "back_scale");
			money.setText(destStr);

			TextView time = new TextView(adapter.context);
			time.setGravity(Gravity.CENTER_VERTICAL);
			time.setLayoutParams(money_params);
			time.setTextColor(0xff666666);
			time.setTextSize(SDKTextSize.getInstance(adapter.context).getLargeSize());
			// The period runs from getBegin_time to getTime, both shown as supplied.
			time.setText(PayUtils.getLoginString(adapter.context, "prop_use_period") + " : "
					+ item.getProps().getBegin_time() + " 至 "
					+ item.getProps().getTime());

			LinearLayout bot_container = new LinearLayout(adapter.context);
			LinearLayout.LayoutParams bot_container_params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			bot_container_params.gravity = Gravity.BOTTOM;
			bot_container.setLayoutParams(bot_container_params);
			bot_container.setOrientation(LinearLayout.HORIZONTAL);
			bot_container.setGravity(Gravity.BOTTOM);

			TextView time1 = new TextView(adapter.context);
			LinearLayout.LayoutParams time1_params = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT);
			time1_params.gravity = Gravity.CENTER_VERTICAL;
			// Weight 1 makes the time fill the bar and pushes the button to the right.
			time1_params.weight = 1;
			time1.setMaxLines(1);
			time1.setGravity(Gravity.CENTER_VERTICAL);
			time1.setTextColor(0xff666666);
			time1.setLayoutParams(time1_params);
			time1.setText(formatTime(item.getPushTime()));

			bot_container.addView(time1);

			actionButton = new TextView(adapter.context);
			actionButton.setId(1048578);
			LinearLayout.LayoutParams actionBtn = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			actionBtn.gravity = Gravity.RIGHT;
			actionButton.setLayoutParams(actionBtn);
			actionButton.setPadding(PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(5,
					adapter.context), PayUtils.dpToPx(15, adapter.context),
					PayUtils.dpToPx(5, adapter.context));
			actionButton.setTextColor(0xfff8302b);
			actionButton.setBackgroundDrawable(PayUtils.createStrokeDrawable(2, 0xfff8302b, 0xffffffff, 15));
			
			bot_container.addView(actionButton);
			
			// Props buttons are also disabled and grey when coin support is off.
			if(!ZHUserInfo.getInstance().isSupportPrivilinCoin()){
				actionButton.setEnabled(false);
				actionButton.setTextColor(0xffffffff);
				actionButton.setBackgroundDrawable(PayUtils.createStrokeDrawable(2, 0xff878787, 0xff878787, 15));
			}

			container.addView(title);
			container.addView(money);
			container.addView(time);
			container.addView(bot_container);

			((LinearLayout)view).addView(container);
			}
		    break;
		// Types 0 and 1 share one layout: a title, the collapsible message content and the bottom
		// bar; there is no coin check here, because only click type 2 applies one below.
		case 0:
		case 1:{
			LinearLayout container = new LinearLayout(adapter.context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			container.setBackgroundDrawable(adapter.resources.getDrawable("ZHUnSelectCell.png"));
			params.setMargins(PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(
					10, adapter.context), PayUtils.dpToPx(10, adapter.context));
			container.setLayoutParams(params);
			container.setPadding(PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(10,
					adapter.context), PayUtils.dpToPx(15, adapter.context),
					PayUtils.dpToPx(20, adapter.context));
			container.setOrientation(LinearLayout.VERTICAL);

			title = new TextView(adapter.context);
			LinearLayout.LayoutParams params_title = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			title.setGravity(Gravity.TOP);
			title.setLayoutParams(params_title);
			title.setTextColor(0xff666666);
			title.setTextSize(SDKTextSize.getInstance(adapter.context).getXLargeSize());
			title.setText(item.getImageAndTextMessage().getTitle());

			// 限制最大行数的TextView
			description = new CollapsibleTextView(adapter.context);
			// Unlike the type 2 description, this one spans the full width; height 0 with weight 1
			// takes the leftover height.
			LinearLayout.LayoutParams desc_params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 0);
			desc_params.weight = 1;
			description.setLayoutParams(desc_params);

			// The message content goes into the collapsible view with an EDITABLE buffer.
			description.setDesc(item.getImageAndTextMessage().getContent(), BufferType.EDITABLE);

			LinearLayout bot_container = new LinearLayout(adapter.context);
			LinearLayout.LayoutParams bot_container_params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			bot_container_params.gravity = Gravity.BOTTOM;
			bot_container.setLayoutParams(bot_container_params);
			bot_container.setOrientation(LinearLayout.HORIZONTAL);
			bot_container.setGravity(Gravity.BOTTOM);

			TextView time = new TextView(adapter.context);
			LinearLayout.LayoutParams time_params = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT);
			time_params.gravity = Gravity.CENTER_VERTICAL;
			time_params.weight = 1;
			time.setMaxLines(1);
			time.setGravity(Gravity.CENTER_VERTICAL);
			time.setTextColor(0xff666666);
			time.setLayoutParams(time_params);
			time.setText(formatTime(item.getPushTime()));

			bot_container.addView(time);

			actionButton = new TextView(adapter.context);
			actionButton.setId(1048578);
			LinearLayout.LayoutParams actionBtn = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			actionBtn.gravity = Gravity.RIGHT;
			actionButton.setLayoutParams(actionBtn);
			actionButton.setPadding(PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(5,
					adapter.context), PayUtils.dpToPx(15, adapter.context),
					PayUtils.dpToPx(5, adapter.context));
			actionButton.setTextColor(0xfff8302b);
			actionButton.setBackgroundDrawable(PayUtils.createStrokeDrawable(2, 0xfff8302b, 0xffffffff, 15));
			// The button keeps its default red look here; whether it turns grey depends on the
			// click type below.
			bot_container.addView(actionButton);

			container.addView(title);
			container.addView(description);
			container.addView(bot_container);

			((LinearLayout)view).addView(container);
			}
		    break;
		// Unknown types leave the row empty and skip the button step, which would otherwise act on
		// the button from an earlier bind, or on null if nothing was bound before.
		default:
			return;
		}
		// In status mode the button is hidden, and it gets neither a label nor a click handler.
		if(adapter.status == 1){
			actionButton.setVisibility(View.GONE);
		}else{
			// Labels are looked up by key; types 2, 3 and 4 each have their own key.
			switch (item.getType()) {
			case 2:
				actionButton.setText(PayUtils.getLoginString(adapter.context, "message_type_btn_2"));
				break;
			case 3:{
				actionButton.setText(PayUtils.getLoginString(adapter.context, "message_type_btn_3"));
			}
				break;
			case 4:{
				actionButton.setText(PayUtils.getLoginString(adapter.context, "message_type_btn_4"));
			}
				break;
			case 0:
			case 1:
			{
				// The click type arrives as a string; a non-numeric or null value makes parseInt
				// throw NumberFormatException, and values outside 0 to 3 leave the button with no
				// text.
				switch(Integer.parseInt(item.getImageAndTextMessage().getClickType())){
					case 0:
						actionButton.setText(PayUtils.getLoginString(adapter.context, "message_type_btn_0"));
						break;
					case 1:
						actionButton.setText(PayUtils.getLoginString(adapter.context, "message_type_btn_1"));
						break;
					// Uses the same label as click type 1, but is greyed out when privilin coin is
					// not supported.
					case 2:
						actionButton.setText(PayUtils.getLoginString(adapter.context, "message_type_btn_1"));
						if(!ZHUserInfo.getInstance().isSupportPrivilinCoin()){
							actionButton.setEnabled(false);
							actionButton.setTextColor(0xffffffff);
							actionButton.setBackgroundDrawable(PayUtils.createStrokeDrawable(2, 0xff878787, 0xff878787, 15));
						}
						break;
					// Click type 3 uses the btn_5 label.
					case 3:
						actionButton.setText(PayUtils.getLoginString(adapter.context, "message_type_btn_5"));
						break;
				}
			}break;
			default:break;
			}
			// The handler captures this holder and the bound item and is attached even to disabled
			// buttons; a disabled Android view does not report clicks, so greyed-out buttons do
			// nothing when tapped.
			actionButton.setOnClickListener(new MessageClickHandler(this,item));
		}
		
	}
}
