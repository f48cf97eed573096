/*
 * Shows a change-password form with fields for the old, new and repeated password. It checks the
 * entries and sends them through the edit-password protocol held by the SDK instance. createView
 * builds the form and wraps it in a LoadingPanel, which hides the form while a request is in
 * progress or has finished. The callbacks onResult, onStart and onStop never touch views
 * themselves; each one posts message 0 to a ResultHandler, which calls updateStatus. updateStatus
 * reads the protocol's current status and updates the panel, the inputs and the toasts to match.
 * The page registers as a protocol listener in its constructor and unregisters on success or in
 * onDestroy.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.protocols.EditPasswordProtocol;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;

import java.util.ArrayList;
import java.util.HashMap;

import static com.privilin.payPlugin.PayUtils.createPressedSelector;
import static com.privilin.payPlugin.PayUtils.createPressedStateDrawable;
import static com.privilin.payPlugin.PayUtils.createRoundRectDrawable;
import static com.privilin.payPlugin.PayUtils.createStrokeDrawable;
import static com.privilin.payPlugin.PayUtils.dpToPx;
import static com.privilin.payPlugin.PayUtils.getLoginString;
import static com.privilin.payPlugin.PayUtils.spToPx;
import static com.privilin.payPlugin.PayUtils.validateResetPassword;

public final class ModifyPwdView extends Page implements View.OnClickListener, TaskListener {
	private RelativeLayout rootLayout;
	private Button submitButton;
	private ImageView closeButton;
	private ImageView backButton;
	EditText oldPwdInput;
	EditText newPwdInput;
	EditText repeatPwdInput;
	private String userId;
	private Handler handler;
	EditPasswordProtocol protocol;
	/**
	 * loadingPanel is package-private so that CancelClickListener can hide it.
	 */
	LoadingPanel loadingPanel;
	/**
	 * userName holds the local name shown in status messages and toasts. The request itself
	 * carries userId instead.
	 */
	String userName;
	private ModifyPwdView self;
	private ResourceLoader resources;

	public ModifyPwdView(PageNavigator navigator, Context context) {
		super(navigator, context);
		self = this;
		// The handler is created before the listener is registered, so a result that arrives as
		// soon as addListener returns already has a handler to post to.
		handler = new ResultHandler(this);
		protocol = ZHLoginSDK.getInstance().getEditPasswordProtocol();
		protocol.addListener(this);
	}

	// Syncs the loading panel and the inputs with the protocol's current state
	static void updateStatus(ModifyPwdView owner) {
		// createView must have run before this, because loadingPanel and the three inputs are
		// created there. The branch is chosen only from the protocol's status, never from a
		// message payload.
		AsyncTask.EStatus status = owner.protocol.getStatus();
		if (status == AsyncTask.EStatus.Stop) {
			owner.loadingPanel.setPanelVisible(false);
			owner.loadingPanel.setCancelEnabled(true);
		} else if (status == AsyncTask.EStatus.Running) {
			owner.loadingPanel.setPanelVisible(true);
			owner.loadingPanel.setCancelEnabled(false);
			owner.loadingPanel.setMessage(getLoginString(owner.context,
					"zh_modifypwd_notice_registing") + owner.userName);
			owner.loadingPanel.setButtonText(getLoginString(owner.context,
					"zh_modifypwd_modifying"));
		} else if (status == AsyncTask.EStatus.OptSuccess) {
			// On success the panel shows with the spinner and a toast confirms the change, then
			// the page detaches and closes.
			owner.loadingPanel.setPanelVisible(true);
			owner.loadingPanel.setProgressVisible(true);
			owner.loadingPanel.setCancelEnabled(true);
			Toast.makeText(owner.context,
					getLoginString(owner.context, "zh_modifypwd_success"),
					Toast.LENGTH_SHORT).show();
			// The listener is removed before stop() so that anything the protocol reports later no
			// longer reaches this page.
			owner.protocol.removeListener(owner);
			owner.navigator.hidePage(owner);
			owner.protocol.stop();
		} else {
			// Any status other than Stop, Running or OptSuccess is handled as a failure. All three
			// fields are cleared so the user has to type them again.
			owner.repeatPwdInput.setText("");
			owner.oldPwdInput.setText("");
			owner.newPwdInput.setText("");
			owner.loadingPanel.setPanelVisible(false);
			// This call must follow setPanelVisible(false), which resets the panel to the spinner;
			// this one swaps in the safety icon.
			owner.loadingPanel.setProgressVisible(false);
			owner.loadingPanel.setCancelEnabled(true);
			owner.loadingPanel.setButtonText(getLoginString(owner.context,
					"zh_regist_cancle"));
			String errorMsg = owner.protocol.getResult().message;
			// When the protocol supplies a non-empty message, the text reads name, then the
			// detailed-failure string, then that message. A null or empty message falls back to
			// name plus the plain failure string. The same text is set on the panel and shown as a
			// toast.
			if (errorMsg != null && errorMsg.length() != 0) {
				owner.loadingPanel.setMessage(owner.userName
						+ getLoginString(owner.context,
								"zh_modifypwd_failederr") + errorMsg);
				Toast.makeText(owner.context,
						owner.userName
								+ getLoginString(owner.context,
										"zh_modifypwd_failederr") + errorMsg,
						Toast.LENGTH_SHORT).show();
			} else {
				owner.loadingPanel.setMessage(owner.userName
						+ getLoginString(owner.context,
								"zh_modifypwd_failed"));
				Toast.makeText(
						owner.context,
						owner.userName
								+ getLoginString(owner.context,
										"zh_modifypwd_failed"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected View createView(PageNavigator navigator, Context ctx) {
		resources = ResourceLoader.getInstance(ctx);
		rootLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rootLayout.setPadding(dpToPx(10, context), dpToPx(10, context),
				dpToPx(10, context), dpToPx(10, context));
		rootLayout.setLayoutParams(rootLayoutParams);

		ScrollView scrollView = new ScrollView(context);
		LayoutParams scrollViewParams = null;
		// In portrait the card takes the full width. In any other orientation it is fixed at 390dp
		// wide. In both cases the CENTER_IN_PARENT rule below centers it.
		int screenOr = ZHLoginSDK.screenOrientation;
		if (screenOr == Configuration.ORIENTATION_PORTRAIT) {
			scrollViewParams = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		} else {
			scrollViewParams = new LayoutParams(dpToPx(390, context),
					LayoutParams.WRAP_CONTENT);
		}
		scrollViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		scrollView.setLayoutParams(scrollViewParams);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setBackgroundDrawable(createRoundRectDrawable(0xffffffff,
				Paint.Style.FILL, context));
		scrollView.setPadding(0, 0, 0, dpToPx(25, context));
		rootLayout.addView(scrollView);

		// contentLayout holds both the loading panel and the form. LoadingPanel decides which of
		// the two is visible.
		RelativeLayout contentLayout = new RelativeLayout(context);
		FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setGravity(android.view.Gravity.CENTER);
		contentLayoutParams.gravity = android.view.Gravity.CENTER;
		scrollView.addView(contentLayout);

		RelativeLayout recordLayout = new RelativeLayout(context);
		recordLayout.setLayoutParams(contentLayoutParams);

		TextView title = new TextView(context);
		// Other views place themselves relative to this title id: the input group uses it in its
		// BELOW rule.
		title.setId(1049601);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				dpToPx(40, context));
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleParams.bottomMargin = dpToPx(10, context);
		title.setTextColor(0xff5a5a5a);
		title.setTextSize(spToPx(13, context));
		title.getPaint().setFakeBoldText(true);
		title.setGravity(Gravity.CENTER);
		title.setText(getLoginString(context, "zh_modifypwd_title"));
		title.setLayoutParams(titleParams);

		LinearLayout oldPwdContent = new LinearLayout(context);
		// The submit button's BELOW rule refers to this id, so the button sits under the three
		// inputs.
		oldPwdContent.setId(1049862);
		LayoutParams oldPwdContentParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		oldPwdContentParams.addRule(RelativeLayout.BELOW, 1049601);
		oldPwdContentParams.bottomMargin = dpToPx(10, context);
		oldPwdContentParams.leftMargin = dpToPx(40, context);
		oldPwdContentParams.rightMargin = dpToPx(40, context);
		oldPwdContent.setGravity(android.view.Gravity.CENTER);
		oldPwdContent.setOrientation(LinearLayout.VERTICAL);
		oldPwdContent.setLayoutParams(oldPwdContentParams);

		oldPwdInput = new EditText(context);
		oldPwdInput.setId(1048836);
		// All three inputs share this one params object, so each is 40dp tall with a 10dp top
		// margin. Changing it changes all three.
		LinearLayout.LayoutParams oldPwdInputParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dpToPx(40, context));
		oldPwdInputParams.topMargin = dpToPx(10, context);
		oldPwdInput.setPadding(dpToPx(8, context), 0, dpToPx(8, context), 0);
		oldPwdInput.setGravity(Gravity.LEFT);
		oldPwdInput.setGravity(Gravity.CENTER_VERTICAL);
		oldPwdInput.setSingleLine(true);
		oldPwdInput.setTextSize(spToPx(11, context));
		oldPwdInput.setTextColor(0xff333333);
		oldPwdInput.setHintTextColor(0xff999999);
		oldPwdInput.setHint(getLoginString(context, "zh_modifypwd_oldPwd"));
		oldPwdInput
				.setBackgroundDrawable(createPressedSelector(
						createStrokeDrawable(2, 0xffdddddd, 0xffeeeeee, 6),
						null,
						createStrokeDrawable(2, 0xfff8302b, 0xffeeeeee, 6)));
		oldPwdInput.setCursorVisible(true);
		oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		oldPwdInput.setLayoutParams(oldPwdInputParams);

		newPwdInput = new EditText(context);
		newPwdInput.setId(1048836);
		newPwdInput.setPadding(dpToPx(8, context), 0, dpToPx(8, context), 0);
		newPwdInput.setGravity(Gravity.LEFT);
		newPwdInput.setGravity(Gravity.CENTER_VERTICAL);
		newPwdInput.setSingleLine(true);
		newPwdInput.setTextSize(spToPx(11, context));
		newPwdInput.setTextColor(0xff333333);
		newPwdInput.setHintTextColor(0xff999999);
		newPwdInput
				.setBackgroundDrawable(createPressedSelector(
						createStrokeDrawable(2, 0xffdddddd, 0xffeeeeee, 6),
						null,
						createStrokeDrawable(2, 0xfff8302b, 0xffeeeeee, 6)));
		newPwdInput.setCursorVisible(true);
		newPwdInput.setHint(getLoginString(context, "zh_modifypwd_newpwd_hint"));
		newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdInput.setLayoutParams(oldPwdInputParams);

		repeatPwdInput = new EditText(context);
		repeatPwdInput.setId(1048837);
		repeatPwdInput.setPadding(dpToPx(8, context), 0, dpToPx(8, context), 0);
		repeatPwdInput.setGravity(Gravity.LEFT);
		repeatPwdInput.setGravity(Gravity.CENTER_VERTICAL);
		repeatPwdInput.setSingleLine(true);
		repeatPwdInput.setTextSize(spToPx(11, context));
		repeatPwdInput.setTextColor(0xff333333);
		repeatPwdInput.setHintTextColor(0xff999999);
		repeatPwdInput
				.setBackgroundDrawable(createPressedSelector(
						createStrokeDrawable(2, 0xffdddddd, 0xffeeeeee, 6),
						null,
						createStrokeDrawable(2, 0xfff8302b, 0xffeeeeee, 6)));
		repeatPwdInput.setCursorVisible(true);
		repeatPwdInput
				.setHint(getLoginString(context, "zh_modifypwd_repwd_hint"));
		repeatPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		repeatPwdInput.setLayoutParams(oldPwdInputParams);
		oldPwdContent.addView(oldPwdInput);
		oldPwdContent.addView(newPwdInput);
		oldPwdContent.addView(repeatPwdInput);
		submitButton = new Button(context);
		// onClick compares against the ids of submit, back and close, so any change to these must
		// be made in both places.
		submitButton.setId(1049858);
		LayoutParams loginButtonParams = new LayoutParams(
				LayoutParams.FILL_PARENT, dpToPx(40, context));
		loginButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loginButtonParams.addRule(RelativeLayout.BELOW, 1049862);
		loginButtonParams.leftMargin = dpToPx(40, context);
		loginButtonParams.rightMargin = dpToPx(40, context);
		submitButton.setTextSize(spToPx(11, context));
		submitButton.setBackgroundDrawable(createPressedStateDrawable(
				0xffc5051b, 0xfff8302b));
		submitButton.setTextColor(0xffffffff);
		submitButton.setText(getLoginString(context, "zh_modifypwd_title"));
		submitButton.setLayoutParams(loginButtonParams);

		backButton = new ImageButton(context);
		backButton.setId(1049860);
		RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
				dpToPx(30, context), dpToPx(30, context));
		backButtonParams.topMargin = dpToPx(5, context);
		backButtonParams.leftMargin = dpToPx(5, context);
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		backButton.setBackgroundColor(Color.TRANSPARENT);
		backButton.setPadding(dpToPx(5, context), dpToPx(5, context),
				dpToPx(5, context), dpToPx(5, context));
		backButton.setScaleType(ScaleType.FIT_CENTER);
		backButton.setImageDrawable(createPressedSelector(
				resources.getDrawable("back_w_normal.png"),
				resources.getDrawable("back_w_press.png"), null));
		backButton.setLayoutParams(backButtonParams);

		closeButton = new ImageButton(context);
		closeButton.setId(1049861);
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
				dpToPx(30, context), dpToPx(30, context));
		closeButtonParams.topMargin = dpToPx(5, context);
		closeButtonParams.rightMargin = dpToPx(5, context);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setPadding(dpToPx(5, context), dpToPx(5, context),
				dpToPx(5, context), dpToPx(5, context));
		closeButton.setScaleType(ScaleType.FIT_CENTER);
		closeButton.setImageDrawable(createPressedSelector(
				resources.getDrawable("close_w_normal.png"),
				resources.getDrawable("close_w_press.png"), null));
		closeButton.setLayoutParams(closeButtonParams);

		recordLayout.addView(title);
		recordLayout.addView(oldPwdContent);
		recordLayout.addView(submitButton);
		recordLayout.addView(backButton);
		recordLayout.addView(closeButton);
		// recordLayout is the content the panel swaps with. The panel is added to contentLayout
		// before the form.
		loadingPanel = new LoadingPanel(context, recordLayout, 0xff6898cf,
				0xff5585c3);
		contentLayout.addView(loadingPanel.getPanel());
		contentLayout.addView(recordLayout);

		// User info is read once, when the view is built.
		userName = ZHLoginSDK.getInstance().getUserInfo().localUserName;
		userId = ZHLoginSDK.getInstance().getUserInfo().userId;

		// Cancel only hides the panel; it does not call stop on the protocol.
		loadingPanel.setCancelListener(new CancelClickListener(this));
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		return rootLayout;
	}

	@Override
	public void onResult(AsyncTask task, TaskResult result) {
		// The update is posted to the handler instead of being done here, so view changes run on
		// the handler's thread. The code is copied into arg1, but updateStatus reads the status
		// from the protocol again.
		Message message = new Message();
		message.what = 0;
		message.arg1 = result.code;
		handler.sendMessage(message);
	}

	@Override
	public void onStart() {
		// Posts the same message 0 as onResult, so this callback also refreshes the screen from
		// the protocol's status.
		handler.sendEmptyMessage(0);

	}

	@Override
	public void onStop() {
		handler.sendEmptyMessage(0);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == 1049858) {
			// validateResetPassword returns a list. The first element is a Boolean verdict; when
			// that is false, the second element is the message to show.
			String newPwd = newPwdInput.getText().toString();
			String confirmPwd = repeatPwdInput.getText().toString();
			String oldPwd = oldPwdInput.getText().toString();
			ArrayList<Object> retData = validateResetPassword(context, userName,
					oldPwd, newPwd, confirmPwd);
			// A null or empty list does nothing: no request is sent and no message is shown.
			if (retData != null && retData.size() > 0) {
				boolean validate = (Boolean) retData.get(0);
				if (validate) {
					// This local variable shadows the field, so the value sent under the userName
					// key is userId, not the display name.
					String userName = userId;
					String oldPwdNew = oldPwdInput.getText().toString();
					String newPwdNew = newPwdInput.getText().toString();
					String token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
					String appid = ZHLoginSDK.getInstance().getAppInfo().appId;
					// These keys are the request fields passed to protocol.execute. The outcome
					// comes back through onResult.
					HashMap map = new HashMap();
					map.put("userName", userName);
					map.put("oldPwd", oldPwdNew);
					map.put("newPwd", newPwdNew);
					map.put("token", token);
					map.put("appId", appid);
					protocol.execute(map);
				} else {
					String errmsg = retData.get(1).toString();
					CustomToast.makeText(context, errmsg, Toast.LENGTH_LONG)
							.show();
				}
			}
		} else if (v.getId() == 1049860) {
			// Back hides only this page, while close calls hideTop on the navigator.
			navigator.hidePage(self);
		} else if (v.getId() == 1049861) {
			navigator.hideTop();
		}
	}

	@Override
	protected void onDestroy() {
		if (protocol != null) {
			// Unregisters so the protocol from the SDK instance stops calling back into a page
			// that has been destroyed.
			protocol.removeListener(this);
		}
	}
}
