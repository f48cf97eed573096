/*
 * Builds a centered vertical panel with a status message, a spinner, a safety icon that starts
 * hidden, and a cancel button. It swaps with a content view the caller supplies: showing the panel
 * hides the content, and hiding it shows the content again. The caller adds getPanel() to its own
 * layout next to that content view, and the constructor ends with the panel hidden.
 * setPanelVisible always puts the panel back into spinner mode, so a caller that wants the safety
 * icon must call setProgressVisible(false) after it.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privilin.loginplugin.resource.ResourceLoader;

import static com.privilin.payPlugin.PayUtils.createPressedStateDrawable;
import static com.privilin.payPlugin.PayUtils.dpToPx;
import static com.privilin.payPlugin.PayUtils.getLoginString;
import static com.privilin.payPlugin.PayUtils.spToPx;
import static com.privilin.payPlugin.PayUtils.startLoading;

public final class LoadingPanel {
	private LinearLayout panel;
	private View content;
	private Button cancelButton;
	private TextView messageText;
	private ProgressBar progressBar;
	private ResourceLoader resources;
	private ImageView safetyIcon;

	/**
	 * content must not be null, because the setPanelVisible(false) call at the end of the
	 * constructor sets its visibility. The two colors are used only for the cancel button's
	 * background.
	 */
	public LoadingPanel(Context context, View content, int buttonNormalColor,
			int buttonPressColor) {
		resources = ResourceLoader.getInstance(context);
		this.content = content;
		panel = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		panel.setPadding(dpToPx(40, context), 0, dpToPx(40, context), 0);
		panel.setGravity(Gravity.CENTER);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setLayoutParams(layoutParams);

		messageText = new TextView(context);
		LinearLayout.LayoutParams messageTextParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		messageTextParams.setMargins(dpToPx(10, context), dpToPx(15, context),
				dpToPx(10, context), 0);
		messageTextParams.gravity = Gravity.CENTER;
		messageText.setText(getLoginString(context, "zh_login_logining"));
		messageText.setGravity(Gravity.CENTER);
		messageText.setTextColor(0xff5a5a5a);
		messageText.setTextSize(spToPx(8, context));
		messageText.setLayoutParams(messageTextParams);

		progressBar = new ProgressBar(context);
		LinearLayout.LayoutParams prgressBarParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		prgressBarParams.topMargin = dpToPx(10, context);
		progressBar.setLayoutParams(prgressBarParams);
		startLoading(context, progressBar);

		safetyIcon = new ImageView(context);
		LinearLayout.LayoutParams safetyIconParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		safetyIconParams.topMargin = dpToPx(10, context);
		// The icon starts GONE. In this class, setProgressVisible(false) is the only call that
		// makes it visible, and it then takes the spinner's place.
		safetyIcon.setBackgroundDrawable(resources
				.getDrawable("zh_safety_icon.png"));
		safetyIcon.setVisibility(View.GONE);
		safetyIcon.setLayoutParams(safetyIconParams);

		cancelButton = new Button(context);
		cancelButton.setId(1048582);
		LinearLayout.LayoutParams closeButtonParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dpToPx(40, context));
		closeButtonParams.gravity = Gravity.CENTER;
		closeButtonParams.topMargin = dpToPx(10, context);
		cancelButton.setLayoutParams(closeButtonParams);
		cancelButton.setTextSize(spToPx(9, context));
		// The pressed color goes to the drawable helper first and the normal color second, the
		// reverse of the constructor's parameter order.
		cancelButton.setBackgroundDrawable(createPressedStateDrawable(
				buttonPressColor, buttonNormalColor));
		cancelButton.setTextColor(0xffffffff);
		cancelButton.setText(getLoginString(context, "zh_login_cancle"));
		cancelButton.setLayoutParams(closeButtonParams);

		// The order of addView sets the order on screen, from top to bottom: message, spinner,
		// icon, cancel button.
		panel.addView(messageText);
		panel.addView(progressBar);
		panel.addView(safetyIcon);
		panel.addView(cancelButton);
		// Leaves the new panel hidden, the content shown and the spinner selected rather than the
		// icon.
		setPanelVisible(false);
	}

	public void setButtonText(String text) {
		cancelButton.setText(text);
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}

	/**
	 * GONE takes the button out of the layout, and no method of this class makes it visible again.
	 */
	public void hideCancelButton() {
		cancelButton.setVisibility(View.GONE);
	}

	public LinearLayout getPanel() {
		return panel;
	}

	/**
	 * Moves the panel and the content in opposite directions. It then always resets to spinner
	 * mode, so any earlier setProgressVisible(false) is undone even when the panel is being
	 * hidden.
	 */
	public void setPanelVisible(boolean visible) {
		if (visible) {
			panel.setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
		} else {
			panel.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
		}
		setProgressVisible(true);
	}

	/**
	 * The spinner and the safety icon never show together: whichever is chosen becomes VISIBLE and
	 * the other becomes GONE.
	 */
	public void setProgressVisible(boolean visible) {
		if (visible) {
			progressBar.setVisibility(View.VISIBLE);
			safetyIcon.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.GONE);
			safetyIcon.setVisibility(View.VISIBLE);
		}
	}

	public void setCancelEnabled(boolean enabled) {
		cancelButton.setEnabled(enabled);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

}
