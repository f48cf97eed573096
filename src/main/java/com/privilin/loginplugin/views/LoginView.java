/*
 * Builds the SDK's login page in code and keeps it in step with the login state held by the
 * ZHLoginSDK singleton. createView assembles the whole widget tree, reads the saved user list and
 * the auto-login preference, and may start a login at once, either by token check or through
 * doLogin. The page registers itself as a login listener, so every SDK callback (logout, failure,
 * success) funnels into updateLoginState, which shows the loading panel, a toast or the next page
 * according to the status code. Button clicks are routed by view id through onClick to doLogin,
 * registration, password recovery, close or the account dropdown.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.Logger2;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.CheckYunTokenProtocol;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.protocols.GetVoucherTotalNumProtocol;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.manager.SmsRegisterManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * Description:登陆页面，登陆入口
 */
public final class LoginView extends Page implements View.OnClickListener, TaskListener, OnLoginListener {

    /**
     * Fixed view ids that onClick compares against; the BTN_TAG_ values are stored as button tags,
     * BTN_TAG_USER_REG has the same value as USER_REG_BUTTON_ID, and BTN_TAG_TOURIST_FLOAT is also
     * used as the tourist button's view id.
     */
    private static final int TOOLBAR_TITLE_ID = 1048577;
    private static final int INNER_LAYOUT_ID = 1048578;
    private static final int USER_REG_BUTTON_ID = 1048579;
    private static final int LOGIN_BUTTON_ID = 1048580;
    private static final int FORGET_PASSWORD_BUTTON_ID = 1048581;
    private static final int USERNAME_CLEAR_BUTTON_ID = 1048583;
    private static final int PASSWORD_CLEAR_BUTTON_ID = 1048584;
    private static final int CLOSE_BUTTON_ID = 1048585;
    private static final int ACCOUNT_DROPDOWN_BUTTON_ID = 1048592;
    private static final int ACCOUNT_LIST_ID = 1048593;
    private static final int TOOLBAR_ID = 1048596;
    private static final int AUTOLOGIN_CHECK_ID = 1048597;
    private static final int BTN_TAG_USER_REG = 1048579;
    private static final int BTN_TAG_TOURIST_FLOAT = 1048594;
    private static final int BTN_TAG_SMS_REG = 1048595;

    /**
     * Outer padded container; createView hides it before returning, and it is shown again by
     * updateLoginState or doLogin.
     */
    private RelativeLayout rootLayout;

    /**
     * First entry of the stored user list, or null when the list is empty; doLogin compares the
     * typed name against it to decide whether a token login is possible.
     */
    private ZHUserInfo lastUser;
    private Button userRegButton;
    private TextView touristButton;
    private TextView wechatLoginButton;
    private TextView smsLoginText;
    /**
     * Text size in sp units, chosen per orientation in createView (11 portrait, 10 landscape)
     * before any widget reads it.
     */
    int textSize;
    /**
     * Row height in dp for icons, fields and buttons: 40 in portrait, 38 in landscape.
     */
    int itemHeight;
    /**
     * Token check request started during auto-login; onResult reacts only to this task.
     */
    private CheckYunTokenProtocol quickLoginProtocol;
    /**
     * Voucher count request fired from onLoginSuccess; its listener is the SDK singleton, not this
     * page.
     */
    private GetVoucherTotalNumProtocol protocolHelper;
    /**
     * Channel manager from PayManager, used to start SMS registration and to block the back key
     * while registration runs.
     */
    private SmsRegisterManager payManager;
    /**
     * Handler on the main looper, handed to startRegister so registration can report back on the
     * UI thread.
     */
    private Handler mHandler;


    RelativeLayout accountPopupLayout;
    PopupWindow accountPopup;
    ImageButton accountDropdownButton;
    ResourceLoader resources;
    private ImageButton closeButton;
    ImageView autoLoginCheck;
    EditText usernameEdit;
    private EditText passwordEdit;
    /**
     * Fixed text put into the password field when a saved token exists; doLogin treats a field
     * still holding exactly this text as untouched and logs in by token instead of password.
     */
    private String savedPasswordPlaceholder;
    /**
     * Raw list of ZHUserInfo from the record store; index 0 is the user prefilled in the form.
     */
    private ArrayList userList;
    /**
     * Overlay showing progress, a message and a button while a login runs; created in createView.
     */
    LoadingPanel loadingPanel;
    /**
     * The "zh_settings" preferences that hold the auto_login flag.
     */
    SharedPreferences settingsPrefs;

    public LoginView(PageNavigator navigator, Context context) {
        // Registering here routes every SDK login event to onLogOut, onLoginFailed or
        // onLoginSuccess; onDestroy removes the registration.
        super(navigator, context);
        ZHLoginSDK.getInstance().addLoginListener(this);
        // updateLoginState dereferences rootLayout and loadingPanel, which only createView
        // assigns, so both must be set by the time this line runs.
        updateLoginState(null);
    }

    /**刷新登录状态
     * @param info 登录失败的错误信息，可为 null
     */
    private void updateLoginState(ZHErrorInfo info) {
        // The branch is chosen by the SDK's own status, not by the argument: 4 is logging in, 5 is
        // success, 6 is failure, and any other value just shows the form.
        int status= ZHLoginSDK.getInstance().getStatus();
        Logger2.debug("更新登录UI,此时登录状态为:" + status);
        // Fetched before the switch but only dereferenced in the success branch.
        ZHUserInfo newInstance =ZHLoginSDK.getUserInfo();
        ZHErrorInfo errorInfo= ZHLoginSDK.getInstance().getErrorInfo();
        switch (status){
            case 4://登录中
                ZHLoginSDK.getInstance();
                // Shows the form with the progress panel on top; the cancel button is hidden, so
                // the user cannot abort from here.
                rootLayout.setVisibility(View.VISIBLE);
                loadingPanel.setPanelVisible(true);
                loadingPanel.setMessage(PayUtils.getLoginString(context, "zh_login_logining"));
                loadingPanel.setButtonText(PayUtils.getLoginString(context, "zh_login_cancle"));
                loadingPanel.hideCancelButton();
                break;
            case 5://登录成功
                // A secureLevel of 0 marks a tourist account: it gets a tourist welcome toast and
                // is sent to SafetyCenterView, which replaces this page instead of closing it.
                if (newInstance.secureLevel == 0) {//游客跳转到安全中心
                    CustomToast.makeToast(context, Gravity.TOP, PayUtils.getLoginString(context,
                            "zh_login_tourist_string") +
                            newInstance.getUserName() + PayUtils.getLoginString(context,"zh_login_welcome"), Toast.LENGTH_LONG).show();
                    SafetyCenterView newPage = new SafetyCenterView(navigator, context);
                    navigator.replacePage(this, newPage);
                } else {//普通用户关闭登录页
                    CustomToast.makeToast(context, Gravity.TOP, newInstance.getLocalUserName()
                            + PayUtils.getLoginString(context,"zh_login_welcome"), Toast.LENGTH_LONG).show();
                    // Any other security level gets a welcome toast with the local user name and
                    // the login page closes.
                    dismiss();
                }
                break;
            case 6://登录失败，显示错误信息并且恢复按键
                rootLayout.setVisibility(View.VISIBLE);
                loadingPanel.setPanelVisible(false);
                loadingPanel.setProgressVisible(false);
                // The failure text comes from the SDK's stored error, so it is shown even when
                // onLogOut passed null.
                loadingPanel.setMessage(PayUtils.getLoginString(context,"zh_login_failed") + errorInfo.desc);
                loadingPanel.setButtonText(PayUtils.getLoginString(context,"zh_login_sure"));
                if (info != null) {

                    // Error code 1003 clears the password field so the user retypes it; other
                    // codes and a null argument keep the field as it is.
                    if (info.code == 1003) {
                        passwordEdit.setText("");
                    }
                }
                // The same failure text is repeated as a long toast at the bottom, because the
                // panel was just hidden.
                CustomToast.makeToast(context, Gravity.BOTTOM, PayUtils.getLoginString(context,"zh_login_failed") + errorInfo.desc, Toast.LENGTH_LONG).show();
                break;
            default:
                // Covers every other status, such as the logged-out state set in onDestroy: the
                // form is shown with no overlay.
                rootLayout.setVisibility(View.VISIBLE);
                loadingPanel.setPanelVisible(false);
                break;
        }
    }

    /**
     * 更新注册按钮界面文字状态
     */
    final void updateRegisterButtons() {
        // Resets the tag to BTN_TAG_USER_REG, so after this call onClick opens RegisterView rather
        // than taking the SMS registration branch; the tags are boxed Integers, so equals compares
        // values.
        userRegButton.setText(PayUtils.getLoginString(context, "zh_login_userReg"));
        userRegButton.setTag(BTN_TAG_USER_REG);//显示用户注册
        smsLoginText.setVisibility(View.GONE);
        // INVISIBLE keeps the tourist button's weighted space in the row, while the WeChat button
        // and divider visibility is decided in createView.
        if (ZHLoginSDK.showTouristLogin) {
            touristButton.setText(PayUtils.getLoginString(context, "zh_login_tourist"));
            touristButton.setTag(BTN_TAG_TOURIST_FLOAT);
            touristButton.setVisibility(View.VISIBLE);
            touristButton.setClickable(true);
        } else {
            touristButton.setVisibility(View.INVISIBLE);
            touristButton.setClickable(false);
        }
    }

    /**
     * Three paths: tourist login with no user and an empty password; token login when the form
     * still shows the last user and the placeholder; otherwise local validation followed by a
     * password login.
     */
    final void doLogin(boolean tourist) {
        if (tourist) {
            rootLayout.setVisibility(View.VISIBLE);
            PayUtils.hideKeyboard(contentView);
            loadingPanel.setPanelVisible(true);
            loadingPanel.setMessage(PayUtils.getLoginString(context, "zh_login_logining"));
            loadingPanel.setButtonText(PayUtils.getLoginString(context, "zh_login_cancle"));
            loadingPanel.hideCancelButton();
            // Tourist login passes a null user, an empty password and the tourist flag true; the
            // result arrives later through the listener callbacks.
            ZHLoginSDK.getInstance().login(null, "", this, context, true);
        } else {
            String username = usernameEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            ZHUserInfo userInfo = ZHUserInfo.getNewInstance();
            userInfo.localUserName = username;
            // All four tests must pass for a token login: a last user exists, the same name is
            // typed, the store holds a token and the password field was not edited; typing any
            // password falls through to the validation path.
            if (lastUser != null && userInfo.localUserName.equals(lastUser.localUserName) && ZHLoginSDK.getInstance().getUserRecordStore().getToken() != null && password.equals(savedPasswordPlaceholder)) {
                PayUtils.hideKeyboard(contentView);
                ZHLoginSDK.getInstance();
                // On a cloud device the whole form is hidden during the token login instead of
                // showing the auto-login panel.
                if (PayUtils.isCloudDevice()) {
                    rootLayout.setVisibility(View.GONE);
                } else {
                    rootLayout.setVisibility(View.VISIBLE);
                    loadingPanel.setPanelVisible(true);
                    loadingPanel.setMessage(username + PayUtils.getLoginString(context,"zh_login_autologining"));
                    loadingPanel.setButtonText(PayUtils.getLoginString(context,"zh_login_swich"));
                    loadingPanel.hideCancelButton();
                }
                // The password is empty here because this path relies on the token the check above
                // required to be stored.
                ZHLoginSDK.getInstance().login(userInfo, "", this, context, false);
            } else {
                // validateLogin returns a list whose index 0 is a Boolean verdict and index 1 the
                // message; a null or empty list makes the click do nothing.
                ArrayList data = PayUtils.validateLogin(context, username, password);
                if (data != null && data.size() > 0) {
                    if ((Boolean) data.get(0)) {
                        PayUtils.hideKeyboard(contentView);
                        ZHLoginSDK.getInstance();
                        loadingPanel.setPanelVisible(true);
                        loadingPanel.setMessage(PayUtils.getLoginString(context,"zh_login_logining"));
                        loadingPanel.setButtonText(PayUtils.getLoginString(context,"zh_login_cancle"));
                        loadingPanel.hideCancelButton();
                        // Unlike the token path, rootLayout is not touched here, so the panel
                        // appears over whatever the form currently shows.
                        ZHLoginSDK.getInstance().login(userInfo, password, this, context, false);
                    } else {
                        // Validation failed: the message from index 1 is shown and no login
                        // request is sent.
                        CustomToast.makeToast(context, Gravity.BOTTOM, data.get(1).toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * 微信登录，需要已安装微信及应用市场
     */
    final void startWeixinLogin() {
        // Requires WeChat to be installed and to support the API, and also requires at least one
        // of the two packages named by the SDK; otherwise only a toast explains what is missing.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
        if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
            if (!PayUtils.isPackageInstalled(context, ZHLoginSDK.getInstance().privilinPackage)
                    && !PayUtils.isPackageInstalled(context, ZHLoginSDK.getInstance().assistPackage)) {
                Toast.makeText(context, "未安装星云应用市场，请安装！", Toast.LENGTH_SHORT).show();
            } else {
                WeixinLogin weixinLogin = new WeixinLogin(context);
                try {
                    weixinLogin.launchWeixinLogin();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "星云版本过低，请安装新版本！", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(context, "未安装微信或者微信版本过低!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected final View createView(PageNavigator navigator, Context context) {
        // Helpers are created before any widget so that the auto-login code at the end of this
        // method can use them.
        mHandler = new LoginHandler(this, context.getMainLooper(), context);
        protocolHelper = new GetVoucherTotalNumProtocol(context);
        // Voucher results go to the SDK singleton, which keeps them for the rest of the SDK.
        protocolHelper.addListener(ZHLoginSDK.getInstance());
        quickLoginProtocol = new CheckYunTokenProtocol(context);
        payManager = PayManager.getInstance().getChannelManager();
        savedPasswordPlaceholder = "Zh-wdwk*w#ij55i125"; //存在本地设备用户且密码不为null时点击登陆,则根据该判断
        resources = ResourceLoader.getInstance(context);

        rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 10dp padding on every side keeps the dialog card off the screen edges.
        rootLayout.setPadding(PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context));
        rootLayout.setLayoutParams(rootLayoutParams);

        ScrollView rootScrollView = new ScrollView(context);
        RelativeLayout.LayoutParams rootScrollViewParams=null;
        int paddingPixels=0;
        // Orientation sets the card width and the shared sizes: portrait uses full width, 10dp
        // gaps, 40dp rows and 11sp text; landscape a fixed 390dp width, 9dp gaps, 38dp rows and
        // 10sp text.
        if (ZHLoginSDK.screenOrientation== Configuration.ORIENTATION_PORTRAIT) {
            rootScrollViewParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootScrollView.setPadding(0, 0, 0, PayUtils.dpToPx(5, context));
            paddingPixels = 10;
            itemHeight = 40;
            textSize = 11;
        } else {
            rootScrollViewParams=new RelativeLayout.LayoutParams( PayUtils.dpToPx(390, context), ViewGroup.LayoutParams.WRAP_CONTENT);
            rootScrollView.setPadding(0, 0, 0, PayUtils.dpToPx(5, context));
            paddingPixels = 9;
            itemHeight = 38;
            textSize = 10;
        }
        // The card sits centred in rootLayout in both orientations.
        rootScrollViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootScrollView.setLayoutParams(rootScrollViewParams);
        rootScrollView.setVerticalScrollBarEnabled(false);
        rootScrollView.setHorizontalScrollBarEnabled(false);
        // The scroll view carries the white rounded card background, so scrolling content stays
        // inside it.
        rootScrollView.setBackgroundDrawable(PayUtils.createRoundRectDrawable(0xFFFFFFFF, Paint.Style.FILL, context));

        rootLayout.addView(rootScrollView);

        RelativeLayout backgroundLayout = new RelativeLayout(context);
        backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootScrollView.addView(backgroundLayout);

        RelativeLayout contentLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setLayoutParams(contentLayoutParams);

        RelativeLayout toolbar = new RelativeLayout(context);
        toolbar.setId(TOOLBAR_ID);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        // The toolbar height matches itemHeight so the title bar lines up with the rows below.
        RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(itemHeight, context));
        toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        toolbarParams.leftMargin = PayUtils.dpToPx(2, context);
        toolbarParams.rightMargin = PayUtils.dpToPx(2, context);
        toolbarParams.topMargin = PayUtils.dpToPx(2, context);
        toolbarParams.bottomMargin = PayUtils.dpToPx(paddingPixels, context);
        toolbar.setLayoutParams(toolbarParams);

        closeButton = new ImageButton(context);
        closeButton.setId(CLOSE_BUTTON_ID);
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(30, context), PayUtils.dpToPx(30, context));
        closeButtonParams.topMargin = PayUtils.dpToPx(5, context);
        closeButtonParams.rightMargin = PayUtils.dpToPx(5, context);
        closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setPadding(PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(5, context));
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The close icon swaps between normal and pressed images through a pressed-state selector.
        closeButton.setImageDrawable(PayUtils.createPressedSelector(resources.getDrawable("close_w_normal.png"), resources.getDrawable("close_w_press.png"), null));
        closeButton.setLayoutParams(closeButtonParams);

        TextView toolbarTitle = new TextView(context);
        toolbarTitle.setId(TOOLBAR_TITLE_ID);
        RelativeLayout.LayoutParams toolbarTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        toolbarTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        toolbarTitle.setTextColor(0xFF666666);
        toolbarTitle.setTextSize(PayUtils.spToPx(13, context));
        toolbarTitle.getPaint().setFakeBoldText(true);
        toolbarTitle.setText(PayUtils.getLoginString(context,"zh_login_title"));
        toolbarTitle.setLayoutParams(toolbarTitleParams);

        toolbar.addView(closeButton);
        toolbar.addView(toolbarTitle);

        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setId(INNER_LAYOUT_ID);
        RelativeLayout.LayoutParams innerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // BELOW needs the toolbar's id, which is why TOOLBAR_ID was set on it above.
        innerLayoutParams.addRule(RelativeLayout.BELOW, TOOLBAR_ID);
        innerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 30dp side margins indent every form row from the card edges.
        innerLayoutParams.leftMargin = PayUtils.dpToPx(30, context);
        innerLayoutParams.rightMargin = PayUtils.dpToPx(30, context);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        innerLayout.setLayoutParams(innerLayoutParams);

        LinearLayout usernameLayout = new LinearLayout(context);
        LinearLayout.LayoutParams usernameLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        usernameLayout.setOrientation(LinearLayout.HORIZONTAL);
        usernameLayout.setGravity(Gravity.CENTER);
        // Both field rows use the same selector of a grey-bordered and a red-bordered rounded
        // shape on a light grey fill.
        usernameLayout.setBackgroundDrawable(PayUtils.createPressedSelector(PayUtils.createStrokeDrawable(2, 0xFFDDDDDD, 0xFFEEEEEE, 6), null, PayUtils.createStrokeDrawable(2, 0xFFF8302B, 0xFFEEEEEE, 6)));
        usernameLayout.setLayoutParams(usernameLayoutParams);

        ImageView usernameIcon = new ImageView(context);
        LinearLayout.LayoutParams usernameIconParams = new LinearLayout.LayoutParams(PayUtils.dpToPx(itemHeight, context), PayUtils.dpToPx(itemHeight, context));
        usernameIcon.setImageDrawable(resources.getDrawable("zh_iv_username.png"));
        usernameIcon.setLayoutParams(usernameIconParams);

        usernameEdit = new EditText(context);
        LinearLayout.LayoutParams usernameEditParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(itemHeight, context));
        // Weight 1 lets the field take whatever width the icon and the dropdown arrow leave.
        usernameEditParams.weight = 1.0f;
        usernameEditParams.bottomMargin = PayUtils.dpToPx(2, context);
        usernameEditParams.topMargin = PayUtils.dpToPx(2, context);
        usernameEdit.setPadding(0, 0, PayUtils.dpToPx(8, context), 0);
        usernameEdit.setGravity(Gravity.CENTER_VERTICAL);
        usernameEdit.setSingleLine(true);
        usernameEdit.setHintTextColor(0xFF878787);
        usernameEdit.setTextSize(PayUtils.spToPx(textSize, context));
        usernameEdit.setTextColor(0xFF5A5A5A);
        usernameEdit.setHint(PayUtils.getLoginString(context,"zh_login_edit_hint"));
        usernameEdit.setBackgroundColor(0xFFEEEEEE);
        usernameEdit.setLayoutParams(usernameEditParams);
        // The focus listener receives the icon and the row so it can restyle them when the field
        // gains or loses focus.
        usernameEdit.setOnFocusChangeListener(new UsernameFocusListener(this,
                usernameIcon, usernameLayout));

        accountDropdownButton = new ImageButton(context);
        accountDropdownButton.setId(ACCOUNT_DROPDOWN_BUTTON_ID);
        LinearLayout.LayoutParams dropdownButtonParams = new LinearLayout.LayoutParams(PayUtils.dpToPx(33, context), PayUtils.dpToPx(33, context));
        dropdownButtonParams.rightMargin = PayUtils.dpToPx(5, context);
        accountDropdownButton.setBackgroundColor(Color.TRANSPARENT);
        accountDropdownButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The arrow image is the background; onClick switches it to the up arrow while the popup
        // is open.
        accountDropdownButton.setBackgroundDrawable(resources.getDrawable("zh_btn_arrow_down.png"));
        accountDropdownButton.setLayoutParams(dropdownButtonParams);

        usernameLayout.addView(usernameIcon);
        usernameLayout.addView(usernameEdit);
        usernameLayout.addView(accountDropdownButton);

        LinearLayout passwordLayout = new LinearLayout(context);
        LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        passwordLayoutParams.topMargin = PayUtils.dpToPx(paddingPixels, context);
        passwordLayout.setOrientation(LinearLayout.HORIZONTAL);
        passwordLayout.setGravity(Gravity.CENTER);
        passwordLayout.setBackgroundDrawable(PayUtils.createPressedSelector(PayUtils.createStrokeDrawable(2, 0xFFDDDDDD, 0xFFEEEEEE, 6), null, PayUtils.createStrokeDrawable(2, 0xFFF8302B, 0xFFEEEEEE, 6)));
        passwordLayout.setLayoutParams(passwordLayoutParams);

        ImageView passwordIcon = new ImageView(context);
        LinearLayout.LayoutParams passwordIconParams = new LinearLayout.LayoutParams(PayUtils.dpToPx(itemHeight, context), PayUtils.dpToPx(itemHeight, context));
        passwordIcon.setImageDrawable(resources.getDrawable("zh_iv_pwd.png"));
        passwordIcon.setLayoutParams(passwordIconParams);

        passwordEdit = new EditText(context);
        LinearLayout.LayoutParams passwordEditParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(itemHeight, context));
        passwordEditParams.weight = 1.0f;
        passwordEditParams.bottomMargin = PayUtils.dpToPx(2, context);
        passwordEditParams.topMargin = PayUtils.dpToPx(2, context);
        passwordEditParams.rightMargin = PayUtils.dpToPx(2, context);
        passwordEdit.setPadding(0, 0, PayUtils.dpToPx(8, context), 0);
        passwordEdit.setGravity(Gravity.CENTER_VERTICAL);
        passwordEdit.setSingleLine(true);
        passwordEdit.setTextSize(PayUtils.spToPx(textSize, context));
        passwordEdit.setTextColor(0xFF5A5A5A);
        passwordEdit.setHint(PayUtils.getLoginString(context,"zh_login_pwd_hint"));
        // The password variation masks the characters, including the placeholder text put in
        // during auto-login.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setBackgroundColor(0xFFEEEEEE);
        passwordEdit.setLayoutParams(passwordEditParams);
        passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this, passwordIcon, passwordLayout));

        passwordLayout.addView(passwordIcon);
        passwordLayout.addView(passwordEdit);

        RelativeLayout optionsLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams optionsLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        optionsLayoutParams.topMargin = PayUtils.dpToPx(paddingPixels, context);
        optionsLayout.setLayoutParams(optionsLayoutParams);

        autoLoginCheck = new ImageView(context);
        autoLoginCheck.setId(AUTOLOGIN_CHECK_ID);
        RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(PayUtils.dpToPx(26, context), PayUtils.dpToPx(26, context));
        // Checked and unchecked images; createView later replaces this background with a single
        // image that matches the stored preference.
        StateListDrawable checkDrawable = PayUtils.createCheckedSelector(resources.getDrawable("zh_checkbox_uncheck.png"), resources.getDrawable("zh_checkbox_checked.png"));
        checkParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        checkParams.addRule(RelativeLayout.CENTER_VERTICAL);
        autoLoginCheck.setLayoutParams(checkParams);
        autoLoginCheck.setBackgroundDrawable(checkDrawable);

        // A CheckBox with no button drawable serves as the label; its checked state holds the real
        // auto-login value, and the image and label are linked by the listeners set near the end
        // of this method.
        CheckBox autoLoginText = new ZHCustomCheckBox(context);
        RelativeLayout.LayoutParams autoLoginTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        autoLoginTextParams.addRule(RelativeLayout.RIGHT_OF, AUTOLOGIN_CHECK_ID);
        autoLoginTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        autoLoginTextParams.leftMargin = PayUtils.dpToPx(5, context);
        autoLoginText.setButtonDrawable(null);
        autoLoginText.setTextColor(0xFF5A5A5A);
        autoLoginText.setTextSize(PayUtils.spToPx(textSize, context));
        autoLoginText.setPadding(PayUtils.dpToPx(7, context), 0, 0, 0);
        autoLoginText.setGravity(Gravity.LEFT);
        autoLoginText.setGravity(Gravity.CENTER_VERTICAL);
        autoLoginText.setText(PayUtils.getLoginString(context,"zh_login_autoLogin"));
        autoLoginText.setLayoutParams(autoLoginTextParams);
        ZHLoginSDK.getInstance();
        autoLoginCheck.setVisibility(View.VISIBLE);
        autoLoginText.setVisibility(View.VISIBLE);

        TextView forgetPasswordText = new TextView(context);
        forgetPasswordText.setId(FORGET_PASSWORD_BUTTON_ID);
        RelativeLayout.LayoutParams forgetPasswordTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        forgetPasswordTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        forgetPasswordTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        forgetPasswordText.setBackgroundColor(Color.TRANSPARENT);
        forgetPasswordText.setTextColor(0xFFF8302B);
        forgetPasswordText.setTextSize(PayUtils.spToPx(textSize, context));
        forgetPasswordText.setText(PayUtils.getLoginString(context,"zh_login_forgotPwdQuest"));
        forgetPasswordText.setLayoutParams(forgetPasswordTextParams);

        optionsLayout.addView(autoLoginCheck);
        optionsLayout.addView(autoLoginText);
        optionsLayout.addView(forgetPasswordText);

        LinearLayout buttonsLayout = new LinearLayout(context);
        LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsLayoutParams.topMargin = PayUtils.dpToPx(paddingPixels, context);
        buttonsLayout.setLayoutParams(buttonsLayoutParams);

        Button loginButton = new Button(context);
        loginButton.setId(LOGIN_BUTTON_ID);
        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(itemHeight, context));
        // Login and register buttons share the row by equal weight, with 8dp inner margins between
        // them.
        loginParams.weight = 1.0f;
        loginParams.rightMargin = PayUtils.dpToPx(8, context);
        loginParams.topMargin = PayUtils.dpToPx(paddingPixels, context);
        loginButton.setTextSize(PayUtils.spToPx(textSize, context));
        loginButton.setBackgroundDrawable(PayUtils.createPressedStateDrawable(0xFFC5051B, 0xFFF8302B));
        loginButton.setTextColor(0xFFFFFFFF);
        loginButton.setGravity(Gravity.CENTER);
        loginButton.setText(PayUtils.getLoginString(context,"zh_login_login"));
        loginButton.setLayoutParams(loginParams);

        userRegButton = new Button(context);
        userRegButton.setId(USER_REG_BUTTON_ID);
        LinearLayout.LayoutParams userRegParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(itemHeight, context));
        userRegParams.weight = 1.0f;
        userRegParams.leftMargin = PayUtils.dpToPx(8, context);
        userRegParams.topMargin = PayUtils.dpToPx(paddingPixels, context);
        userRegButton.setTextSize(PayUtils.spToPx(textSize, context));
        userRegButton.setBackgroundDrawable(PayUtils.createPressedStateDrawable(0xFFC5051B, 0xFFF8302B));
        userRegButton.setTextColor(0xFFFFFFFF);
        userRegButton.setGravity(Gravity.CENTER);
        // Text and tag are assigned later by updateRegisterButtons.
        userRegButton.setLayoutParams(userRegParams);

        buttonsLayout.addView(loginButton);
        buttonsLayout.addView(userRegButton);

        LinearLayout touristLayout = new LinearLayout(context);
        LinearLayout.LayoutParams touristLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        touristLayoutParams.topMargin = PayUtils.dpToPx(paddingPixels, context);
        touristLayout.setLayoutParams(touristLayoutParams);

        wechatLoginButton = new TextView(context);
        wechatLoginButton.setId(AUTOLOGIN_CHECK_ID);
        LinearLayout.LayoutParams wechatParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(itemHeight, context));
        wechatParams.weight = 1.0f;
        wechatParams.rightMargin = PayUtils.dpToPx(8, context);
        wechatLoginButton.setTextSize(PayUtils.spToPx(textSize, context));
        wechatLoginButton.setBackgroundColor(Color.WHITE);
        wechatLoginButton.setTextColor(0xFFF8302B);
        wechatLoginButton.setGravity(Gravity.CENTER);
        // The WeChat label text is fixed here rather than loaded from the string resources.
        wechatLoginButton.setText("微信登录");
        wechatLoginButton.setLayoutParams(wechatParams);

        View dividerLine = new View(context);
        dividerLine.setBackgroundColor(0xFF666666);
        // One pixel wide and as tall as the row, minus 8dp at top and bottom, to separate the two
        // text buttons.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        dividerLine.setLayoutParams(dividerParams);
        dividerParams.bottomMargin = PayUtils.dpToPx(8, context);
        dividerParams.topMargin = PayUtils.dpToPx(8, context);

        touristButton = new TextView(context);
        touristButton.setId(BTN_TAG_TOURIST_FLOAT);
        LinearLayout.LayoutParams touristParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(itemHeight, context));
        touristParams.weight = 1.0f;
        touristParams.leftMargin = PayUtils.dpToPx(8, context);
        touristButton.setTextSize(PayUtils.spToPx(textSize, context));
        touristButton.setBackgroundColor(Color.WHITE);
        touristButton.setTextColor(0xFF333333);
        touristButton.setGravity(Gravity.CENTER);
        touristButton.setLayoutParams(touristParams);

        // With neither option enabled the whole row is gone; with WeChat enabled its button and
        // the divider show; with only tourist enabled they are gone so the tourist button fills
        // the row.
        if (!ZHLoginSDK.showWXLogin && !ZHLoginSDK.showTouristLogin) {
            touristLayout.setVisibility(View.GONE);
        } else if (ZHLoginSDK.showWXLogin) {
            wechatLoginButton.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            wechatLoginButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }

        touristLayout.addView(wechatLoginButton);
        touristLayout.addView(dividerLine);
        touristLayout.addView(touristButton);

        smsLoginText = new TextView(context);

        LinearLayout.LayoutParams smsLoginTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        smsLoginTextParams.topMargin = PayUtils.dpToPx(2, context);
        smsLoginText.setTextColor(0xFFAFAFAF);
        smsLoginText.setText(PayUtils.getLoginString(context,"zh_login_show_sms"));
        // Small grey hint text that updateRegisterButtons hides.
        smsLoginText.setTextSize(PayUtils.spToPx(7, context));
        smsLoginText.setLayoutParams(smsLoginTextParams);

        TextView registerPhoneText = new TextView(context);
        LinearLayout.LayoutParams registerPhoneParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        registerPhoneParams.topMargin = PayUtils.dpToPx(paddingPixels, context);
        registerPhoneText.setTextColor(0xFF878787);
        registerPhoneText.setGravity(Gravity.CENTER);
        registerPhoneText.setTextSize(PayUtils.spToPx(10, context));
        // The phone line is filled only when the SDK has a phone number; otherwise the view stays
        // empty but keeps its top margin.
        if (ZHLoginSDK.getInstance().getPhone() != null)
            registerPhoneText.setText(PayUtils.getLoginString(context, "zh_qq2") + ZHLoginSDK.getInstance().getPhone());
        registerPhoneText.setLayoutParams(registerPhoneParams);

        TextView versionText = new TextView(context);
        LinearLayout.LayoutParams versionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        versionParams.gravity=Gravity.CENTER_HORIZONTAL;
        versionText.setLayoutParams(versionParams);
        versionText.setTextColor(0xFF878787);
        versionText.setGravity(Gravity.CENTER);
        versionText.setTextSize(PayUtils.spToPx(10, context));
        // The SDK version is a literal appended to the localised label.
        versionText.setText(PayUtils.getLoginString(context,"sdk_ver") + "1.1.9.7");

        innerLayout.addView(usernameLayout);
        innerLayout.addView(passwordLayout);
        innerLayout.addView(optionsLayout);
        innerLayout.addView(buttonsLayout);
        innerLayout.addView(touristLayout);
        innerLayout.addView(smsLoginText);
        innerLayout.addView(registerPhoneText);
        innerLayout.addView(versionText);

        contentLayout.addView(toolbar);
        contentLayout.addView(innerLayout);

        // The panel is built around contentLayout with the two red tones used by the login
        // buttons.
        loadingPanel = new LoadingPanel(context, contentLayout, 0xFFF8302B, 0xFFC5051B);
        backgroundLayout.addView(loadingPanel.getPanel());
        backgroundLayout.addView(contentLayout);

        // The dropdown appears only with two or more stored users; with one user the field is
        // already prefilled, so the arrow stays invisible but keeps its space.
        if (ZHLoginSDK.getInstance().getUserRecordStore().getUserList().size() < 2) {
            accountDropdownButton.setVisibility(View.INVISIBLE);
        } else {
            accountDropdownButton.setVisibility(View.VISIBLE);
        }

        // These clicks all go to onClick, which tells them apart by view id; the WeChat button and
        // the auto-login controls use their own listeners.
        forgetPasswordText.setOnClickListener(this);
        accountDropdownButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        userRegButton.setOnClickListener(this);
        touristButton.setOnClickListener(this);
        wechatLoginButton.setOnClickListener(new BackClickListener(this));

        // The panel's cancel button gets a logout listener, although every shown caller hides that
        // button.
        loadingPanel.setCancelListener(new LogoutClickListener(this, context));

        // 上一次登录的用户列表
        accountPopupLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams popupLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        accountPopupLayout.setBackgroundColor(0xFFFFFFFF);//背景色为白色
        accountPopupLayout.setLayoutParams(popupLayoutParams);

        ListView accountList = new ListView(context);
        accountList.setId(ACCOUNT_LIST_ID);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        accountList.setCacheColorHint(0);
        accountList.setFadingEdgeLength(0);
        accountList.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        accountList.setDividerHeight(0);
        accountList.setHeaderDividersEnabled(true);
        accountList.setBackgroundColor(0xFFEEEEEE);
        accountList.setLayoutParams(listParams);
        accountPopupLayout.addView(accountList);

        // The adapter gets this page so picking an account can write back into the form.
        accountList.setAdapter(new UserListAdapter(this,context));

        WindowManager windowm = (WindowManager) rootLayout.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowm.getDefaultDisplay().getMetrics(dm);
        // 350px is only an initial width; onClick sets the real width from the measured field
        // before each showing.
        accountPopup = new PopupWindow(accountPopupLayout, 350, ViewGroup.LayoutParams.WRAP_CONTENT);
        accountPopup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        accountPopup.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Outside-touchable together with focusable lets a tap outside close the popup, which then
        // runs DropdownDismissListener.
        accountPopup.setOutsideTouchable(true);
        accountPopup.setFocusable(true);
        accountPopup.update();
        accountPopup.setOnDismissListener(new DropdownDismissListener(this));

        // Mode 0 is private to the app; a missing auto_login key counts as enabled.
        settingsPrefs = context.getSharedPreferences("zh_settings", 0);
        if(settingsPrefs==null)
            new AutoLoginEnableThread(this).start();
        boolean isAutoLogin = settingsPrefs.getBoolean("auto_login", true);
        autoLoginText.setChecked(isAutoLogin);
        // The image background is set to match the stored flag so both controls agree when the
        // page opens.
        if (isAutoLogin) {
            autoLoginCheck.setBackgroundDrawable(resources.getDrawable("zh_checkbox_checked.png"));
        } else {
            autoLoginCheck.setBackgroundDrawable((resources.getDrawable("zh_checkbox_uncheck.png")));
        }

        autoLoginCheck.setOnClickListener(new CheckBoxClickListener(this, autoLoginText));
        autoLoginText.setOnCheckedChangeListener(new CheckedChangeListener(this));

        // Index 0 of the stored list becomes lastUser and is prefilled, with focus moved to the
        // password field.
        userList = ZHLoginSDK.getInstance().getUserRecordStore().getUserList();

        if (userList.size() > 0) {
            lastUser = (ZHUserInfo) userList.get(0);
        }

        if (lastUser != null) {
            usernameEdit.setText(lastUser.localUserName);
            passwordEdit.requestFocus();
            // Auto-login needs the preference on and a stored token; the placeholder makes doLogin
            // see an untouched password field.
            if (isAutoLogin && ZHLoginSDK.getInstance().getUserRecordStore().getToken() != null) {
                passwordEdit.setText(savedPasswordPlaceholder);
                // If the store was restored, the token is first checked for the first stored user
                // and the outcome arrives in onResult; if the list is empty the store state is
                // reloaded instead.
                if (ZHLoginSDK.getInstance().getUserRecordStore().isRestored()) {
                    quickLoginProtocol.addListener(this);
                    if(UserRecordStore.getInstance().getUserList().size()>0)
                    quickLoginProtocol.submitUserInfo((ZHUserInfo) UserRecordStore.getInstance().getUserList().get(0));
                    else
                        UserRecordStore.getInstance().loadState(context);
                } else {
                    // Without a restored store, doLogin takes its token path directly, since the
                    // name and placeholder set just above match lastUser.
                    doLogin(false);
                }
                // The auto-login attempt is reported as an analytics event with the same category
                // and action as a manual login click but a different last value.
                new DataAnalysisProtocol(this.context).trackEvent("1", "101", "0", context);


            }
        }

        // Run once all buttons exist, because it sets their text, tags and visibility.
        updateRegisterButtons();
        // The form starts hidden even after an auto-login call above; updateLoginState or doLogin
        // makes it visible.
        rootLayout.setVisibility(View.GONE);
        // rootLayout is wrapped in a fresh RelativeLayout, which is what the page shows.
        ViewGroup viewGroup = new RelativeLayout(context);
        viewGroup.addView(rootLayout);
        return viewGroup;
    }

    /**异步调用结束时的回调函数
     * @param task 结束的任务
     * @param result 执行结果
     */
    @Override
    public final void onResult(AsyncTask task, TaskResult result) {
        // Only the token check is handled, matched by object identity; other tasks are ignored.
        if (quickLoginProtocol == task) {
            // The callback may arrive off the UI thread, so both outcomes are posted to the UI
            // thread; the cast requires the page context to be an Activity.
            if (result.success) {
                ((Activity) context).runOnUiThread(new ReloadTask(this));
            } else {
                ((Activity) context).runOnUiThread(new ToastRunnable(this, result));
            }
        }
    }

    @Override
    public final boolean onBackPressed() {
        // Returning true consumes the back key while SMS registration is running, so the page
        // cannot be left mid-registration.
        if (payManager.isRegistering()) {
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Empty lifecycle hook.
     */
    public final void onStart() {

    }

    /**
     * Empty lifecycle hook.
     */
    public final void onStop() {

    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == USER_REG_BUTTON_ID) {
            // The tag decides the action: BTN_TAG_SMS_REG starts SMS registration with the SDK's
            // phone number; any other tag opens RegisterView on top of this page.
            if (userRegButton.getTag().equals(BTN_TAG_SMS_REG)) {
                payManager.startRegister(mHandler, ZHLoginSDK.getInstance().getRegPhone());
            } else {
                RegisterView newPage = new RegisterView(navigator, context);
                navigator.addPage(newPage, false);
            }
            new DataAnalysisProtocol(context).trackEvent("1", "104", "", context);

        } else if (view.getId() == LOGIN_BUTTON_ID) {
            doLogin(false);
            new DataAnalysisProtocol(context).trackEvent("1", "101", "1", context);

        } else if (view.getId() == BTN_TAG_TOURIST_FLOAT) {
            // The tourist button either logs in as a tourist or, when tagged for registration,
            // opens RegisterView and hides the floating window.
            if (touristButton.getTag().equals(BTN_TAG_TOURIST_FLOAT)) {
                doLogin(true);
                new DataAnalysisProtocol(context).trackEvent("1", "102", "", context);

            } else if (touristButton.getTag().equals(BTN_TAG_USER_REG)) {
                RegisterView newPage = new RegisterView(navigator, context);
                navigator.addPage(newPage, false);
                ZHFloateWindow.getInstance().hideWindow();
            }
        } else if (view.getId() == FORGET_PASSWORD_BUTTON_ID) {
            new DataAnalysisProtocol(context).trackEvent("1", "103", "", context);

            // Password recovery reuses the bind page in its forgotten-password mode, stacked on
            // this page.
            ZHBindView newPage = new ZHBindView(navigator, context, ZHBindView.BindViewType.ForgotPwd);
            navigator.addPage(newPage, false);
        } else if (view.getId() == PASSWORD_CLEAR_BUTTON_ID) {
            passwordEdit.setText("");
        } else if (view.getId() == USERNAME_CLEAR_BUTTON_ID) {
            usernameEdit.setText("");
        } else if (view.getId() == CLOSE_BUTTON_ID) {
            // Disabling the button first stops a second tap from running the cancel and dismiss
            // twice.
            closeButton.setEnabled(false);
            ZHLoginSDK.getInstance().cancelLogin();//即使登录广播没有发出，只要点击，立刻返回未登录
            dismiss();
            new DataAnalysisProtocol(context).trackEvent("1", "105", "", context);

        } else if (view.getId() == ACCOUNT_DROPDOWN_BUTTON_ID) {
            // Popup width = username field width + dropdown width + the dropdown's left and right
            // margins; with a 500px field, a 99px button and margins 0 and 15px, the popup is
            // 614px wide, matching the row minus the icon.
            if (!accountPopup.isShowing()) {
                int btnWidth = usernameEdit.getWidth();
                int btnleftWidth = accountDropdownButton.getWidth();
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) accountDropdownButton.getLayoutParams();
                btnleftWidth += mlp.leftMargin;

                ViewGroup.MarginLayoutParams mlpright = (ViewGroup.MarginLayoutParams) accountDropdownButton.getLayoutParams();
                btnleftWidth += mlpright.rightMargin;
                accountPopup.setWidth(btnleftWidth + btnWidth);
                accountPopup.showAsDropDown(usernameEdit);
                // The arrow flips up while the list is open; the dismiss listener handles closing
                // it.
                accountDropdownButton.setBackgroundDrawable(resources.getDrawable("zh_btn_arrow_up.png"));
                // Opening the list also resets the field to the first stored user, replacing
                // anything typed.
                if (userList.size() > 0) {
                    usernameEdit.setText(((ZHUserInfo) userList.get(0)).localUserName);
                }
            }
        }
    }


    @Override
    protected final void onDestroy() {
        ZHLoginSDK.getInstance().removeLoginListener(this);
        // A page closed after a failure leaves the SDK in status 2, the logged-out state, rather
        // than 6.
        if(ZHLoginSDK.getInstance().getStatus()== 6){//登录失败时恢复为已登出状态
            ZHLoginSDK.getInstance().setStatus(2);
        }
    }

    @Override
    public final void onLogOut() {
        // No error info is passed, so a failure status shown here keeps the password field
        // unchanged.
        updateLoginState(null);
    }

    @Override
    public final void onLoginFailed(ZHErrorInfo errorInfo) {
        // The error info is passed on so updateLoginState can clear the password for code 1003.
        updateLoginState(errorInfo);
    }

    @Override
    public final void onLoginSuccess(ZHPayUserInfo payUserInfo) {
        // Asks for the voucher total with search type "1" and voucher type "0" before the UI
        // update, so the SDK receives the count even though success may close this page.
        VoucherBean v = new VoucherBean();
        v.setSearch_type("1");
        v.setVoucher_type("0");
        protocolHelper.requestVoucherTotal(v);
        updateLoginState(null);
    }//登录成功监听

}
