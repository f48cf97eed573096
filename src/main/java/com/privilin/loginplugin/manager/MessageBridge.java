/*
 * Bridges the login plugin and an external message channel. Outgoing events (login failure,
 * account switch, FAQ web view) are JSON carrying the current account and token; they are
 * encrypted with CryptoUtils and sent through MessageSDK. Incoming payloads are decrypted and
 * dispatched on their method field. A static context and a lazily created instance are shared by
 * every caller. A startPay message opens a waiting dialog whose buttons lead to verification
 * through VerifyCallback, to the FAQ event, or to clearing pay state.
 */
package com.privilin.loginplugin.manager;

import android.content.Context;
import android.view.View;

import com.veltefen.messagesdk.MessageHandler;
import com.veltefen.messagesdk.MessageSDK;
import com.veltefen.messagesdk.entity.MessageInfo;
import com.privilin.lib.Utils.Logger2;
import com.privilin.lib.security.crypto.CryptoUtils;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.params.BaseParamBean;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.view.WaitingPayDialog;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageBridge implements View.OnClickListener, MessageHandler {
    /**
     * Static, so setContext affects later dialogs and any instance created afterwards. A pay
     * dialog builder that is already built keeps the context it was made with.
     */
    private static Context mContext;
    private static MessageBridge instance;
    private LoadingDialog loadingDialog;
    private VerifyCallback verifyListener;
    /**
     * Package-private so MessageSendListener can write it. Each received message and each send
     * result overwrites it, so it holds whichever came last.
     */
    String mid;
    /**
     * Null until the first showPayDialog call. The listeners that dereference it are only attached
     * there, so it is set whenever they run.
     */
    WaitingPayDialog.Builder waitingPayDialog;

    private MessageBridge(Context mContext) {
        MessageBridge.mContext = mContext;
    }
    
    public static MessageBridge getInstance() {
        if (instance == null) {
            init(mContext);
        }
        return instance;
    }
    
    /**
     * Always builds a new instance, so the verify listener, loading dialog and pay dialog builder
     * held by the previous one are lost.
     */
    public static void init(Context context) {
        instance = new MessageBridge(context);
    }
    
    public static void setContext(Context mContext) {
        MessageBridge.mContext = mContext;
    }


    public final void setVerifyListener(VerifyCallback verifyListener) {
        this.verifyListener = verifyListener;
    }

    /**
     * A null errorInfo sends the event without an errorInfo object; otherwise code and desc are
     * nested under it. JSON or encryption failures are logged and swallowed, so the caller gets no
     * signal that nothing was sent.
     */
    public final void sendLoginFail(ZHErrorInfo errorInfo) {
        try {
            JSONObject obj = BaseParamBean.getJsonObj(1, "loginFail");
	        obj.put("account", ZHUserInfo.getInstance().getUserName());
	        obj.put("token", UserRecordStore.getInstance().getToken());
            if (errorInfo != null) {
	            JSONObject errorObj = new JSONObject();
	            errorObj.put("code", errorInfo.code);
	            errorObj.put("desc", errorInfo.desc);
                obj.put("errorInfo", errorObj);
            }
	        this.sendMessage(obj.toString());
        } catch (Exception e) {
	        Logger2.error(e.getMessage());
        }
    }

    public final void sendSwitchAccount() {
        try {
	        JSONObject obj = BaseParamBean.getJsonObj(1, "swithAccount");
	        obj.put("account", ZHUserInfo.getInstance().getUserName());
	        obj.put("token", UserRecordStore.getInstance().getToken());
	        this.sendMessage(obj.toString());
        } catch (Exception e) {
	        Logger2.error(e.getMessage());
        }
    }

    /**
     * Same shape as the other events plus the pay FAQ URL. ProblemClickListener sends it when the
     * user picks the problem button.
     */
    public final void sendOpenWebView() {
        try {
	        JSONObject obj = BaseParamBean.getJsonObj(1, "openWebView");
	        obj.put("account", ZHUserInfo.getInstance().getUserName());
	        obj.put("token", UserRecordStore.getInstance().getToken());
	        obj.put("url", ApiUrls.payFaqUrl);
	        this.sendMessage(obj.toString());
        } catch (Exception e) {
        	Logger2.error(e.getMessage());
        }
    }


    /**
     * The builder and its three listeners are set up once and reused, while create() runs on every
     * show. The positive button goes to this class's onClick, the negative to
     * ProblemClickListener, and close to PaySuccessClickListener.
     */
    public final void showPayDialog() {
        if (this.waitingPayDialog == null) {
	        this.waitingPayDialog = new WaitingPayDialog.Builder(MessageBridge.mContext);
            this.waitingPayDialog.setTitle("系统提示").setMessage("等待您支付完成");
            this.waitingPayDialog.setPositiveButton("支付完成", this);
            this.waitingPayDialog.setNegativeButton("遇到问题", new ProblemClickListener(this));
            this.waitingPayDialog.setCloseListener(new PaySuccessClickListener(this));
        }
        this.waitingPayDialog.create().show();
    }

    public final void dismissLoadingDialog() {
        if (this.loadingDialog != null) {
	        this.loadingDialog.dismiss();
        }
    }


    public final String getMid() {
        return this.mid;
    }

    @Override
    public final void onReceiveMessage(MessageInfo messageInfo) {
        // Stored before decryption, so a payload that fails to decrypt or parse still updates mid.
        this.mid = messageInfo.getMid();
        String text = messageInfo.getPayload();
        Logger2.debug("onReceiveMessage : " + text);
        try {
            // Decryption or parse failures reach the outer catch and are only printed.
            String decode = CryptoUtils.decrypt(text);
            JSONObject obj = new JSONObject(decode);
            try {
                if (obj.has("method")) {
                    String method = obj.getString("method");
                    // Only startPay has an effect; the other known methods read biz_type and
                    // discard it, and unknown methods are ignored.
                    switch (method) {
                        case "paySuccess":
                            if (obj.has("biz_type")) {
                                try {
                                    obj.getInt("biz_type");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case "payFail":
                            if (obj.has("biz_type")) {
                                try {
                                    obj.getInt("biz_type");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case "openUserCenter":
                            if (obj.has("biz_type")) {
                                try {
                                    obj.getInt("biz_type");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case "startPay":
                            if (obj.has("biz_type")) {
                                try {
                                    // Example: method startPay with biz_type 2 opens the waiting
                                    // dialog. A biz_type of 1 does nothing, and a non-integer
                                    // value throws JSONException, which is printed.
                                    int type = obj.getInt("biz_type");
                                    if (type == 2) {
                                        this.showPayDialog();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case "synUserInfo":
                            if (obj.has("biz_type")) {
                                try {
                                    obj.getInt("biz_type");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onClick(View v) {
        this.waitingPayDialog.dismiss();
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(mContext);
        }
        this.loadingDialog.dismiss();
        this.loadingDialog.hideButtons();
        this.loadingDialog.show();
        this.loadingDialog.setMessage(PayUtils.getLoginString(mContext, "zh_pay_verify"));

        if (this.verifyListener != null) {
            this.verifyListener.onVerified();
        } else {
            // Without a callback nothing would ever close the loading dialog, so it is dismissed
            // at once.
            this.loadingDialog.dismiss();
        }
    }
    /**
     * Encrypts the text and sends it through the MessageSDK instance keyed by the app's package
     * name and appId. MessageSendListener records the resulting id, and crypto exceptions
     * propagate to the caller.
     */
    public final void sendMessage(String text) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 消息内含 token，日志只记录长度
        Logger2.debug("sendMessage : " + (text == null ? 0 : text.length()) + " chars");
        String request = CryptoUtils.encrypt(text);
        MessageSDK.getInstance(ZHLoginSDK.getInstance().getAppInfo().packageName, "", ZHLoginSDK.getInstance().getAppInfo().appId).sendMessage(request, new MessageSendListener(this));
    }
    
}
