/*
 * Runs the login plugin's UI work on the looper it is given, branching on msg.what. Messages drive
 * the login, loading and notice dialogs and the floating window, notify registered login
 * listeners, and forward numbered events to the SDK through sendEvent. Message 13 prepares the
 * dialogs and starts the init request. Messages 12 and 11 carry an update-check result or a
 * request error and wire the dialog buttons to the click listeners in this package, passing this
 * handler as host. Those listeners read sdk and context from here, so all state is shared through
 * the ZHLoginSDK instance.
 */
package com.privilin.loginplugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.privilin.lib.Utils.Logger2;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.bean.ZHNoticeBean;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.LoginDialog;
import com.privilin.loginplugin.views.NoticeDialog;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.loginplugin.protocols.InitProtocol;
import com.privilin.payPlugin.PayUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

final class ZHLoginEventHandler extends Handler {
    final ZHLoginSDK sdk;
    final Context context;

    ZHLoginEventHandler(ZHLoginSDK sdk, Looper looper, Context context) {
        super(looper);
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Loop index shared by the branches that walk listener arrays with while loops; each
        // message takes only one branch.
        int i = 0;
        if (msg.what == -2) {
            if (!sdk.actionCallbacks.isEmpty()) {
                ZHActionCallback[] actionCallbacks = sdk.getActionCallbacks();
                // State 2 selects the user-info branch; any other state reads the error info.
                if (sdk.state == 2) {
                    int length = actionCallbacks.length;
                    while (i < length) {
                        ZHActionCallback actionCallback = actionCallbacks[i];
                        if (actionCallback != null) {
                            ZHUserInfo info = sdk.userInfo;
                        }
                        i++;
                    }
                } else {
                    int length = actionCallbacks.length;
                    while (i < length) {
                        ZHActionCallback actionCallback = actionCallbacks[i];
                        if (actionCallback != null) {
                            ZHErrorInfo info = sdk.errorInfo;
                        }
                        i++;
                    }
                }
            }
        } else if (msg.what == 20) {
            // For 20, the string form of msg.obj is opened as a URI with an ACTION_VIEW intent
            // from the floating window's context. The loading dialog is then shown and the SDK is
            // marked login-pending, which messages 21 and 23 check before showing the floating
            // window.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(msg.obj.toString()));
            sdk.floatWindow.getContext().startActivity(intent);
            sdk.loadingDialog.show();
            sdk.setLoginPending();
        } else if (msg.what == 1) {
            // For 1 (logout), each non-null listener gets onLogOut. The floating window is hidden
            // only when at least one listener is registered.
            int size = sdk.loginListeners.size();
            Logger2.debug("loginListeners.size() : " + size);
            if (size > 0) {
                OnLoginListener[] loginListeners = sdk.getLoginListeners();
                int length = loginListeners.length;
                while (i < length) {
                    OnLoginListener loginListener = loginListeners[i];
                    Logger2.debug("loginListeners.item() : " + loginListener);
                    if (loginListener != null) {
                        loginListener.onLogOut();
                    }
                    i++;
                }
                sdk.floatWindow.hide();
            }
        } else if (msg.what == -1) {
            // For -1, the event is sent only when the SDK status is 5 or the app is not the SDK
            // package; otherwise the message does nothing.
            if (ZHLoginSDK.getInstance().getStatus() == 5 || !PayUtils.isSdkPackage(context)) {
                Bundle bundle = new Bundle();
                bundle.putInt("event_code", 0xF0);
                sdk.sendEvent(536870912, bundle);
            }
        } else if (msg.what == 3) {
            Bundle bundle = new Bundle();
            bundle.putInt("event_code", 0xF0);
            sdk.sendEvent(268435456, bundle);
        } else if (msg.what == 14) {
            Bundle bundle = new Bundle();
            bundle.putInt("event_code", 0xF6);
            // msg.obj must be a ZHNoticeBean or this cast throws.
            bundle.putSerializable("ZHNoticeBean", (ZHNoticeBean) msg.obj);
            sdk.sendEvent(268435456, bundle);
        } else if(msg.what == 4) {
            Bundle bundle = new Bundle();
            bundle.putInt("event_code", 0xF5);
            sdk.sendEvent(536870912, bundle);
        } else if (msg.what == 9) { // 登录成功
            // If the login was cancelled meanwhile, the pending-login path runs instead and no
            // listener hears of the success.
            if (sdk.loginCancelled) {
                sdk.handleLoginPending();
            } else {
                // Copied before the listeners run, so they read the current flag from ZHUserInfo.
                ZHUserInfo.getInstance().isSupportPrivilinCoin = sdk.isSupportPrivilinCoin;
                OnLoginListener[] loginListeners = sdk.getLoginListeners();
                for (OnLoginListener loginListener : loginListeners) {
                    if (loginListener != null) {
                        loginListener.onLoginSuccess(sdk.payUserInfo);
                    }
                }
                // The window is moved to the login context before any show, and it is shown here
                // only on a cloud device.
                sdk.floatWindow.setContext(sdk.loginContext);
                if (PayUtils.isCloudDevice()) {
                    sdk.floatWindow.show();
                }
                // The dot shows when the recharge or VIP flag equals 1, or when the voucher count
                // exceeds the stored voucher_num for this user. For example, 3 vouchers against a
                // stored 2 shows it even with both flags at 0. ZHRedDotHandler applies the same
                // test.
                if (ZHUserInfo.getInstance().getRechargeRed() == Integer.parseInt("1") || ZHUserInfo.getInstance().getVipRedRound() == Integer.parseInt("1") || ZHUserInfo.getInstance().getVoucherNum() > ZHLoginSDK.userDao.getIntColumn(ZHUserInfo.getInstance().getUserId(), "voucher_num")) {
                    sdk.floatWindow.setRedDotVisible(true);
                } else {
                    sdk.floatWindow.setRedDotVisible(false);
                }
                sdk.floatWindow.invalidate();
            }
        } else if (msg.what == 10) {
            // For 10, each non-null listener gets sdk.errorInfo as it stands when the message
            // runs.
            OnLoginListener[] loginListeners = sdk.getLoginListeners();
            for (final OnLoginListener loginListener : loginListeners) {
                if (loginListener != null) {
                    loginListener.onLoginFailed(sdk.errorInfo);
                }
            }
        } else if (msg.what == 12) { // 提示更新
            if (sdk.loadingDialog != null) {
                sdk.loadingDialog.dismiss();
            }
            // The map must hold every Boolean key read below; a missing key unboxes null and
            // throws NullPointerException.
            HashMap<String, Object> resultInfo = (HashMap<String, Object>) msg.obj;
            List messageInfos = (List) resultInfo.get("messageInfos");
            boolean isNeedUpdate = (boolean) resultInfo.get("isNeedUpdate");
            boolean isForceUpdate = (boolean) resultInfo.get("isForceUpdate");
            boolean isTestMode = (boolean) resultInfo.get("isTestMode");
            boolean isDataExsit = (boolean) resultInfo.get("isDataExsit");
            // On a cloud device the dialog is not shown here. A non-forced result goes straight to
            // handleUpdateResult and returns, while a forced one still configures the dialog
            // below.
            if (!PayUtils.isCloudDevice()) {
                sdk.loginDialog.show();
            } else if (!isForceUpdate) { // 不强制更新
                sdk.handleUpdateResult(isNeedUpdate, isForceUpdate, isTestMode);
                return;
            }
            // Stored statically before the listeners are built, because the URL-opening listeners
            // read it when clicked.
            ZHLoginSDK.appWebviewUrl = (String) resultInfo.get("app_webview_url");
            String clientData = (String) resultInfo.get("clientData");
            // In test mode, existing data picks TestUpdateClickListener and missing data picks the
            // URL-only listener. Outside test mode, data plus a needed update picks
            // UpdateClickListener.
            if (isTestMode) {
                if (isDataExsit) {
                    sdk.loginDialog.setConfirmClickListener(new TestUpdateClickListener(this, isForceUpdate, isNeedUpdate, isTestMode, clientData));
                } else {
                    sdk.loginDialog.setConfirmClickListener(new TestUpdateOpenUrlClickListener(this, isForceUpdate, isNeedUpdate, isTestMode));
                }
                // A forced update hides cancel, so only the confirm path remains.
                if (isForceUpdate) {
                    sdk.loginDialog.setMessage(PayUtils.getLoginString(context, "zh_update_forced_test"));
                    sdk.loginDialog.hideCancelButton();
                } else {
                    sdk.loginDialog.setMessage(PayUtils.getLoginString(context, "zh_update_not_froced_test"));
                    sdk.loginDialog.showCancelButton();
                }
            } else if (isDataExsit) {
                if (isNeedUpdate) {
                    sdk.loginDialog.setConfirmClickListener(new UpdateClickListener(this, isForceUpdate, isNeedUpdate, isTestMode, clientData));
                } else {
                    // With no update needed, the dialog closes, the SDK gets the result and the
                    // list is broadcast at once, the same steps MessageInfoClickListener takes on
                    // cancel.
                    sdk.loginDialog.dismiss();
                    sdk.handleUpdateResult(isNeedUpdate, isForceUpdate, isTestMode);
                    // 发送广播
                    Intent intent = new Intent();
                    intent.setAction(context.getPackageName() + ".message");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("messageInfos", (Serializable) messageInfos);
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                }
                if (isForceUpdate) {
                    sdk.loginDialog.setMessage(PayUtils.getLoginString(context, "zh_update_click_confirm"));
                    sdk.loginDialog.hideCancelButton();
                } else {
                    sdk.loginDialog.setMessage(PayUtils.getLoginString(context, "zh_need_to_update"));
                    sdk.loginDialog.showCancelButton();
                }
            } else {
                // Outside test mode with no data, no prompt appears; the result goes straight to
                // the SDK.
                sdk.loginDialog.dismiss();
                sdk.handleUpdateResult(isNeedUpdate, isForceUpdate, isTestMode);
            }
            // Set on every path that reaches here, even after the dialog was dismissed.
            sdk.loginDialog.setCancelClickListener(new MessageInfoClickListener(this, isNeedUpdate, isForceUpdate, isTestMode, messageInfos));
        } else if (msg.what == 11) { // 请求出错
            if (sdk.loadingDialog != null) {
                sdk.loadingDialog.dismiss();
            }
            // msg.obj must be a TaskResult whose data map holds ifErrorType and isTestMode.
            // ifErrorType picks the reaction and is passed on as the log type.
            TaskResult taskResult = (TaskResult) msg.obj;
            HashMap<String, Object> resultInfo = (HashMap<String, Object>) taskResult.data;
            int ifErrorType = (int) resultInfo.get("ifErrorType");
            boolean isTestMode = (boolean) resultInfo.get("isTestMode");
            // Type 1 reports the error at once, without a dialog.
            if (ifErrorType == 1) { // 错误上报
                ZHErrorInfo errorInfo = new ZHErrorInfo();
                errorInfo.code = taskResult.code;
                errorInfo.desc = taskResult.message;
                sdk.reportError(errorInfo, ifErrorType);
            } else if (ifErrorType == 2) { // 提示重试
                // Type 2 offers only a retry, with cancel hidden.
                sdk.loginDialog.show();
                sdk.loginDialog.setMessage(PayUtils.getLoginString(context, "zh_update_fail_click_retry"));
                sdk.loginDialog.hideCancelButton();
                sdk.loginDialog.setConfirmClickListener(new RetryLoginClickListener(this, isTestMode, ifErrorType));
            } else {
                // Any other type offers a retry on confirm and an error report on cancel. For
                // example, type 0 reaches here, and cancel reports with log type 0.
                sdk.loginDialog.show();
                sdk.loginDialog.showCancelButton();
                sdk.loginDialog.setMessage(PayUtils.getLoginString(context, "zh_update_fail_retry"));
                sdk.loginDialog.setConfirmClickListener(new LoginRetryClickListener(this, isTestMode, ifErrorType));
                sdk.loginDialog.setCancelClickListener(new ErrorReportClickListener(this, taskResult, ifErrorType));
            }
        } else if (msg.what == 13) { // 显示加载框并启动初始化请求
            // For 13, the login dialog is rebuilt when missing or bound to a context other than
            // initContext, so it always belongs to the SDK's init context.
            if (sdk.loginDialog == null) {
                sdk.loginDialog = new LoginDialog(sdk.initContext);
            } else if (sdk.loginDialog.getContext() == null || sdk.loginDialog.getContext() != sdk.initContext) {
                sdk.loginDialog = new LoginDialog(sdk.initContext);
            }
            sdk.loginDialog.hidePasswordInput();
            sdk.loginDialog.dismiss();
            // The loading dialog is shown only outside the SDK package, before the SDK is ready
            // and outside the assist app. It is rebuilt under the same context rule.
            if (!sdk.isSdkPackage && !sdk.sdkReady && !PayUtils.isAssistApp(context)) {
                if (sdk.loadingDialog == null) {
                    sdk.loadingDialog = new LoadingDialog(sdk.initContext);
                } else if (sdk.loadingDialog.getContext() == null || sdk.loadingDialog.getContext() != sdk.initContext) {
                    sdk.loadingDialog = new LoadingDialog(sdk.initContext);
                }
                sdk.loadingDialog.hideButtons();
                sdk.loadingDialog.show();
                Logger2.error("loading Dialog show!");
                sdk.loadingDialog.hideMessage();
            }
            // msg.obj must be a Boolean, and arg1 carries the log type. The map keys match those
            // message 11 reads from its result data.
            boolean isTestMode = (boolean) msg.obj;
            int log_type = msg.arg1;
            InitProtocol initProtocol = sdk.initProtocol;
            HashMap<String, Object> resultInfo = new HashMap<>();
            resultInfo.put("isTestMode", isTestMode);
            resultInfo.put("ifErrorType", log_type);
            initProtocol.execute(resultInfo);
        } else if (msg.what == 21) { // 显示提示信息
            // For 21, the window is shown only when no login is pending and it is not already
            // visible; the toast appears in either case.
            if (!sdk.isLoginPending() && !sdk.isFloatVisible()) {
                ZHFloateWindow.getInstance().show();
            }
            Toast.makeText(ZHLoginSDK.application, msg.obj.toString(), Toast.LENGTH_SHORT).show();
        } else if (msg.what == 22) { // 关闭loading并显示口令
            // For 22, loadingDialog and noticeDialog must already exist or this throws
            // NullPointerException.
            sdk.loadingDialog.dismiss();
            sdk.noticeDialog.showNotice(ZHUserInfo.getInstance().getAuthMessage());
        } else if (msg.what == 23) { // 关闭loading并且展示悬浮窗。
            sdk.loadingDialog.dismiss();
            if (!sdk.isLoginPending() && !sdk.isFloatVisible()) {
                ZHFloateWindow.getInstance().show();
            }
        } else if (msg.what == 24) { // 隐藏悬浮窗并显示活动通知
            // For 24, the window stays hidden while the notice is up, and
            // AlipayActivityClickListener shows it again when Alipay is missing.
            ZHFloateWindow.getInstance().hide();
            NoticeDialog noticeDialog = new NoticeDialog(sdk.currentActivity);
            noticeDialog.showActivityNotice(ZHUserInfo.getInstance().getAuthMessage(), "302", new AlipayActivityClickListener(this, noticeDialog));
            new DataAnalysisProtocol(context).trackEvent("10", "301", "", context);
        }
    }
}
