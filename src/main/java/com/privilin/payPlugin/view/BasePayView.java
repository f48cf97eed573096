/*
 * Abstract payment page. When its view is built it loads the goods price, coin balance, voucher
 * count and allowed pay methods; the user then picks a method row and confirms. Subclasses supply
 * the layouts through bindLayouts, setContentHeight and getBottomMarginDp. Row clicks store the
 * row id in selectedLineId, and the confirm button dispatches on that id to CardOrderManager or to
 * a card page. Results arrive through the OnPayListener callbacks, onActivityResult and the
 * PayMessageHandler, which all read and write the same progressDialog, payAmount and
 * payMessageBuffer. The static sessionFlagOpen is cleared when the recharge or voucher screen is
 * launched and blocks further launches while false.
 */
package com.privilin.payPlugin.view;

import static com.privilin.payPlugin.PayUtils.dpToPx;
import static com.privilin.payPlugin.PayUtils.getLoginString;
import static com.privilin.payPlugin.PayUtils.joinWithTab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.Logger2;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnGetVoucherTotalNumListener;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.manager.VoucherManager;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.SafetyCenterView;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.callback.OnGetActivityListenerNew;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.manager.CardOrderManager;
import com.privilin.payPlugin.manager.GetActivityManager;
import com.privilin.payPlugin.protocol.getactivity.ActivityInfo;
import com.privilin.payPlugin.utils.PayStateUtils;
import com.privilin.payPlugin.utils.PayType;

import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own click, voucher-count, activity-info and pay-result listener, so all of these
 * callbacks update the same fields.
 */
public abstract class BasePayView extends AbstractPayAndRechageView
		implements View.OnClickListener,
		OnGetVoucherTotalNumListener, 
		OnGetActivityListenerNew, 
		OnPayListener {
	
	/**
	 * createView returns this layout as the page view, and onGetSuccess sets it as content again,
	 * so it must be built before createView returns.
	 */
	protected RelativeLayout rootLayout;
	protected SDKTextSize textSizes;	
	private ResourceLoader drawableProvider;
	/**
	 * Starts as an empty VoucherBean with type "0". An empty or null id means no voucher is
	 * chosen, and onClick uses that to choose between paying with a method and paying by voucher
	 * alone.
	 */
	private VoucherBean selectedVoucher;
	private TextView voucherTextView;	
	private AlwaysMarqueeTextView activityMarqueeText;	
	protected CardOrderManager payManager;
	protected ZHUserInfo userInfo;
	
	/**兑换券管理类**/
	 private VoucherManager voucherNumManager;
	 /**
	  * Holds "0" until the asynchronous count fetch succeeds; the voucher row text is built from
	  * it.
	  */
	 private String voucherTotalNum;
	 /**当前海马币数量*/
	private float privilinMoney;
	/**商品价格*/
	protected float payAmount;
	
	/**支付接口回调后的加载对话框**/
	LoadingDialog progressDialog;
	/**
	 * Created on the first onPaySuccess and appended to on each later success and by handler
	 * message 108.
	 */
	StringBuffer payMessageBuffer;
	/**可用支付方式列表**/
	protected List payTypeList;
	private GetActivityManager privilinCoinManager;
	protected PayAndRechargeViewComponent rechargeComponent;
	/**
	 * Static, so it is shared by every instance and by VoucherRowClickListener. While it is true,
	 * the recharge or voucher activity may be launched, and each launch sets it to false.
	 */
	public static boolean sessionFlagOpen = true;

	/**
	 * Only delegates to the parent. Every pay field is filled in createView, not here.
	 */
	public BasePayView(PageNavigator navigator, Context context) {
		super(navigator, context);
	}
	
	/**跳转到充值界面**/
	 final void startRechargeActivity(){
		// The flag stops repeated taps from stacking recharge screens. The result is recognised in
		// onActivityResult by resultCode 90, not by this request code.
		if(sessionFlagOpen){
			Intent mIntent = new Intent();
			mIntent.setClass(context, ZHReChargeActivity.class);	
			mIntent.putExtra("fromMothed", "gotoRechargeActivity");		
			((Activity)context).startActivityForResult(mIntent, 90);
			sessionFlagOpen = false;
		}
	}
	
	/**海马币是否充足**/
	private boolean isPrivilinCoinEnough(){
		 // Equality counts as enough: a balance of 10.0 against a price of 10.0 gives true.
		 boolean coinEnough = privilinMoney  >= payAmount;
		 Logger2.debug("海马币充足:" + coinEnough);
		return coinEnough;
	 }
	
	private boolean isTourist(){
		// A secureLevel of 0 marks a tourist. That changes the pay list, the content height, the
		// banner text and what the recharge button does.
		return userInfo.secureLevel == 0;
	}
	
	/**
	 * The order matters. The dialog and managers are created first and the voucher count is
	 * requested asynchronously. User info is read before payAmount, the balance and the pay list
	 * are derived from it. Finally the height is set and, for members with coin support, the
	 * activity info is requested.
	 */
	@Override
	protected final View createView(PageNavigator navigator, Context context) {		
		textSizes = SDKTextSize.getInstance(context);
		rechargeComponent = new PayAndRechargeViewComponent(context);
		DataAnalysisProtocol dataAnalysisProtocol = new DataAnalysisProtocol(context);
		dataAnalysisProtocol.trackEvent("3","100", "", context);
		
		voucherTotalNum="0";
		progressDialog=new LoadingDialog(context);
		progressDialog.setMessage(PayUtils.getLoginString(context, "zh_pay_doing"));
		progressDialog.setConfirmListener(new PayProgressConfirmListener(this));
		// Dismissed right after creation so the page opens without a visible dialog.
		progressDialog.dismiss();
		payManager = PayManager.getInstance().getWebPayManager();
		voucherNumManager=new VoucherManager(context);		
		PayManager.getInstance().getWebRechargeManager();
		privilinCoinManager = PayManager.getInstance().getNotifyManager();		
		drawableProvider = ResourceLoader.getInstance(context);		
		//获取兑换券数量
		VoucherBean voucherBean=new VoucherBean();
		voucherBean.setVoucher_type("0");	
		voucherBean.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
		// The result lands in onGetVoucherTotalNumSuccess, which writes voucherTextView, so
		// createVoucherRow must have run before the callback fires.
		voucherNumManager.fetchVoucherTotal(this, voucherBean);
		// -1 means no row is selected; confirming in this state reaches the "please select" toast
		// in onClick.
		selectedLineId = -1;
		ZHLoginSDK.getInstance();
		userInfo = ZHLoginSDK.getUserInfo();
		payAmount = payManager.getGoodPrice();
		privilinMoney = userInfo.getPrivilinMoney();
		payTypeList = PayType.getSortedPayTypeList(
				isTourist(),
				userInfo.isSupportPrivilinCoin,
				PayUtils.isSdkPackage(this.context));
		selectedVoucher = new VoucherBean();
		selectedVoucher.setVoucher_type("0");
				
		DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
		int contentHeight;
		// Tourists lose three bottom margins and members two. For example, with a 1920px screen
		// and a margin of 100px, a tourist gets 1620 and a member 1720.
		if(isTourist()){
			contentHeight = displayMetrics.heightPixels
					- dpToPx(getBottomMarginDp(), this.context) * 3;
		} else {
			contentHeight = displayMetrics.heightPixels
					- dpToPx(getBottomMarginDp(), this.context) * 2;
		}
		setContentHeight(contentHeight, true);
		
		// Only members with coin support fetch activity info. Its callbacks set
		// activityBannerLayout visibility, so bindLayouts must have been called first.
		if(!isTourist() && userInfo.isSupportPrivilinCoin){
			privilinCoinManager.startGetActivity(this);
		}
		// Shows the pay type for selectedLineId -1 together with the full price.
		rechargeComponent.showPayType(PayType.getSelectPayType(selectedLineId),payAmount);
		return rootLayout;
	}
	
	/**
	 * createView passes true and onGetSuccess passes false; what the flag changes is up to the
	 * subclass.
	 */
	protected abstract void setContentHeight(int contentHeight, boolean condition);
	
	protected RelativeLayout firstLayout;
	protected RelativeLayout activityBannerLayout;
	protected RelativeLayout thirdLayout;
	
	/**
	 * Subclasses must call this before the activity callbacks arrive, because onGetSuccess and
	 * onGetFailed dereference activityBannerLayout.
	 */
	protected final void bindLayouts(
			RelativeLayout firstLayout,
			RelativeLayout activityBannerLayout,
			RelativeLayout thirdLayout){
		this.firstLayout = firstLayout;
		this.activityBannerLayout = activityBannerLayout;
		this.thirdLayout = thirdLayout;
	}
	
	@Override
	public final void onShown() {
		super.onShown();
		// Registers as listener and hands the activity and main-thread handler to the shared
		// manager. onResume repeats the same three steps.
		payManager.addListener(this);
		payManager.setActivity((Activity) context);
		payManager.setHandler(messageHandler);
	}
	
	@Override
	public final boolean onBackFinish() {
		return super.onBackFinish();
	}

	@Override
	protected final boolean hasExtraIcon() {
		return true;
	}
	
	protected abstract int getBottomMarginDp();
	
	
	public final LinearLayout createVoucherRow(){
		LinearLayout container = new LinearLayout(context);
		// Also assigns voucherTextView, which onActivityResult and the voucher-count callback
		// later rewrite.
		LinearLayout.LayoutParams _LayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		_LayoutParams.topMargin = dpToPx(15, context);
		container.setLayoutParams(_LayoutParams);
		container.setGravity(Gravity.CENTER_VERTICAL);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setPadding(dpToPx(10, context), dpToPx(5, context),
				dpToPx(10, context), dpToPx(5, context));
		container.setBackgroundColor(Color.WHITE);
		
		TextView textView = new TextView(context);
		 textView.setTextColor(0xff5a5a5a);
		 textView.setTextSize(textSizes.getLargeSize());
		 textView.setText(getLoginString(context, "voucher_game"));
		 voucherTextView = new TextView(context);
		 LinearLayout.LayoutParams psLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
					, LinearLayout.LayoutParams.WRAP_CONTENT);
		 // A weight of 1 lets the count text take the remaining width, so with right gravity it
		 // sits at the row's right edge.
		 psLayoutParams.weight=1.0f;
		 voucherTextView.setLayoutParams(psLayoutParams);
		 voucherTextView.setGravity(Gravity.RIGHT);
		 voucherTextView.setTextColor(0xffc5051b);
		 voucherTextView.setTextSize(textSizes.getLargeSize());
		 voucherTextView.setText(getLoginString(context, "voucher_to_use_num") + voucherTotalNum  + getLoginString(context, "zhang"));
		 container.addView(textView);
		 container.addView(voucherTextView);
		 container.setOnClickListener(new VoucherRowClickListener(this));
		 return container;
	}
	
	protected final LinearLayout createPayTypeList() {
		// The balance and the enough flag are taken at call time; after a recharge they are
		// refreshed through updatePrivilinCoin.
		LinearLayout list =  rechargeComponent.createPayTypeLayout(payTypeList, 
				isPrivilinCoinEnough(), privilinMoney, this);
		  return list;
	}	
	
	protected final RelativeLayout createActivityBanner() {
		// 滚动公告条
		RelativeLayout container = new RelativeLayout(context);
		android.widget.RelativeLayout.LayoutParams _LayoutParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		_LayoutParams.addRule(RelativeLayout.ABOVE, 1048584);
		container.setLayoutParams(_LayoutParams);
		container.setBackgroundColor(Color.TRANSPARENT);
		
		ImageView speakerView = new ImageView(context);
		speakerView.setId(0x100810);
		RelativeLayout.LayoutParams speakerParams = new RelativeLayout.LayoutParams(
				PayUtils.dpToPx(20, context), PayUtils.dpToPx(20, context));
		speakerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		speakerView.setLayoutParams(speakerParams);
		speakerView.setBackgroundDrawable(drawableProvider.getDrawable("ZHActivitySpeaker.png"));
		activityMarqueeText = new AlwaysMarqueeTextView(context);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
				, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The speaker icon id set above must match this RIGHT_OF anchor, or the text loses its
        // placement.
        textParams.addRule(RelativeLayout.RIGHT_OF,0x100810);
        activityMarqueeText.setLayoutParams(textParams);
        activityMarqueeText.setTextSize(textSizes.getMediumSize());
        activityMarqueeText.setTextColor(0xff666666);
        activityMarqueeText.setSingleLine(true);
        activityMarqueeText.setId(0x100009);
        // Tourists get fixed text. For members the banner stays hidden until onGetSuccess finds a
        // valid activity.
        if(isTourist()){
        	activityMarqueeText.setText(getLoginString(context, "zh_activity_tourist") +
            		getLoginString(context, "zh_click_read"));
        } else {
        	//正式用户默认隐藏这个类的
        	container.setVisibility(View.GONE);
        }
        // The text id 0x100009 equals 1048585, so a tap lands in onClick's recharge branch.
        // Tourists are sent to the safety center and members to recharge.
        activityMarqueeText.setOnClickListener(this);
        container.addView(speakerView);
        container.addView(activityMarqueeText);
        // A tap elsewhere on the banner checks only coin support and does not check tourist
        // status.
        container.setOnClickListener(new RechargeBannerClickListener(this));
		return container;
	}
	
	/**处理充值、兑换券及支付页面的返回结果**/
	@Override
	 public final void onActivityResult(int requestCode, int resultCode, Intent data){
			 super.onActivityResult(requestCode, resultCode, data);
			 // A null result returns before any branch, so such results never reach payManager.
			 // Request codes 1001 and 1000 are tested first; after them come result codes 90, 1101
			 // and 4128.
			 if (data ==null)
				 return;	
			 
			 if (requestCode == 1001){//退出码
				 // Defaults to 0 when absent; only switchAccountCode triggers the error handling
				 // and closes the page.
				 int errorCode=data.getIntExtra("errorCode", 0);	
				 if(errorCode == ErrorCodes.switchAccountCode){
					 payManager.handleErrorCode(errorCode);
					 finish();
				 }
			 }
			 else if(requestCode == 1000){
				 // 不处理
			 }			 			 
			 else if(resultCode == 90){//充值回调
				// Expects a Float under "privilinCoin". The pay-list state is refreshed using the
				// new enough flag.
				privilinMoney=(Float)data.getExtras().get("privilinCoin");
				rechargeComponent.updatePrivilinCoin(privilinMoney,isPrivilinCoinEnough());
			}
			else if (resultCode == 1101){//选择兑换券回调
					selectedVoucher = (VoucherBean)data.getExtras().get("voucher");
					voucherTextView.setText(getLoginString(context, "voucher_amount_tv")+ selectedVoucher.getAmount());
					selectedVoucher.setVoucher_type("0");
					selectedVoucher.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
					// Re-reading the price each time keeps successive voucher picks from stacking
					// discounts.
					payAmount = payManager.getGoodPrice();
					// Rounds to hundredths. For example, a price of 12.5 with a voucher of "3.33"
					// gives 9.17, and a voucher of "20" gives -7.5, which the next line floors to
					// 0.
					payAmount = Math.round((payAmount - Float.valueOf(selectedVoucher.getAmount())) * 100) / 100F;
					payAmount = payAmount > 0 ? payAmount : 0F;
					rechargeComponent.updatePayAmount(payAmount);
				 }				
 	    else if (resultCode == 4128){
					String respCode = data.getExtras().getString("respCode");					
					Logger2.error(respCode);
					new DataAnalysisProtocol(context).trackEvent("3","113",joinWithTab(new String[]{payAmount + "", PayType.HUI_YUAN_WEIXIN.getIndex() + "0"}), context);
					// "00" and "01" trigger a server status check and "-1" shows a failure toast;
					// any other code is only logged.
					if("01".equals(respCode) || "00".equals(respCode)){
						payManager.checkPayStatus();
					}
					
					if("-1".equals(respCode)){
						Toast.makeText(context, PayUtils.getLoginString(context, "zh_weixin_pay_fail"), Toast.LENGTH_SHORT).show();
					}
				}
	 		else{
				// Every other result code, including unknown ones, is left to payManager.
				payManager.onPayResult(data);
			}
	 }	
		
	/**选择支付类型的的回调**/
	@Override
    public void onClick(View v) {
		// onItemClicked runs before any branch for every clicked id. Each method-row branch
		// records its id, marks its icon and redraws the price; only the coin row logs event 108.
		int clickedId = v.getId();
		float currentPayAmount = payAmount;
		onItemClicked(clickedId);
				
		if (v.getId() == 1048601){
			selectedLineId = v.getId();
			extraIcon.setImageDrawable(drawableProvider.getDrawable("zh_pay_type_select.png"));
			new DataAnalysisProtocol(context).trackEvent("3","108", payAmount + "", context);
			rechargeComponent.showPayType(PayType.getSelectPayType(selectedLineId), payAmount);
		
		}	else if (v.getId() == 1048608){
		    selectedLineId =v.getId();
			firstIcon.setImageDrawable(drawableProvider.getDrawable("zh_pay_type_select.png"));
			rechargeComponent.showPayType(PayType.getSelectPayType(selectedLineId),payAmount);
		
		}	else if (v.getId() == 1048609){
			selectedLineId=v.getId();
			secondIcon.setImageDrawable(drawableProvider.getDrawable("zh_pay_type_select.png"));
			rechargeComponent.showPayType(PayType.getSelectPayType(selectedLineId),payAmount);
			
		}	else if (v.getId() == 1048610) {
			selectedLineId=v.getId();
			thirdIcon.setImageDrawable(drawableProvider.getDrawable("zh_pay_type_select.png"));
			rechargeComponent.showPayType(PayType.getSelectPayType(selectedLineId),payAmount);
			
		} else if (v.getId() == 1048612) {
			selectedLineId=v.getId();
			sixthIcon.setImageDrawable(drawableProvider.getDrawable("zh_pay_type_select.png"));
			rechargeComponent.showPayType(PayType.getSelectPayType(selectedLineId),payAmount);
			
		}else if (v.getId() == 1048613) {
			selectedLineId=v.getId();
			seventhIcon.setImageDrawable(drawableProvider.getDrawable("zh_pay_type_select.png"));
			rechargeComponent.showPayType(PayType.getSelectPayType(selectedLineId),payAmount);
			
		} else if (v.getId() == 2097187) {
				selectedLineId = v.getId();
				fifthIcon.setImageDrawable(drawableProvider.getDrawable("zh_pay_type_select.png"));
				rechargeComponent.showPayType(PayType.getSelectPayType(selectedLineId),payAmount);
				
    	}	else if (v.getId() == 1048611){
    		selectedLineId=v.getId();
    		fourthIcon.setImageDrawable(drawableProvider.getDrawable("zh_pay_type_select.png"));
    		rechargeComponent.showPayType(PayType.getSelectPayType(selectedLineId),payAmount);
    	}
		
		 else if (v.getId() == 1048578) {
			 switch (selectedLineId) {
				case 1048601://海马币
					new DataAnalysisProtocol(context).trackEvent("3","104",joinWithTab(new String[]{payAmount + "", PayType.PRIVILIN_COIN.getIndex() + "0"}), context);
					break;
				case 1048608:
					new DataAnalysisProtocol(context).trackEvent("3","104",joinWithTab(new String[]{payAmount + "", PayType.ALI.getIndex()}), context);
					break;
				case 1048609:
					new DataAnalysisProtocol(context).trackEvent("3","104",joinWithTab(new String[]{payAmount + "", PayType.UNION.getIndex() + "0"}), context);
					break;
				case 1048610:
					new DataAnalysisProtocol(context).trackEvent("3","104",joinWithTab(new String[]{payAmount + "", PayType.CARD.getIndex() + "0"}), context);
					break;
					case 1048613:
						new DataAnalysisProtocol(context).trackEvent("3","104",joinWithTab(new String[]{payAmount + "", PayType.PP.getIndex() + "0"}), context);
					break;
			 	case 1048612:
					new DataAnalysisProtocol(context).trackEvent("3","104",joinWithTab(new String[]{payAmount + "", PayType.MO9.getIndex()}), context);
					break;
				default:
					break; 
			}

			// With no voucher, or with money still owed, a pay method is used. For example, goods
			// priced 0 with no voucher still go this way. Only a voucher that brings payAmount to
			// 0 takes the payByVoucher branch below.
			if ("".equals(selectedVoucher.getId())
					|| selectedVoucher.getId() == null || payAmount != 0) {
				// The voucher-use event is logged here only when a voucher is attached and a
				// positive amount remains.
				if (!"".equals(selectedVoucher.getId()) && selectedVoucher.getId() != null && payAmount > 0) {
					new DataAnalysisProtocol(context).trackEvent("3", "112", joinWithTab(new String[]{selectedVoucher.getId(), selectedVoucher.getAmount()}), context);
				}
            	if(selectedLineId == 1048601){	
            		// The coin balance is checked locally. When it falls short, no request is
            		// sent; message 102 shows a toast instead.
            		if(isPrivilinCoinEnough()){
            			progressDialog.show();
                        progressDialog.setMessage(PayUtils.getLoginString(context, "zh_pay_now"));
            			payManager.payByCoin(selectedVoucher);
            		} else {
            			messageHandler.sendEmptyMessage(102);
            		}        		
            	}else if(selectedLineId == 1048608){ 
            		payManager.payByAccount(PayType.ALI.getIndex(), selectedVoucher);
            	}else if(selectedLineId == 1048609){        		
            		payManager.payByAccount(PayType.UNION.getIndex(), selectedVoucher);
            	}else if(selectedLineId == 2097187){        		
            		payManager.payByAccount(PayType.HUI_YUAN_WEIXIN.getIndex(), selectedVoucher);
            	}else if(selectedLineId == 1048611){
            		// The receiver is registered before payByAccount so that the result broadcast
            		// is caught. From API 33 an export flag is required, and NOT_EXPORTED limits
            		// delivery to this app's own broadcasts.
            		IntentFilter intentFilter=new IntentFilter();
            		intentFilter.addAction("me.privilin.WXPay");
            		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            			context.registerReceiver(new AppRegister(this), intentFilter, Context.RECEIVER_NOT_EXPORTED);
            		} else {
            			context.registerReceiver(new AppRegister(this), intentFilter);
            		}
            		payManager.payByAccount(PayType.WEI_XIN.getIndex(), selectedVoucher);
            	}else if(selectedLineId == 1048610){
 					// The card page receives this page's class name, the amount and the goods
 					// name. This view stops receiving pay callbacks before the card page is
 					// pushed.
 					List<String> msg=new ArrayList<String>();
 					msg.add(BasePayView.this.getClass().getSimpleName());
 					msg.add(payAmount + "");
 					msg.add(payManager.getGoodName() + "");
 					payManager.removeListener(this);
					ZHPayCardView payCard=new ZHPayCardView(navigator, context, msg);						
					navigator.pushPage(payCard);					
 					
            	}	else if(selectedLineId == 1048612){
            		payManager.payByAccount(PayType.MO9.getIndex(), selectedVoucher);
            	} else if(selectedLineId == 1048613){
            			payManager.payByAccount(PayType.PP.getIndex(), selectedVoucher);
				} else {
        			CustomToast.makeText(context, PayUtils.getLoginString(context, "please_select_pay_type"), Toast.LENGTH_SHORT).show();
        		}		
            		
			} else if (!"".equals(selectedVoucher.getId())
					&& selectedVoucher.getId() != null && payAmount == 0) {
				payManager.payByVoucher(selectedVoucher);
				new DataAnalysisProtocol(context).trackEvent("3", "112", joinWithTab(new String[]{selectedVoucher.getId(), selectedVoucher.getAmount()}), context);
			}
		} else if (v.getId() == 1048585) {
			new DataAnalysisProtocol(context).trackEvent("3","103", "", context);
			if(isTourist()){
				SafetyCenterView newView = new SafetyCenterView(navigator, context);
				navigator.replacePage(this, newView);
			} else {
				startRechargeActivity();
			}
		} else if(v.getId() == 1048577) {
            // The back view is disabled before finishing so that a second tap cannot run the
            // cleanup twice.
            View backView = rootLayout.findViewById(1048577);
            if (backView != null)
                backView.setEnabled(false);
            PayStateUtils.clearPayState();
            finish();
		}
    }

	@Override
	protected final void onDestroy() {
		// The null checks cover destruction before createView has assigned the managers.
		if(payManager != null){
			payManager.removeListener(this);
		}
		if(privilinCoinManager != null){
			privilinCoinManager.removeListener(this);
		}
	}
	
	@Override
	public void onGetFailed(ZHErrorInfo errorInfo) {
		Logger2.warn(errorInfo.toString());
		// Any failure simply hides the banner.
		activityBannerLayout.setVisibility(View.GONE);
	}



	@Override
	public void onGetSuccess(ActivityInfo resultData) {
		// An activity counts only with a non-empty price-option list and a non-empty landscape
		// title.
		boolean hasActivityStatus = false;
		if(resultData != null &&
				resultData.getPriceOptions() != null &&
				!resultData.getPriceOptions().isEmpty() &&
				resultData.getLandscapeTitle() != null &&
				!"".equals(resultData.getLandscapeTitle())){
			hasActivityStatus = true;
		}	
		Logger2.debug("存在充返活动:" + hasActivityStatus);
		if(hasActivityStatus){		
			activityMarqueeText.setText(resultData.getLandscapeTitle() +
					getLoginString(context, "zh_click_read"));
			// The height is recomputed with three margins, as for tourists, to make room for the
			// banner. rootLayout is then set as content again before the banner is shown.
			int contentHeight = context.getResources().getDisplayMetrics().heightPixels
					- dpToPx(getBottomMarginDp(), context) * 3;
			
			setContentHeight(contentHeight, false);
			
			super.setContentView(rootLayout);
			activityBannerLayout.setVisibility(View.VISIBLE);
		} else {
			activityBannerLayout.setVisibility(View.GONE);
		}		
	}
	
	@Override
	public void onPayFailed(ZHPayOrderInfo payInfo, ZHErrorInfo errorInfo) {
		// Skipped while the activity is finishing. An invalid token shows the server text, and
		// other errors wrap the goods name; both cases dismiss the dialog and close the page.
		if (!((Activity) context).isFinishing()) {
            if(errorInfo.code == ErrorCodes.codeInvalidToken){//TOKEN失效
            	progressDialog.setMessage(errorInfo.desc);
            	CustomToast.makeText(context, errorInfo.desc, Toast.LENGTH_LONG).show();
            }else{
            	CustomToast.makeText(context, PayUtils.getLoginString(context, "zh_pay_buy") +
                        PayManager.getInstance().getWebPayManager().getGoodName() +
                        PayUtils.getLoginString(context, "zh_pay_fail") + errorInfo.desc,
                        Toast.LENGTH_LONG).show();        
            }            
            progressDialog.dismiss();
            finish();
        }
	}

	@Override
	public void onPaySuccess(ZHPayOrderInfo zhPayOrderInfo) {
		if (!((Activity) context).isFinishing()) {
			// Turns the progress dialog into a result box with buttons and no spinner. The buffer
			// grows on each call, so repeated successes repeat the text.
			progressDialog.show();
			progressDialog.showButtons();
			progressDialog.hideProgressBar();
			if(payMessageBuffer == null){
				payMessageBuffer = new StringBuffer();
			}
			payMessageBuffer.append(getLoginString(context, "zh_pay_privilin_now"))
		 		.append(payAmount).append(getLoginString(context, "zh_pay_hmicon"));
			progressDialog.setMessage(payMessageBuffer.toString());
		}
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		payManager.addListener(this);
		payManager.setActivity((Activity) context);
		payManager.setHandler(messageHandler);
		// The flag is reset before checking, so a later resume does not check the same order
		// again.
		if(payManager.isWxPaying()){
    		Logger2.debug("验证微信支付订单");
    		payManager.resetWxPaying();
    		payManager.checkPayStatus();
    	}
	}
	
	/**
	 * On failure the count stays "0".
	 */
	@Override
	public void onGetVoucherTotalNumFailed(ZHErrorInfo errorInfo) {
		
	}
	
	@Override
	public void onGetVoucherTotalNumSuccess(String resultData) {
		// The server string is shown as received, between the two localized labels.
		voucherTotalNum=resultData;
		 voucherTextView.setText(getLoginString(context, "voucher_to_use_num") + voucherTotalNum  + getLoginString(context, "zhang"));
	}
	
	/**
	 * This initializer runs after the parent constructor returns and reads context, so that
	 * constructor must have set it. The main looper keeps every handled update on the UI thread.
	 */
	Handler messageHandler = new PayMessageHandler(this, context.getMainLooper());	

}
