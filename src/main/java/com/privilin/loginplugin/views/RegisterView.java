/*
 * Builds and drives the account registration page: a header with back and close buttons, username
 * and password rows, a show-password toggle, a register button and an optional phone tip, layered
 * with a loading panel. The page listens to the shared registration task from ZHLoginSDK. Task
 * results and start and stop events are posted through RegisterHandler, so refreshStatus runs on
 * the thread that created the page. refreshStatus maps the task status to the panel's state and,
 * on success, replaces this page with SafetyCenterView. It relies on closeButton and loadingPanel,
 * which createView assigns.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.protocols.RegisterProtocol;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayUtils;

public final class RegisterView extends Page implements TaskListener {
	/**
	 * These fields are package-private so that the listener classes in this package can read and
	 * change the widgets directly; createView assigns every widget field.
	 */
	EditText userNameField;
	EditText passwordField;
	LoadingPanel loadingPanel;
	ZHCustomCheckBox showPwdCheckBox;
	ImageView closeButton;
	ImageView backButton;
	ImageView showPwdIcon;
	ImageView userNameIcon;
	ImageView passwordIcon;
	/**
	 * This is the SDK's shared task. The page adds itself as a listener in the constructor and
	 * removes itself on success or in onDestroy.
	 */
	RegisterProtocol registerTask;
	/**
	 * RegisterClickListener sets this before it submits, so it is null until the first submit. It
	 * is used in the running and failure messages.
	 */
	String userName;
	/**
	 * A RegisterHandler bound to the looper of the thread that built the page; status refreshes
	 * from callbacks go through it.
	 */
	private Handler handler;

	public RegisterView(PageNavigator host, Context context) {
		super(host, context);
		// The handler is created before the listener is added, because onResult posts to it.
		this.handler = new RegisterHandler(this);
		this.registerTask = ZHLoginSDK.getInstance().getRegisterProtocol();
		this.registerTask.addListener(this);
	}

	// Updates the loading panel to match the state of the registration task.
	final void refreshStatus() {
		// There are four cases: Stop hides the panel, Running shows it with cancel disabled,
		// OptSuccess moves on to SafetyCenterView, and any other status is handled as a failure.
		AsyncTask.EStatus status = this.registerTask.getStatus();
		// Made visible on every refresh, whatever the status.
		this.closeButton.setVisibility(View.VISIBLE);
		if (status == AsyncTask.EStatus.Stop) {
			this.loadingPanel.setPanelVisible(false);
			this.loadingPanel.setCancelEnabled(true);
		} else if (status == AsyncTask.EStatus.Running) {
			this.loadingPanel.setPanelVisible(true);
			// Cancel stays off while the task runs; onBackPressed also consumes the back key in
			// this state.
			this.loadingPanel.setCancelEnabled(false);

			// The message is the registering notice followed by the submitted name; with userName
			// "alice" it reads as the notice text plus "alice".
			this.loadingPanel.setMessage(PayUtils.getLoginString(
					this.context, "zh_regist_notice_registing")
                    + this.userName);

			this.loadingPanel.setButtonText(PayUtils.getLoginString(this.context, "zh_regist_btnNotice"));
		} else if (status == AsyncTask.EStatus.OptSuccess) {
			this.loadingPanel.setPanelVisible(true);
			this.loadingPanel.setProgressVisible(true);
			this.loadingPanel.setCancelEnabled(true);
			// The listener is removed and the task stopped before switching pages, so later task
			// events no longer call back into this page.
			this.registerTask.removeListener(this);
			this.registerTask.stop();
			// The new page gets the same navigator and context, and replacePage puts it where this
			// page was.
			SafetyCenterView safetyCenterView = new SafetyCenterView(this.navigator,
					this.context);
			this.navigator.replacePage(this, safetyCenterView);
			new DataAnalysisProtocol(this.context).trackEvent(7+"", 103+"", "", this.context);
			// Sets the SDK status to 5, tells its observers, then refreshes the floating window.
			ZHLoginSDK.getInstance().setStatus(5);
			ZHLoginSDK.getInstance().notifyStatusChanged();
			ZHFloateWindow.getInstance().refresh();
		} else {
			// This is the failure branch: the panel and its progress are hidden, cancel is
			// re-enabled, and the button text becomes the cancel string.
			this.loadingPanel.setPanelVisible(false);
			this.loadingPanel.setProgressVisible(false);
			this.loadingPanel.setCancelEnabled(true);

			this.loadingPanel.setButtonText(PayUtils.getLoginString(this.context, "zh_regist_cancle"));
			String errMsg = this.registerTask.getResult().message;
			// A null or empty task message falls back to the generic failed text. Otherwise the
			// task message is appended: for "alice" with message "taken", both panel and toast
			// read "alice", then the failed-with-error text, then "taken".
			if ((errMsg == null) || (errMsg.length() == 0)) {
				this.loadingPanel.setMessage(this.userName
                        + PayUtils.getLoginString(this.context, "zh_regist_failed"));

				Toast.makeText(this.context, this.userName + PayUtils.getLoginString(this.context, "zh_regist_failed"), Toast.LENGTH_LONG)
                        .show();
			} else {
				this.loadingPanel.setMessage(this.userName
                        + PayUtils.getLoginString(this.context, "zh_regist_failederr") + errMsg);

				Toast.makeText(this.context, this.userName + PayUtils.getLoginString(this.context, "zh_regist_failederr") + errMsg, Toast.LENGTH_LONG)
                        .show();
			}
		}
	}

	@Override
	protected final View createView(PageNavigator host, Context context) {
		// The whole widget tree is built in code with no layout resource, and every image is
		// loaded by file name through the ResourceLoader.
		ResourceLoader loader = ResourceLoader.getInstance(context);
		RelativeLayout mainView = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		// The root fills its parent and keeps 10dp of padding on every side around the card.
		mainView.setPadding(PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context));
		mainView.setLayoutParams(layoutParams);

		ScrollView scrollView = new ScrollView(context);
		// In portrait the card spans the width; otherwise it is fixed at 390dp. In both cases it
		// is centred with a 25dp bottom margin.
		if (ZHLoginSDK.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		} else {
			layoutParams = new RelativeLayout.LayoutParams(
					PayUtils.dpToPx(390, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		layoutParams.bottomMargin = PayUtils.dpToPx(25, context);
		scrollView.setLayoutParams(layoutParams);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);

		// The card background is a filled rounded rectangle made by PayUtils; the scroll bars are
		// hidden.
		scrollView.setBackgroundDrawable(PayUtils.createRoundRectDrawable(-1,
				Paint.Style.FILL, context));

		scrollView.setPadding(0, 0, 0, PayUtils.dpToPx(25, context));
		mainView.addView(scrollView);
		// The container holds both the loading panel and the form; it sits inside the ScrollView,
		// so it uses FrameLayout params.
		RelativeLayout container = new RelativeLayout(context);
		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(containerParams);
		// This is set after setLayoutParams and still takes effect, because the view keeps this
		// same params object; formView below shares it too.
		containerParams.gravity = 17;
		scrollView.addView(container);

		RelativeLayout formView = new RelativeLayout(context);
		formView.setLayoutParams(containerParams);

		RelativeLayout headerLayout = new RelativeLayout(context);
		// The form column's BELOW rule refers to this id.
		headerLayout.setId(1048852);
		// The radii come in pairs from the top-left corner clockwise: the top corners are rounded
		// by 8 and the bottom corners stay square, so the header's top follows the card's shape.
		float[] outerRound = new float[]{8, 8, 8, 8, 0, 0, 0, 0};

		Shape shape = new RoundRectShape(outerRound, null, null);
		ShapeDrawable bg = new ShapeDrawable(shape);
		bg.getPaint().setColor(-1);
		bg.getPaint().setStyle(Paint.Style.FILL);
		bg.getPaint().setStrokeWidth(2.0F);
		headerLayout.setBackgroundDrawable(bg);
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(40, context));
		headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headerParams.leftMargin = PayUtils.dpToPx(2, context);
		headerParams.rightMargin = PayUtils.dpToPx(2, context);
		headerParams.topMargin = PayUtils.dpToPx(2, context);
		headerParams.bottomMargin = PayUtils.dpToPx(10, context);
		headerLayout.setLayoutParams(headerParams);
		this.backButton = new ImageButton(context);
		// RegisterClickListener switches on this id, on the close button's id and on the register
		// button's id.
		this.backButton.setId(1048848);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				PayUtils.dpToPx(30, context),
				PayUtils.dpToPx(30, context));

		backParams.leftMargin = PayUtils.dpToPx(5, context);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.backButton.setBackgroundColor(0);
		this.backButton.setPadding(PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context));
		this.backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The normal and pressed images are combined into a selector, so the button changes its
		// look while pressed.
		Drawable bACancelDrawable = loader.getDrawable("back_w_normal.png");
		Drawable bAConfirmDrawable = loader.getDrawable("back_w_press.png");

		this.backButton.setImageDrawable(PayUtils.createPressedSelector(
				bACancelDrawable, bAConfirmDrawable, null));
		this.backButton.setLayoutParams(backParams);
		this.closeButton = new ImageButton(context);
		this.closeButton.setId(1048849);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				PayUtils.dpToPx(30, context),
				PayUtils.dpToPx(30, context));

		closeParams.rightMargin = PayUtils.dpToPx(5, context);
		closeParams.topMargin = PayUtils.dpToPx(5, context);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.closeButton.setBackgroundColor(0);

		this.closeButton.setPadding(PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context));
		this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Drawable closeNormalDrawable = loader
				.getDrawable("close_w_normal.png");
		Drawable closePressedDrawable = loader
				.getDrawable("close_w_press.png");
		this.closeButton.setImageDrawable(PayUtils.createPressedSelector(closeNormalDrawable, closePressedDrawable, null));
		this.closeButton.setLayoutParams(closeParams);

		// The title is centred in the header, between the back button on the left and the close
		// button on the right.
		TextView title = new TextView(context);
		title.setId(1048577);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setTextColor(-10066330);
		title.setTextSize(PayUtils.spToPx(13, context));
		title.getPaint().setFakeBoldText(true);
		title.setText(PayUtils.getLoginString(context, "zh_regist_welcome"));
		title.setLayoutParams(titleParams);
		headerLayout.addView(this.backButton);
		headerLayout.addView(this.closeButton);
		headerLayout.addView(title);

		// This vertical column holds the username row, the password row, the show-password row,
		// the register button and the tips, added in that order further down.
		LinearLayout mLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearParams.leftMargin = PayUtils.dpToPx(30, context);
		linearParams.rightMargin = PayUtils.dpToPx(30, context);
		// The column starts under the header.
		linearParams.addRule(RelativeLayout.BELOW, 1048852);
		linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLayout.setGravity(17);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setLayoutParams(linearParams);

		// The username row has a 40dp icon and then the field, inside a stroked rounded box; the
		// password row below uses the same shape.
		LinearLayout userLayout = new LinearLayout(context);
		LinearLayout.LayoutParams userParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		userLayout.setGravity(17);
		userLayout.setBackgroundDrawable(PayUtils.createStrokeDrawable(2, -2236963, -1118482, 6));

		userLayout.setOrientation(LinearLayout.HORIZONTAL);
		userLayout.setLayoutParams(userParams);
		this.userNameIcon = new ImageView(context);
		LinearLayout.LayoutParams userIconParams = new LinearLayout.LayoutParams(
				PayUtils.dpToPx(40, context),
				PayUtils.dpToPx(40, context));

		Drawable userIcon = loader.getDrawable("zh_iv_username.png");
		this.userNameIcon.setImageDrawable(userIcon);
		this.userNameIcon.setLayoutParams(userIconParams);
		this.userNameField = new EditText(context);
		this.userNameField.setId(1048835);
		LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(40, context));
		// Width MATCH_PARENT with weight 1 lets the field take what is left of the row after the
		// 40dp icon.
		editTextParams.weight = 1.0F;
		editTextParams.bottomMargin = PayUtils.dpToPx(2, context);
		editTextParams.topMargin = PayUtils.dpToPx(2, context);
		editTextParams.rightMargin = PayUtils.dpToPx(2, context);
		this.userNameField.setPadding(0, 0, PayUtils.dpToPx(10, context), 0);
		this.userNameField.setGravity(3);
		this.userNameField.setGravity(16);
		this.userNameField.setSingleLine(true);
		this.userNameField.setTextSize(PayUtils.spToPx(11, context));
		this.userNameField.setTextColor(-10855846);
		this.userNameField.setBackgroundColor(-1);
		this.userNameField.setCursorVisible(true);
		this.userNameField.setHint(PayUtils.getLoginString(context, "zh_regist_userName_hint"));
		this.userNameField.setBackgroundColor(-1118482);
		this.userNameField.setHintTextColor(-7895161);
		this.userNameField.setLayoutParams(editTextParams);
		// Focus changes swap the row icon between its normal and selected images.
		this.userNameField
				.setOnFocusChangeListener(new RegisterUsernameFocusListener(this, loader));

		userLayout.addView(this.userNameIcon);
		userLayout.addView(this.userNameField);

		LinearLayout passwordLayout = new LinearLayout(context);
		LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		passwordLayoutParams.topMargin = PayUtils.dpToPx(10, context);
		passwordLayout.setGravity(17);
		passwordLayout.setBackgroundDrawable(PayUtils.createStrokeDrawable(2, -2236963, -1118482, 6));
		passwordLayout.setOrientation(LinearLayout.HORIZONTAL);
		passwordLayout.setLayoutParams(passwordLayoutParams);
		this.passwordIcon = new ImageView(context);
		LinearLayout.LayoutParams passwordIconParams = new LinearLayout.LayoutParams(
				PayUtils.dpToPx(40, context),
				PayUtils.dpToPx(40, context));

		Drawable passwordIcon = loader.getDrawable("zh_iv_pwd.png");
		this.passwordIcon.setImageDrawable(passwordIcon);
		this.passwordIcon.setLayoutParams(passwordIconParams);
		this.passwordField = new EditText(context);
		this.passwordField.setId(1048836);
		LinearLayout.LayoutParams passwordInputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(40, context));

		passwordInputParams.weight = 1.0F;
		passwordInputParams.bottomMargin = PayUtils.dpToPx(2, context);
		passwordInputParams.topMargin = PayUtils.dpToPx(2, context);
		passwordInputParams.rightMargin = PayUtils.dpToPx(2, context);
		this.passwordField.setPadding(0, 0, PayUtils.dpToPx(10, context), 0);
		this.passwordField.setGravity(3);
		this.passwordField.setGravity(16);
		this.passwordField.setSingleLine(true);
		this.passwordField.setTextSize(PayUtils.spToPx(11, context));
		this.passwordField.setTextColor(-10855846);
		this.passwordField.setBackgroundColor(-1118482);
		this.passwordField.setCursorVisible(true);
		// Plain visible text, matching the checkbox that starts checked below.
		this.passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
		this.passwordField.setHint(PayUtils.getLoginString(context, "zh_regist_pwd_hint"));

		this.passwordField.setHintTextColor(-7895161);
		this.passwordField.setLayoutParams(editTextParams);
		this.passwordField
				.setOnFocusChangeListener(new RegisterPasswordFocusListener(this, loader));

		passwordLayout.addView(this.passwordIcon);
		passwordLayout.addView(this.passwordField);

		// The show-password row pairs a 26dp icon with a checkbox whose own button image is
		// removed.
		LinearLayout checkLayout = new LinearLayout(context);
		LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(40, context));
		checkLayout.setOrientation(LinearLayout.HORIZONTAL);
		checkLayout.setGravity(16);
		checkLayout.setLayoutParams(checkParams);
		this.showPwdIcon = new ImageView(context);
		this.showPwdIcon.setId(1048597);
		LinearLayout.LayoutParams checkIconParams = new LinearLayout.LayoutParams(
				PayUtils.dpToPx(26, context),
				PayUtils.dpToPx(26, context));

		Drawable uncheckedDrawable = loader
				.getDrawable("zh_checkbox_uncheck.png");
		Drawable checkedDrawable = loader
				.getDrawable("zh_checkbox_checked.png");
		// This selector is only the first background; further down it is replaced by a plain image
		// chosen from the checkbox state.
		StateListDrawable sld = PayUtils.createCheckedSelector(uncheckedDrawable, checkedDrawable);
		this.showPwdIcon.setLayoutParams(checkIconParams);
		this.showPwdIcon.setBackgroundDrawable(sld);
		this.showPwdCheckBox = new ZHCustomCheckBox(context);
		LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		checkBoxParams.leftMargin = PayUtils.dpToPx(5, context);
		// No built-in box is drawn, so showPwdIcon is the only visible check mark.
		this.showPwdCheckBox.setButtonDrawable(null);
		this.showPwdCheckBox.setTextColor(-10855846);
		this.showPwdCheckBox.setPadding(PayUtils.dpToPx(7, context), 0, 0, 0);
		this.showPwdCheckBox.setTextSize(PayUtils.spToPx(11, context));
		this.showPwdCheckBox.setGravity(3);
		this.showPwdCheckBox.setGravity(16);
		this.showPwdCheckBox.setText(PayUtils.getLoginString(context, "zh_regist_show_pwd"));
		this.showPwdCheckBox.setLayoutParams(checkBoxParams);
		checkLayout.addView(this.showPwdIcon);
		checkLayout.addView(this.showPwdCheckBox);
		Button registerButton = new Button(context);
		registerButton.setId(1048841);
		LinearLayout.LayoutParams registerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(40, context));

		registerButton.setTextSize(PayUtils.spToPx(11, context));
		// The same pressed and normal colours are passed to LoadingPanel as well.
		int pressed = -3865317;
		int normal = -511957;
		Drawable buttonBg = PayUtils.createPressedStateDrawable(pressed, normal);
		registerButton.setBackgroundDrawable(buttonBg);
		registerButton.setTextColor(-1);
		registerButton.setText(PayUtils.getLoginString(context, "zh_regist_regist"));
		registerButton.setLayoutParams(registerParams);
		TextView tips = new TextView(context);
		LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tipsParams.topMargin = PayUtils.dpToPx(10, context);
		tips.setTextColor(-7895161);
		tips.setGravity(17);
		tips.setTextSize(PayUtils.spToPx(11, context));
		// The tip text is filled only when the SDK has a phone value. Otherwise the TextView stays
		// empty but still keeps its 10dp top margin.
		if (ZHLoginSDK.getInstance().getPhone() != null) {
			tips.setText(PayUtils.getLoginString(context, "zh_qq2")
                    + ZHLoginSDK.getInstance().getPhone());
		}
		tips.setLayoutParams(tipsParams);
		mLayout.addView(userLayout);
		mLayout.addView(passwordLayout);
		mLayout.addView(checkLayout);
		mLayout.addView(registerButton);
		mLayout.addView(tips);
		formView.addView(headerLayout);
		formView.addView(mLayout);
		// LoadingPanel is built around formView. Its panel is added to the container before
		// formView, and a RelativeLayout draws later children on top.
		this.loadingPanel = new LoadingPanel(context, formView, normal, pressed);
		container.addView(this.loadingPanel.getPanel());
		container.addView(formView);

		// One listener serves the register, back and close buttons, which it tells apart by id.
		OnClickListener clickListener = new RegisterClickListener(this, context, host);

		registerButton.setOnClickListener(clickListener);
		this.backButton.setOnClickListener(clickListener);
		this.closeButton.setOnClickListener(clickListener);

		// Cancel on the panel only hides the panel; nothing here stops the task.
		this.loadingPanel.setCancelListener(new CloseClickListener(this));
		// The box is checked before the change listener is attached, so no callback fires for this
		// first state.
		this.showPwdCheckBox.setChecked(true);
		this.showPwdCheckBox
				.setOnCheckedChangeListener(new PasswordVisibilityListener(this, loader));
		// Clicks on the whole row and on the icon are sent to RegisterCheckBoxClickListener.
		OnClickListener onCLickListener = new RegisterCheckBoxClickListener(this);

		// Sets the icon image to match the box's current state, replacing the selector set
		// earlier.
		if(showPwdCheckBox.isChecked()){
			showPwdIcon.setBackgroundDrawable(loader.getDrawable("zh_checkbox_checked.png"));
		}else{
			showPwdIcon.setBackgroundDrawable(loader.getDrawable("zh_checkbox_uncheck.png"));
		}
		checkLayout.setOnClickListener(onCLickListener);
		this.showPwdIcon.setOnClickListener(onCLickListener);
		// The root is returned with the card and all its children attached; the fields assigned
		// above are what refreshStatus and the listeners work on.
		return mainView;
	}

	@Override
	public final void onResult(AsyncTask task, TaskResult result) {
		// Whatever thread delivers the result, posting to the handler runs refreshStatus on the
		// thread that built this page.
		this.handler.sendEmptyMessage(0);
	}

	@Override
	public final boolean onBackPressed() {
		// While the task runs, the back key is consumed by returning true and the page stays;
		// otherwise Page's default handling applies.
		return this.registerTask.isRunning() ? true : super.onBackPressed();
	}

	@Override
	public final void onStart() {
		// The refresh is posted rather than run directly, so it happens after the current callback
		// returns.
		this.handler.sendEmptyMessage(0);
	}

	@Override
	public final void onStop() {
		this.handler.sendEmptyMessage(0);
	}

	@Override
	protected final void onDestroy() {
		// Stops task callbacks from reaching a destroyed page; on success the listener was already
		// removed in refreshStatus.
		if (this.registerTask != null)
			this.registerTask.removeListener(this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Unlike onStart and onStop, resuming refreshes at once on the calling thread.
		refreshStatus();
	}
}
