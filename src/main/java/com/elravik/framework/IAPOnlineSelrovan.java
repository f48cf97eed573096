/*
 * Runs an in-app purchase for the Selrovan channel on top of the shared SelrovanWrapper singleton.
 * The constructor reads the plugin parameters and starts SDK initialization on the main thread.
 * payForProduct then goes through these steps: init check, network check, login if needed, a
 * server round trip for an order ID, and finally the SDK pay call. The order response stores
 * mOrderId and mChannelProductId, which addPayment then reads. Every outcome, including init,
 * reaches IAPWrapper.onPayResult through payResult.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.yyh.sdk.PayParams;
import com.yyh.sdk.PayResultCallback;
import com.yyh.sdk.YYHSDKAPI;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineSelrovan implements InterfaceIAP 
{
    private static final String LOG_TAG = "IAPOnlineSelrovan";
	private Activity mActivity = null;
	/**
	 * Same object as this; passed to initSDK as the adapter, to replaceNotifyURL for its class,
	 * and to IAPWrapper.onPayResult as the reporting plugin.
	 */
	private InterfaceIAP	  mIAPOnline  = null;
	//商户订单号，商户提交订单号，方便商户核对用
	private String    mOrderId    = "";
	//渠道侧商品ID
    private String mChannelProductId = null;
	
	/**
	 * Static and overwritten by each addPayment call with the result of replaceNotifyURL, so the
	 * rewritten value is the input to the next call and is shared by all instances.
	 */
	private static String     notifyUrl = "http://pay.vendor.example/v5/SelrovanPayNotice/selrovanPayNotice/";
	
	public IAPOnlineSelrovan(Context context)
	{
		mActivity = (Activity)context;
		mIAPOnline = this;
		Hashtable<String,String> cpInfo = PluginHelper.getParamsInfo();
		configDeveloperInfo(cpInfo);
	}
	
	/**
	 * If the shared wrapper was already initialized, initSDK returns early without calling the
	 * callback, so neither 5 nor 6 is reported from here.
	 */
	private void configDeveloperInfo(Hashtable<String,String> cpInfo)
	{
		//初始化
		final Hashtable<String,String> curCPInfo = cpInfo;
		
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				 SelrovanWrapper.getInstance().initSDK(mActivity, curCPInfo, new ILoginCallback() {
					 @Override
					 public void onSuccessed(int ret, String msg) {
						 payResult(5, "init success");
					 }
					 @Override
					 public void onFailed(int ret, String msg) {
						 payResult(6, "initSDK failed!");
					 }
				 },mIAPOnline);
			}
		});
	}
	
	/**
	 * cpInfo must be non-null, because toString runs before any check. It must also carry
	 * Product_Price, Product_Name and Role_Id, which addPayment reads only after the order round
	 * trip.
	 */
	public void payForProduct(final Hashtable<String,String> cpInfo)
	{
		LogD("payForProductParams: " + cpInfo.toString());
		final Hashtable<String,String> productInfo = cpInfo;
		
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				//先判断sdk是否初始化
				if (!SelrovanWrapper.getInstance().isInited()) {
					payResult(1, "inited failed!");
				} else {
				     //判断网络是否可用
				     boolean netAvailable =  PluginHelper.networkReachable(mActivity);
					 if (!netAvailable) {
						 //回调告知网络不可用
						 payResult(3, "Network not available!");
					 } else {
						 //判断是否已经登录
						 if (!SelrovanWrapper.getInstance().isLogined()) {
							 // Logs in on demand: success continues to the order request, while
							 // failure reports 1 and the purchase stops there.
							 SelrovanWrapper.getInstance().userLogin(mActivity, new ILoginCallback() {
								@Override
								public void onSuccessed(int ret, String msg) {
									getPayOrderId(productInfo);
								}
								
								@Override
								public void onFailed(int ret, String msg) {
									payResult(1, "Login failed");
								}
							 });
						} else {//已经登录
							getPayOrderId(productInfo);
						}
					}
				}
			}
		 });
	}
	
	
	// 获取订单号
	private void getPayOrderId(final Hashtable<String, String> productInfo)
	{
		// Builds the order request from the product info and the current user ID; a null result
		// stops the purchase with code 4.
		Hashtable<String, String> orderInfo = IAPWrapper.getOrderInfo(productInfo, SelrovanWrapper.getInstance().getUserID());
		if (orderInfo == null) {
			payResult(4, "something is null");
			return;
		}
		orderInfo.put("plugin_id", getPluginId());
		LogD("orderInfo:" + orderInfo.toString());
		
		IAPWrapper.getPayOrderId(mActivity, orderInfo, new SdkHttpListener() {
			@Override
			public void onResponse(String response)
			{
				LogD("getPayOrderId onResponse:" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.getString("status");				//获取返回的数据
					// A missing status, data, order_id or channel_product_id key makes getString
					// or getJSONObject throw JSONException, which lands in the catch and reports
					// 1.
					if (status != null && status.equals("ok")) {
						JSONObject arrayJsonObj = jsonObject.getJSONObject("data");//获取返回的数据
						// addPayment reads these two fields rather than taking them as arguments,
						// so they must be set before it runs.
						mOrderId = arrayJsonObj.getString("order_id");
						mChannelProductId = arrayJsonObj.getString("channel_product_id");
						addPayment(productInfo);
					}
					else
					{
						payResult(1, "status error");
					}
				} catch (JSONException e) {
					LogE("getPayOrderId response error", e);
					payResult(1, "getPayOrderId onResponse error");
				}
			}
			@Override
			public void onError() {
				payResult(1, "getPayOrderId onError");
			}
		});

	}
	
	
	//购买
	private void addPayment(Hashtable<String,String> info) 
	{
		try {
			String strPrice = info.get("Product_Price");
			String strName = info.get("Product_Name");
			String roleId = info.get("Role_Id");
			
			// channel_product_id must be a decimal integer. Otherwise NumberFormatException is
			// caught below and reported as 1 with "payInSDK error".
			int productId = Integer.valueOf(mChannelProductId);
			
			float price = Float.parseFloat(strPrice);
			// The price is truncated to whole units, with a floor of 1: "12.9" becomes 12, while
			// "0.5" truncates to 0 and becomes 1.
			if ((int)(price) <= 0)
			    price = 1;
			
			final PayParams params = new PayParams();
			notifyUrl = IAPWrapper.replaceNotifyURL(mIAPOnline.getClass(), notifyUrl);
			params.buildWaresid((int)(productId)).buildWaresName(strName).buildPrice((int)(price)).buildCporderid(mOrderId).buildCpprivateinfo(roleId).buildNotifyurl(notifyUrl);	
	

			LogD("pay params:" + params.getPayString(mActivity));                //测试日志
			LogD("Param:" + (int)(productId) + "  " + strName + "  " + (int)(price) + "  " + mOrderId + "  "+roleId + "  ");
			//调用SDK支付
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					YYHSDKAPI.startPay(mActivity, params, new PayResultCallback(){

						@Override
						public void onPaySuccess(int temp, String msg) {
							payResult(0, msg);
						}

						@Override
						public void onPayFaild(int errorCode, String errorMsg) {
							//支付失败
							payResult(1, "errorCode="+errorCode+",errorMsg="+errorMsg);
						}
					});
				}
			});

		} catch (Exception e) {
			// Also catches a missing Product_Price, since Float.parseFloat(null) throws.
			LogE("payInSDK error", e);
			payResult(1, "payInSDK error");
		}
	}
	
	public void setDebugMode(boolean bDebug)
	{
		LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
	}
	
	public String getSDKVersion()
	{
		return SelrovanWrapper.getInstance().getSDKVersion();
	}
	
	public String getPluginVersion()
	{
		return SelrovanWrapper.getInstance().getPluginVersion();
	}
	
    public String getPluginId() {
    	return SelrovanWrapper.getInstance().getPluginId();
    }

    /**
     * Returns the order ID from the most recent successful order response, or "" before any.
     */
    public String getOrderId() {
    	return mOrderId;
    }
    
	protected void LogE(String msg, Exception e) {
		if (e == null) {
			PluginHelper.LogE(LOG_TAG, msg);
		}
		else {
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}
	
	protected void LogD(String msg) {
		try {
			PluginHelper.LogD(LOG_TAG, msg);
		}
		catch (Exception e) {
			LogE("LogD error", e);
		}
	}
	
	private void payResult(int ret , String msg)
	{
		LogD("payResult: "+ ret + " msg : " + msg);
		IAPWrapper.onPayResult(mIAPOnline, ret, msg);
	}
}
