/*
 * A dialog whose whole layout is built in code by its Builder. The setters record a title, a
 * message, two button texts with their listeners, and a close listener. create() reads these
 * values once, builds a title bar, a message and a row of two buttons, and returns the dialog.
 * Setter calls made after create() do not change a dialog that is already built. The builder
 * remembers only the newest dialog it created, and its dismiss() closes that one.
 */
package com.privilin.payPlugin.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.payPlugin.PayUtils;

/**
 * "Waiting for your payment" dialog of the cloud pay path: title with a close mark, message, and
 * two buttons (paid / a problem). The listeners decide what each does; none dismisses by itself.
 */
public final class WaitingPayDialog extends Dialog {

	/**
	 * Private, so instances come only from Builder.create().
	 */
	private WaitingPayDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private View.OnClickListener positiveListener;
		private View.OnClickListener negativeListener;
		private View.OnClickListener closeListener;
		/**
		 * Null until create() runs, and dismiss() does nothing while it is null. Each create()
		 * call replaces it with a new dialog.
		 */
		private WaitingPayDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, View.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, View.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setCloseListener(View.OnClickListener listener) {
			this.closeListener = listener;
			return this;
		}

		/**
		 * Every call builds a new dialog from the builder's current field values, so the setters
		 * must be called before this.
		 */
		public Dialog create() {
			dialog = new WaitingPayDialog(context);
			// A dialog that is not cancelable cannot be closed with the back key or by tapping
			// outside it. Only the listeners or dismiss() can close it.
			dialog.setCancelable(false);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setMinimumWidth(PayUtils.dpToPx(260, context));
			root.setBackgroundColor(Color.WHITE);

			RelativeLayout titleBar = new RelativeLayout(context);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
			titleBar.setLayoutParams(new LinearLayout.LayoutParams(-1, PayUtils.dpToPx(44, context)));
			TextView titleText = new TextView(context);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
			titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleText.setLayoutParams(titleParams);
			titleText.setTextColor(0xff333333);
			titleText.setTextSize(17);
			titleText.setText(title);
			TextView close = new TextView(context);
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
					PayUtils.dpToPx(44, context), -1);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			close.setLayoutParams(closeParams);
			close.setGravity(Gravity.CENTER);
			close.setTextSize(20);
			close.setTextColor(0xff999999);
			close.setText("×");
			// With no close listener set, tapping the × does nothing.
			close.setOnClickListener(closeListener);
			titleBar.addView(titleText);
			titleBar.addView(close);

			TextView messageText = new TextView(context);
			LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(-1, -2);
			messageParams.setMargins(0, PayUtils.dpToPx(15, context), 0, PayUtils.dpToPx(20, context));
			messageText.setLayoutParams(messageParams);
			messageText.setGravity(Gravity.CENTER);
			messageText.setTextColor(0xff666666);
			messageText.setTextSize(15);
			messageText.setText(message);

			LinearLayout buttons = new LinearLayout(context);
			buttons.setLayoutParams(new LinearLayout.LayoutParams(-1, PayUtils.dpToPx(48, context)));
			// The negative button goes on the left with white fill, and the positive button on the
			// right with the red fill.
			buttons.addView(createButton(negativeText, negativeListener, 0xff666666, Color.WHITE));
			buttons.addView(createButton(positiveText, positiveListener, Color.WHITE, 0xffc5051b));

			root.addView(titleBar);
			root.addView(messageText);
			root.addView(buttons);
			dialog.setContentView(root);
			return dialog;
		}

		private TextView createButton(String text, View.OnClickListener listener, int textColor, int color) {
			TextView button = new TextView(context);
			// A width of 0 with weight 1 on both buttons splits the 48dp row into two equal
			// halves.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1);
			params.weight = 1;
			button.setLayoutParams(params);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(textColor);
			button.setBackgroundDrawable(PayUtils.createPressedStateDrawable(0xffe0e0e0, color));
			button.setText(text);
			button.setOnClickListener(listener);
			return button;
		}

		/**
		 * Only the dialog from the latest create() call is closed.
		 */
		public void dismiss() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
}
