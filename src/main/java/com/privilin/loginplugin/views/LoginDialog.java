/*
 * Builds a modal password prompt in code and shows it as soon as the object is constructed. The
 * prompt is a centered rounded card with a message line, a masked text field and a cancel/confirm
 * button row, inside a title-less dialog. Callers then attach button handlers, set the message,
 * toggle the cancel button or hide the field, and close the prompt with dismiss(). The back key
 * and outside touches cannot close the dialog, so it stays up until dismiss() runs, typically from
 * one of the attached handlers.
 */
package com.privilin.loginplugin.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.privilin.payPlugin.PayUtils;

/**
 * Keeps references to the views that the later setters change; every field is assigned in the
 * constructor.
 */
public final class LoginDialog {
	private Context context;
	private TextView messageView;
	private EditText passwordInput;
	private LinearLayout buttonLayout;
	private Button cancelButton;
	private Button confirmButton;
	private Dialog dialog;

	/**
	 * Ends by calling dialog.show(), so a new instance is already visible and a following show()
	 * call does nothing while it stays open.
	 */
	public LoginDialog(Context context) {
		this.context = context;

		// Full-size outer container whose only job is to center the card inside the dialog window.
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		layout.setGravity(Gravity.CENTER);
		layout.setLayoutParams(layoutParams);

		LinearLayout layout1 = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.gravity = Gravity.CENTER;
		// Horizontal margins keep the card 10dp from the window edges.
		layoutParams2.leftMargin = PayUtils.dpToPx(10, context);
		layoutParams2.rightMargin = PayUtils.dpToPx(10, context);
		layout1.setBackgroundDrawable(PayUtils.createRoundRectDrawable(-1, Paint.Style.FILL, context));
		layout1.setGravity(Gravity.CENTER);
		// The input area stacks above the button row.
		layout1.setOrientation(LinearLayout.VERTICAL);
		layout1.setPadding(PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context));
		layout1.setLayoutParams(layoutParams2);

		LinearLayout layout2 = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout2.setGravity(Gravity.CENTER);
		// Orientation 1 is LinearLayout.VERTICAL, so the message sits above the password field.
		layout2.setOrientation(1);
		layout2.setPadding(PayUtils.dpToPx(10, context), 0, PayUtils.dpToPx(10, context), 0);
		layout2.setLayoutParams(layoutParams3);

		// Starts with no text until setMessage() fills it.
		messageView = new TextView(context);
		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams4.topMargin = PayUtils.dpToPx(10, context);
		messageView.setTextColor(-13421773);
		messageView.setTextSize(PayUtils.spToPx(8, context));
		messageView.setPadding(PayUtils.dpToPx(10, context), 0, 0, 0);
		messageView.setLayoutParams(layoutParams4);

		passwordInput = new EditText(context);
		// A fixed 200dp width keeps the field the same size whatever the message length.
		LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(PayUtils.dpToPx(200, context), LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams5.leftMargin = PayUtils.dpToPx(10, context);
		layoutParams5.rightMargin = PayUtils.dpToPx(10, context);
		layoutParams5.topMargin = PayUtils.dpToPx(10, context);
		passwordInput.setHint("请输入示例账号密码");
		// The password variation masks the typed characters.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setLayoutParams(layoutParams5);
		passwordInput.setTextSize(PayUtils.spToPx(8, context));

		layout2.addView(messageView);
		layout2.addView(passwordInput);

		// Default horizontal orientation puts cancel left of confirm, and cancel's 10dp right
		// margin is the only gap between them.
		buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams6.topMargin = PayUtils.dpToPx(10, context);
		layoutParams6.bottomMargin = PayUtils.dpToPx(10, context);
		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout.setLayoutParams(layoutParams6);

		cancelButton = new Button(context);
		LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(PayUtils.dpToPx(70, context), PayUtils.dpToPx(35, context));
		layoutParams7.rightMargin = PayUtils.dpToPx(10, context);
		cancelButton.setBackgroundDrawable(
			PayUtils.createPressedStateDrawable(-3865317, -511957));
		cancelButton.setText("取消");
		cancelButton.setTextColor(-1);
		cancelButton.setTextSize(PayUtils.spToPx(7, context));
		cancelButton.getPaint().setFakeBoldText(true);
		cancelButton.setLayoutParams(layoutParams7);

		confirmButton = new Button(context);
		LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(PayUtils.dpToPx(70, context), PayUtils.dpToPx(35, context));
		confirmButton.setBackgroundDrawable(
			PayUtils.createPressedStateDrawable(-3865317, -511957));
		confirmButton.setText("确定");
		confirmButton.setTextColor(-1);
		confirmButton.setTextSize(PayUtils.spToPx(7, context));
		confirmButton.getPaint().setFakeBoldText(true);
		confirmButton.setLayoutParams(layoutParams8);

		buttonLayout.addView(cancelButton);
		buttonLayout.addView(confirmButton);

		// The order of addView calls sets the stacking inside the card: the content column first,
		// the button row below it.
		layout.addView(layout1);
		layout1.addView(layout2);
		layout1.addView(buttonLayout);

		LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams9.gravity = Gravity.CENTER;

		dialog = new Dialog(context);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams localLayoutParams2 = window.getAttributes();
		localLayoutParams2.gravity = Gravity.CENTER;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(localLayoutParams2);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		// A transparent window background lets the card's rounded shape show instead of the
		// default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout, layoutParams9);
		dialog.show();
	}

	/**
	 * The buttons have no listeners until these setters run, so a click neither acts nor closes
	 * the dialog by itself.
	 */
	public final void setConfirmClickListener(View.OnClickListener clickListener) {
		confirmButton.setOnClickListener(clickListener);
	}

	/**
	 * GONE removes the field from layout, so the card shrinks to a message-only prompt; nothing in
	 * this class makes the field visible again.
	 */
	public final void hidePasswordInput() {
		passwordInput.setVisibility(View.GONE);
	}

	/**
	 * GONE rather than INVISIBLE lets the centered button row keep confirm alone in the middle.
	 */
	public final void hideCancelButton() {
		cancelButton.setVisibility(View.GONE);
	}

	public final void showCancelButton() {
		cancelButton.setVisibility(View.VISIBLE);
	}

	public final void setCancelClickListener(View.OnClickListener clickListener) {
		cancelButton.setOnClickListener(clickListener);
	}

	/**
	 * Hides the soft keyboard first, while the field still has a window token, and does nothing
	 * when the dialog is not showing, so repeated calls are ignored.
	 */
	public final void dismiss() {
		if (this.dialog.isShowing()) {
			((InputMethodManager)
				context.getSystemService("input_method")).hideSoftInputFromWindow(this.passwordInput.getWindowToken(), 0);
			this.dialog.dismiss();
		}
	}

	public final Context getContext() {
		return this.context;
	}

	public final void setMessage(String str) {
		messageView.setText(str);
	}

	/**
	 * The guard keeps show() from being called again on a dialog that is already visible.
	 */
	public final void show() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}
