/*
 * createView sets up the shared state, the result handler and the dialog, calls initSubViews, then
 * asks the notify manager for the activity. onGetSuccess lists the preferential amounts, asks the
 * order manager for each amount's bonus, and queries the typed amount's bonus through the config
 * manager. Typing or tapping an amount updates selectedMoney and the shown pay amount, and tapping
 * a pay type row marks it. The pay button sends CARD to ZHPayCardView and every other type to
 * RechargeManager, whose messages come back through resultHandler and drive the loading dialog.
 * onDestroy removes this page from all three managers' listeners.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.activities.ZHMyPropsActivity;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.loginplugin.views.KeyboardLayout;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.callback.OnGetActcalculateListener;
import com.privilin.payPlugin.callback.OnGetActivityListenerNew;
import com.privilin.payPlugin.callback.OnGetBackMoneyListener;
import com.privilin.payPlugin.manager.RechargeManager;
import com.privilin.payPlugin.protocol.getactivity.ActivityInfo;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;
import com.privilin.payPlugin.utils.PayType;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the recharge pages. Subclasses lay the page out in initSubViews with the parts built
 * here (props row, amount title, preferential amounts, pay types, bottom bar); this class fetches
 * the preferential amounts and, with an activity held, their bonus and the typed amount's bonus;
 * it handles the taps and starts the recharge. A paid recharge hands the
 * new balance back to the caller as result 90 with the Float extra "privilinCoin".
 * Page's constructor runs createView before any field initializer, so fields set there have none.
 */
public abstract class BaseRechargeView extends AbstractPayAndRechageView
		implements View.OnClickListener, OnGetActivityListenerNew, OnGetBackMoneyListener, OnGetActcalculateListener {
	/** Gate against a second props screen; ZHReChargeActivity.onResume opens it again. */
	public static boolean propsActivityEnabled = true;

	protected int screenWidth;
	protected int screenHeight;
	protected KeyboardLayout keyboardLayout;
	protected PayAndRechargeViewComponent payComponent;
	protected SDKTextSize textSize;
	/**
	 * Coin balance, read from the user info on create and again after a paid recharge (message
	 * 104).
	 */
	protected float privilinMoney;
	protected LinearLayout prefLayout;
	protected LinearLayout propsLayout;
	/** The bottom bar. */
	protected RelativeLayout rootLayout;
	/**
	 * Amount to pay, kept in step with moneyInput by its TextWatcher; it is 0 when the field is
	 * empty.
	 */
	protected float selectedMoney;
	/**
	 * Pay types offered, without the coin type, which is why hasExtraIcon returns false.
	 */
	protected List payTypeList;
	protected TextView privilinMoneyView;
	protected TextView vipLevelView;

	/**
	 * Chosen prop, or null; startRecharge sends its id, or "" when there is none.
	 */
	private PropsInfo propsInfo;
	private TextView propsText;
	private LinearLayout optionsLayout;
	private EditText moneyInput;
	private TextView bonusText;
	/**
	 * Preferential amounts, each a String[] of label, bonus text and amount. The list is null
	 * until onGetSuccess, and onGetBackMoneySuccess rewrites the bonus text in place.
	 */
	private ArrayList options;
	/** The held activity's bonus query (null: no activity); the typed amount goes as its image url (csd). */
	private com.privilin.payPlugin.infos.ActivityInfo bonusQuery;
	/** The typed amount whose bonus is being asked for; null when no query is out. */
	private String bonusFor;
	private LoadingDialog loadingDialog;
	private RechargeManager rechargeManager;
	private Handler resultHandler;

	public BaseRechargeView(PageNavigator navigator, Context context) {
		super(navigator, context);
	}

	protected abstract void initSubViews();

	/** Width of the preferential area in px. */
	protected abstract int getPreferentialStyle();

	@Override
	protected final boolean hasExtraIcon() {
		// The coin row is never listed on this page, so bindViews leaves extraIcon null.
		return false;
	}

	@Override
	protected final View createView(PageNavigator navigator, final Context context) {
		textSize = SDKTextSize.getInstance(context);
		payComponent = new PayAndRechargeViewComponent(context);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		privilinMoney = ZHLoginSDK.getUserInfo().getPrivilinMoney();
		payTypeList = PayType.getSortedPayTypeListWithoutPrivilinCoin(PayUtils.isSdkPackage(context));
		// -1 means no pay type is chosen; startRecharge refuses to go on while this holds.
		selectedLineId = -1;
		selectedMoney = 0;
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
			}
		});
		// The dialog starts hidden; the recharge messages show it.
		loadingDialog.dismiss();
		// Bound to the main looper, so the recharge messages and the bonus retry in showBonus run
		// on the UI thread, whichever thread sends them.
		resultHandler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onRechargeMessage(msg);
			}
		};
		rechargeManager = PayManager.getInstance().getWebRechargeManager();
		initSubViews();
		// Started after initSubViews, so the views the answer fills already exist.
		PayManager.getInstance().getNotifyManager().startGetActivity(this);
		// initSubViews must set keyboardLayout; it becomes the page's root view.
		return keyboardLayout;
	}

	@Override
	public void onShown() {
		super.onShown();
		// The card page takes the recharge manager over while it is on top.
		rechargeManager.setResultHandler(resultHandler);
		// The cast requires the page's context to be an Activity.
		rechargeManager.setActivity((Activity) context);
	}

	/** Shown while a prop (a recharge return card) goes with the recharge. */
	public void setPropsInfo(PropsInfo propsInfo) {
		this.propsInfo = propsInfo;
		// A prop with a null or empty id leaves the row as it was, although the field above is
		// still replaced; nothing here hides the row again.
		if (propsInfo != null && propsInfo.getId() != null && !"".equals(propsInfo.getId())) {
			propsText.setText(propsInfo.getName());
			propsLayout.setVisibility(View.VISIBLE);
		}
	}

	protected LinearLayout createPropsLayout() {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, PayUtils.dpToPx(44, context));
		params.topMargin = PayUtils.dpToPx(15, context);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(PayUtils.dpToPx(10, context), 0, PayUtils.dpToPx(10, context), 0);
		layout.setBackgroundColor(Color.WHITE);
		TextView title = new TextView(context);
		title.setTextColor(0xff5a5a5a);
		title.setTextSize(textSize.getInfoTextSize());
		title.setText(PayUtils.getLoginString(context, "zh_my_props_layout"));
		propsText = new TextView(context);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		textParams.weight = 1;
		propsText.setLayoutParams(textParams);
		propsText.setGravity(Gravity.RIGHT);
		propsText.setTextColor(0xffc5051b);
		propsText.setTextSize(textSize.getInfoTextSize());
		layout.addView(title);
		layout.addView(propsText);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (propsActivityEnabled) {
					// Cleared before the screen starts, so further taps do nothing while the flag
					// stays false.
					propsActivityEnabled = false;
					Intent intent = new Intent(context, ZHMyPropsActivity.class);
					intent.putExtra("from", "BaseRechargeView");
					// Passes the current prop, which may be null.
					intent.putExtra("prop", propsInfo);
					((Activity) context).startActivityForResult(intent, 999);
				}
			}
		});
		return layout;
	}

	protected View createPayMoneyTitle() {
		return payComponent.createSectionTitle("zh_recharge_money_title");
	}

	/** The amount field and, once the activity arrives, one button per preferential amount. */
	protected LinearLayout createPreferentialLayout() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(getPreferentialStyle(), LayoutParams.WRAP_CONTENT));
		layout.setPadding(PayUtils.dpToPx(10, context), 0, 0, 0);
		optionsLayout = new LinearLayout(context);
		optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
		moneyInput = new EditText(context);
		moneyInput.setId(1048625);
		moneyInput.setSingleLine(true);
		moneyInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		moneyInput.setHint(PayUtils.getLoginString(context, "zh_recharge_money_hint"));
		moneyInput.setTextSize(textSize.getInfoTextSize());
		moneyInput.setBackgroundColor(Color.WHITE);
		moneyInput.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Empty text gives 0, which startRecharge rejects. For example, typing "50" sets
				// selectedMoney to 50.0, and the shown pay amount follows.
				selectedMoney = s.length() == 0 ? 0 : Float.parseFloat(s.toString());
				payComponent.updatePayAmount(selectedMoney);
				// Each edit asks for the new amount's bonus. queryBonus does nothing before an
				// activity is held or while a query is out.
				queryBonus();
			}
		});
		bonusText = new TextView(context);
		bonusText.setTextColor(0xffc5051b);
		bonusText.setTextSize(textSize.getInfoTextSize());
		layout.addView(optionsLayout);
		layout.addView(moneyInput);
		layout.addView(bonusText);
		return layout;
	}

	protected View createPayTypeLayout() {
		return payComponent.createPayTypeLayout(payTypeList, false, privilinMoney, this);
	}

	@Override
	public void onGetSuccess(ActivityInfo activityInfo) {
		// Replaces any earlier list; each item is read as a String[] of at least three elements.
		options = activityInfo.getPriceOptions();
		showOptions();
		String amounts = "";
		for (Object item : options) {
			// Joins the amounts with "|". For example, amounts 10, 50 and 100 give "10|50|100",
			// the same order onGetBackMoneySuccess uses when it pairs the bonuses with the
			// options.
			amounts += (amounts.length() > 0 ? "|" : "") + ((String[]) item)[2];
		}
		// The description carries the amount list for the bonus list request. queryBonus reuses
		// the same object, putting the typed amount in its image url.
		bonusQuery = new com.privilin.payPlugin.infos.ActivityInfo();
		bonusQuery.setDescription(amounts);
		PayManager.getInstance().getOrderManager().startGetBackMoney(this, bonusQuery);
		// Asks for the bonus of whatever is already typed, since the watcher's earlier calls found
		// no query to send.
		queryBonus();
	}

	private void showOptions() {
		// Cleared first, so rebuilding after the bonus answer does not duplicate the buttons.
		optionsLayout.removeAllViews();
		for (Object item : options) {
			// {"充10元", "送0元", "10"}
			final String[] option = (String[]) item;
			TextView button = new TextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, PayUtils.dpToPx(48, context));
			params.weight = 1;
			params.rightMargin = PayUtils.dpToPx(8, context);
			params.bottomMargin = PayUtils.dpToPx(8, context);
			button.setLayoutParams(params);
			button.setGravity(Gravity.CENTER);
			button.setTextSize(textSize.getInfoTextSize());
			button.setText(option[0] + "\n" + option[1]);
			button.setBackgroundDrawable(PayUtils.createPressedStateDrawable(0xffe0e0e0, Color.WHITE));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping only fills the field; the TextWatcher then sets selectedMoney and
					// asks for the bonus.
					moneyInput.setText(option[2]);
				}
			});
			optionsLayout.addView(button);
		}
	}

	@Override
	public void onGetFailed(ZHErrorInfo errorInfo) {
	}

	/** back_moneys: each listed amount's bonus, in order, separated by "|". */
	@Override
	public void onGetBackMoneySuccess(String money) {
		String[] backs = money.split("\\|");
		// Pairs the bonuses with the options by position and stops at the shorter list. For
		// example, "2|5" with three options sets the first two to "送2元" and "送5元" and leaves the
		// third as it was.
		for (int i = 0; i < backs.length && i < options.size(); i++) {
			((String[]) options.get(i))[1] = "送" + backs[i] + "元";
		}
		showOptions();
	}

	@Override
	public void onGetBackMoneyFailed(ZHErrorInfo errorInfo) {
	}

	/** Asks for the typed amount's bonus, one query at a time. */
	private void queryBonus() {
		// A non-null bonusFor means an answer is pending. A newer edit then waits, and showBonus
		// retries it.
		if (bonusQuery != null && bonusFor == null) {
			bonusFor = moneyInput.getText().toString();
			// The typed text, possibly empty, goes in the image url field.
			bonusQuery.setImageUrl(bonusFor);
			PayManager.getInstance().getConfigManager().startGetActcalculate(this, bonusQuery);
		}
	}

	@Override
	public void onGetActcalculateSuccess(String money) {
		showBonus(money);
	}

	@Override
	public void onGetActcalculateFailed(ZHErrorInfo errorInfo) {
		// A failure clears the bonus text when the amount is still current, and otherwise retries
		// like a success.
		showBonus("");
	}

	/**
	 * Shows a bonus if the amount it was asked for is still the one typed, else asks again once the
	 * manager has released the query it answered.
	 */
	private void showBonus(String money) {
		// Compares the amount that was asked for with the field now. For example, a query for "5"
		// while the field reads "50" gives false.
		boolean current = bonusFor.equals(moneyInput.getText().toString());
		// Cleared before any retry, because queryBonus sends only while it is null.
		bonusFor = null;
		if (current) {
			bonusText.setText(money);
		} else {
			resultHandler.post(() -> queryBonus());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clears every mark first. For an id that is not a row, onItemClicked makes the same
		// lookup and returns without clearing.
		onItemClicked(id);
		PayType type = PayType.getSelectPayType(id);
		// An id counts as a pay type row only when its looked-up type's line id equals it; any
		// other id falls through to the button checks below.
		if (type.getLineId() == id) {
			selectedLineId = id;
			ImageView mark = (ImageView) keyboardLayout.findViewById(type.getBtnId());
			// The mark is found under keyboardLayout by the type's button id.
			mark.setImageDrawable(ResourceLoader.getInstance(context).getDrawable("zh_pay_type_select.png"));
			payComponent.showPayType(type, selectedMoney);
		} else if (id == 1048578) {
			startRecharge();
		} else if (id == 1048577) {
			finish();
		}
	}

	private void startRecharge() {
		// Looked up before the checks, but used only once an amount and a row are chosen.
		PayType type = PayType.getSelectPayType(selectedLineId);
		String propId = propsInfo == null || propsInfo.getId() == null ? "" : propsInfo.getId();
		// Checked in this order, so with no amount and no pay type, only the amount hint shows.
		if (selectedMoney <= 0) {
			CustomToast.makeText(context, PayUtils.getLoginString(context, "zh_recharge_money_hint"), Toast.LENGTH_SHORT).show();
		} else if (selectedLineId == -1) {
			CustomToast.makeText(context, PayUtils.getLoginString(context, "please_select_pay_type"), Toast.LENGTH_SHORT).show();
		} else if (type == PayType.CARD) {
			// The card page reads: page name, amount, then rechargeType, return card id, scene.
			List<String> data = new ArrayList<String>();
			data.add(getClass().getSimpleName());
			// The amount is cast to int, so 12.9 would go as "12".
			data.add((int) selectedMoney + "");
			data.add("");
			data.add(propId);
			data.add("");
			navigator.pushPage(new ZHPayCardView(navigator, context, data));
		} else {
			// Passes the type's index and the prop id; the empty strings fill the other arguments.
			rechargeManager.startRecharge(selectedMoney, (Activity) context, type.getIndex(),
					"", "", "", "", propId, "");
		}
	}

	/** RechargeManager's messages: 101 working, 103 verifying, 104 paid, 105 failed, 106 refreshing, 107 with Heepay. */
	private void onRechargeMessage(Message msg) {
		// Messages that reach a finishing activity are dropped, so the dialog is never shown on
		// it.
		if (((Activity) context).isFinishing()) {
			return;
		}
		switch (msg.what) {
			case 101:
				loadingDialog.hideButtons();
				loadingDialog.show();
				loadingDialog.setMessage(PayUtils.getLoginString(context, "zh_pay_doing"));
				break;
			case 103:
				loadingDialog.hideButtons();
				loadingDialog.show();
				loadingDialog.setMessage(PayUtils.getLoginString(context, "zh_recharge_verify"));
				break;
			case 104:
				// Reads the balance the recharge updated in the user info, shows it, and sets it
				// as the activity result.
				privilinMoney = ZHUserInfo.getInstance().getPrivilinMoney();
				privilinMoneyView.setText(String.valueOf(privilinMoney));
				Intent result = new Intent();
				result.putExtra("privilinCoin", Float.valueOf(privilinMoney));
				((Activity) context).setResult(90, result);
				loadingDialog.show();
				loadingDialog.hideProgressBar();
				loadingDialog.showButtons();
				loadingDialog.setMessage(PayUtils.getLoginString(context, "zh_recharge_success"));
				break;
			case 105:
				loadingDialog.show();
				loadingDialog.hideProgressBar();
				loadingDialog.showButtons();
				loadingDialog.setMessage(((ZHErrorInfo) msg.obj).desc);
				break;
			case 106:
				loadingDialog.show();
				loadingDialog.setMessage(PayUtils.getLoginString(context, "zh_recharge_refresh"));
				break;
			case 107:
				loadingDialog.dismiss();
				break;
		}
	}

	/** The props screen's choice (999), Heepay's answer (4128, respCode), else UnionPay's (pay_result). */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no data nothing happens, even for the props screen.
		if (data == null) {
			return;
		}
		// The cases are told apart by result code, not request code.
		if (resultCode == 999) {
			// getExtras must be non-null here; a missing prop extra passes null, which leaves the
			// row unchanged.
			setPropsInfo((PropsInfo) data.getExtras().get("prop"));
		} else if (resultCode == 4128) {
			String respCode = data.getExtras().getString("respCode");
			// "00" and "01" both lead to an order status check, "-1" shows the failure toast, and
			// any other code does nothing.
			if ("01".equals(respCode) || "00".equals(respCode)) {
				rechargeManager.submitOrderStatus();
			}
			if ("-1".equals(respCode)) {
				Toast.makeText(context, PayUtils.getLoginString(context, "zh_weixin_pay_fail"), Toast.LENGTH_SHORT).show();
			}
		} else {
			// Any other result code goes to RechargeManager as a pay result.
			rechargeManager.onPayResult(data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The recharge manager is told of each resume of this page.
		rechargeManager.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removes this page from the three managers it registered with, so their later answers do
		// not reach a destroyed page.
		PayManager.getInstance().getNotifyManager().removeListener(this);
		PayManager.getInstance().getOrderManager().removeListener(this);
		PayManager.getInstance().getConfigManager().removeListener(this);
	}
}
