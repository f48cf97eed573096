/*
 * Builds and runs one form page that either binds an email address or phone number to the
 * logged-in account, or resets a forgotten password, depending on the BindViewType passed as page
 * data. createView lays out the widgets and sets their IDs, texts and visibility, and onClick
 * reads those IDs to start work. The code button calls SendCodeManager, and the submit button
 * calls SafeUpManager for binding or PasswordForgotManager for a reset. The managers report back
 * through the listener methods, which toggle the two buttons, start the countdown and update the
 * shared ZHLoginSDK user info. createView must run before any click or callback, because it
 * creates every widget field and the timer those methods use.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.callback.OnPasswordForgotListener;
import com.privilin.loginplugin.callback.OnSafeUpListener;
import com.privilin.loginplugin.callback.OnSendCodeListener;
import com.privilin.loginplugin.manager.PasswordForgotManager;
import com.privilin.loginplugin.manager.SafeUpManager;
import com.privilin.loginplugin.manager.SendCodeManager;
import com.privilin.loginplugin.protocols.GetUserInfoProtocol;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The one instance serves as the click listener, the task listener and all three manager
 * listeners, so every callback lands on this page's fields; data from the constructor is cast to
 * BindViewType in createView and onClick.
 */
public final class ZHBindView extends Page implements View.OnClickListener, TaskListener, OnPasswordForgotListener,
        OnSafeUpListener, OnSendCodeListener {
    /** The flow this page serves. */
    public enum BindViewType {
        /**
         * bindEmail and bindPhone both submit through SafeUpManager and differ only in texts and
         * account validation; ForgotPwd submits through PasswordForgotManager and always shows the
         * password fields.
         */
        bindEmail, bindPhone, ForgotPwd
    }

    private EditText accountInput;
    private ImageButton closeButton;
    /**
     * Disabled while a code request is pending; the send-code and safe-up failure callbacks turn
     * it back on.
     */
    Button getAuthCodeButton;
    /**
     * 验证码
     */
    private EditText authCodeInput;
    /**
     * 密码
     */
    private EditText passwordInput;
    /**
     * 确认密码
     */
    private EditText confirmPasswordInput;
    /**
     * 绑定
     */
    Button bindButton;

    /**
     * A new manager is created on each click; only the latest reference is kept, and onDestroy
     * uses it to detach this listener.
     */
    private SendCodeManager sendCodeManager;
    private SafeUpManager bindManager;
    private PasswordForgotManager forgotPwdManager;

    /**
     * Created in createView, started by onSendCodeSuccess and cancelled in onDestroy, so code
     * callbacks assume createView has run.
     */
    private AuthCodeTimer countDownTimer;  //验证码倒计时

    /**
     * Stays 0 when no user info exists; a value of 0 or 5 keeps the password area visible in
     * createView.
     */
    private int secureLevel;

    /**
     * Assigned only in onSafeUpSuccess; onResult compares tasks by identity against it, so results
     * from any other task are ignored.
     */
    private GetUserInfoProtocol bindProtocol;


    /**
     * Field initializers run after the Page constructor returns, so this relies on context having
     * been set there; onResult posts message 0 to it on the main looper.
     */
    private Handler handler = new FloatRedrawHandler(
            context.getMainLooper());
    /**
     * Any nonzero mode makes validatePassword treat the second field as the confirmation, which
     * picks the "请输入确认密码" message; it is not reassigned in this class.
     */
    private int passwordCheckMode = 1;


    /**
     * 绑定View构造方法
     *
     * @param navigator Page导航器
     * @param context
     * @param data      绑定类型
     */
    public ZHBindView(PageNavigator navigator, Context context, Object data) {
        super(navigator, context, data);
    }

    public static String sanitizeAccount(String str) {
        Pattern pat = Pattern.compile("[^a-zA-Z0-9@_.#]");
        Matcher mat = pat.matcher(str);
        return mat.replaceAll("").trim();
    }


    /**
     * Attaches a SanitizeTextWatcher to the field; a null field is skipped without error.
     */
    private static void addInputWatcher(final EditText e) {
        if (e != null) {
            e.addTextChangedListener(new SanitizeTextWatcher(e));
        }

    }


    /**
     * Returns false and shows a toast naming the first rule the account breaks, checking emptiness
     * before format. ForgotPwd accepts either an email or a phone number. A type that matches none
     * of the three branches, such as null, leaves result true and passes unchecked.
     */
    private boolean validateAccount(BindViewType type,
                                    String account) {
        boolean result = true;
        if (type == BindViewType.bindEmail) {//email
            // 是邮箱地址
            if (account == null || account.equals("")) {
                Toast.makeText(context, "请输入邮箱地址", Toast.LENGTH_SHORT).show();
                result = false;
            } else if (!PayUtils.isEmail(account)) {
                Toast.makeText(context, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
                result = false;
            } else {
                result = true;
            }
        } else if (type == BindViewType.bindPhone) {//手机号
            //是手机号
            if (account == null || account.equals("")) {
                Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                result = false;
            } else if (!PayUtils.isPhoneNumber(account)) {
                Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                result = false;
            } else {
                result = true;
            }
        } else if (type == BindViewType.ForgotPwd) {//忘记密码
            /**
             * 是否是email or phone
             */
            if ((account == null) || (account.equals(""))) {
                Toast.makeText(context, "请输入手机/邮箱", Toast.LENGTH_SHORT).show();
                result = false;
            } else if (!(PayUtils.isEmail(account) || PayUtils
                    .isPhoneNumber(account))) {
                Toast.makeText(context, "请输入正确的手机/邮箱", Toast.LENGTH_SHORT).show();
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }


    /**
     * @param mode 0 校验密码，其它值校验确认密码
     */
    private boolean validatePassword(String password, int mode) {
        // Accepts only non-empty text of 6 to 16 characters that also passes
        // PayUtils.isPasswordFormat; "abc12" fails on length 5, while "abc123" goes on to the
        // format check. Each failure shows exactly one toast.
        boolean result = false;
        if ((password == null) || password.equals("")) {
            if (mode == 0) {
                // Users whose current secure level is 0 have no password yet, so they are asked to
                // set one rather than enter one.
                if (null != ZHLoginSDK.getInstance().getUserInfo() && ZHLoginSDK.getInstance().getUserInfo().secureLevel == 0) {
                    Toast.makeText(context, "请设置密码", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "请输入确认密码", Toast.LENGTH_SHORT).show();
            }
        } else if ((password.length() < 6) || (password.length() > 16)
                || (!PayUtils.isPasswordFormat(password))) {
            CustomToast.makeText(context, "请输入6-16位字母或数字",
                    0).show();
        } else {
            result = true;
        }
        return result;
    }


    @Override
    protected View createView(PageNavigator navigator, Context context) {
        /**
         * 初始化验证码倒计时
         */
        countDownTimer = new AuthCodeTimer(this);
        ResourceLoader loader = ResourceLoader.getInstance(context);  //获取资源加载工具类

        RelativeLayout rootView = new RelativeLayout(context);  //根视图
        LayoutParams rootLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);  //根视图布局属性参数
        rootView.setPadding(PayUtils.dpToPx(10, context),  //设置内填充间距-左
                PayUtils.dpToPx(10, context),  //设置内填充间距-顶
                PayUtils.dpToPx(10, context),  //设置内填充间距-右
                PayUtils.dpToPx(10, context)  //设置内填充间距-底
        );
        rootView.setLayoutParams(rootLp);  //设置布局属性参数
        ScrollView scrollView = new ScrollView(context);  //绑定滚动视图
        // Fixed 390dp width centred in the padded root, so the form keeps one size on wide screens
        // and scrolls vertically when it is too tall.
        LayoutParams scrollViewLp = new LayoutParams(PayUtils.dpToPx(390, context), LayoutParams.WRAP_CONTENT);  //绑定滚动视图布局属性
        scrollViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);  //将滚动视图居中显示
        scrollView.setLayoutParams(scrollViewLp);  //设置布局属性参数
        scrollView.setVerticalScrollBarEnabled(false);  //隐藏默认垂直滚动条
        scrollView.setHorizontalScrollBarEnabled(false);  //隐藏默认水平滚动条
        scrollView.setBackgroundDrawable(PayUtils.createRoundRectDrawable(Color.WHITE, Paint.Style.FILL, context));  //设置背景样式
        rootView.addView(scrollView);  //根视图添加滚动视图

        // A ScrollView accepts only one direct child, so ll2 wraps both the loading panel and
        // bindCon.
        RelativeLayout ll2 = new RelativeLayout(context);  //ll2--根视图--滚动视图--(1级包裹层)
        FrameLayout.LayoutParams ll2Left = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);  //ll2布局属性参数
        ll2.setLayoutParams(ll2Left);  //设置布局属性参数
        scrollView.addView(ll2);  //滚动视图添加ll2(1级包裹层)容器

        RelativeLayout bindCon = new RelativeLayout(context);
        LayoutParams bindConCodeLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        bindConCodeLp.addRule(RelativeLayout.CENTER_IN_PARENT);  //设置居中对齐
        bindCon.setLayoutParams(bindConCodeLp);
        // Only the bottom is padded, giving 25dp of space below the submit button.
        bindCon.setPadding(PayUtils.dpToPx(0, context), PayUtils.dpToPx(0, context), PayUtils.dpToPx(0, context), PayUtils.dpToPx(25, context));  //设置内填充间距(上下)
        /**规范布局样式*/

        // ---------------------------
        // [1]关闭按钮  --> 根视图--滚动视图--(1级包裹层)--bindCon
        this.closeButton = new ImageButton(context);
        // onClick matches this ID to close the page; the other IDs set below are either matched in
        // onClick or used as anchors for BELOW rules.
        this.closeButton.setId(1056777);
        LayoutParams closeBtnParams = new LayoutParams(PayUtils.dpToPx(30, context), PayUtils.dpToPx(30, context));
        closeBtnParams.topMargin = PayUtils.dpToPx(5, context);
        closeBtnParams.rightMargin = PayUtils.dpToPx(5, context);
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // A transparent background, so only the close selector image shows.
        this.closeButton.setBackgroundColor(0);
        closeButton.setPadding(  //设置关闭按钮内填充
                PayUtils.dpToPx(5, context),  //内填充间距-左
                PayUtils.dpToPx(5, context),  //内填充间距-顶
                PayUtils.dpToPx(5, context),  //内填充间距-右
                PayUtils.dpToPx(5, context)  //内填充间距-底
        );
        this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER); //  关闭按钮 以FIT_CENTER方式显示；
        closeButton.setImageDrawable(PayUtils.createPressedSelector(  //设置图标资源--按下时所需选择器
                loader.getDrawable("close_w_normal.png"),  //未按下状态
                loader.getDrawable("close_w_press.png"),  //按下状态(选中状态)
                null));
        closeButton.setLayoutParams(closeBtnParams);

        TextView titleView = new TextView(context);
        /**设置ID值*/
        titleView.setId(1056769);
        /** titleView->布局样式*/
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);   // 设置标题 水平居中
        titleParams.topMargin = PayUtils.dpToPx(10, context);
        titleParams.bottomMargin = PayUtils.dpToPx(10, context);
        titleView.setTextColor(-10855846);
        titleView.setTextSize(PayUtils.spToPx(13, context));
        titleView.setText(PayUtils.getLoginString(
                context, "zh_login_title"));
        titleView.setLayoutParams(titleParams);


        LinearLayout inputsLayout = new LinearLayout(context);
        inputsLayout.setId(1056771);
        LayoutParams inputsParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Vertical chain: the title (1056769) sits on top, the inputs go below it, the password
        // area (1056773) goes below the inputs, and the submit button goes below the password
        // area.
        inputsParams.addRule(RelativeLayout.BELOW, 1056769);
        inputsParams.leftMargin = PayUtils.dpToPx(30, context);
        inputsParams.rightMargin = PayUtils.dpToPx(30, context);
        /** inputsLayout 表单校验框 --> 控件样式布局 */
        inputsLayout.setOrientation(LinearLayout.VERTICAL);
        inputsLayout.setLayoutParams(inputsParams);

        /** 账号 + 获取验证码 */
         //内容布局
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentLayout.setPadding(0, PayUtils.dpToPx(10, context), 0, PayUtils.dpToPx(10, context));
        //输入框布局属性
        LinearLayout.LayoutParams eLp = new LinearLayout.LayoutParams(-1,
                PayUtils.dpToPx(40, context));
        eLp.weight = 1;
        this.accountInput = new EditText(context);
        accountInput.setGravity(Gravity.LEFT);
        accountInput.setGravity(Gravity.CENTER_VERTICAL);
        accountInput.setSingleLine(true);
        accountInput.setTextSize(PayUtils.spToPx(11, context));
        accountInput.setTextColor(-10855846);
        // Two stroke drawables that differ only in stroke colour are combined into one state
        // selector for the field background.
        Drawable eNormal = PayUtils.createStrokeDrawable(2, 0xFFdddddd, 0xFFeeeeee, 6);
        Drawable eFocus = PayUtils.createStrokeDrawable(2, 0xFFF8302B, 0xFFeeeeee, 6);
        Drawable erStateDrawable = PayUtils.createPressedSelector(eNormal, null,
                eFocus);
        accountInput.setBackgroundDrawable(erStateDrawable);
        accountInput.setPadding(PayUtils.dpToPx(5, context), PayUtils.dpToPx(0, context), PayUtils.dpToPx(5, context), PayUtils.dpToPx(0, context));
        /** 账号 输入框 统一样式*/
        accountInput.setLayoutParams(eLp);
        // The same watcher is attached to all four inputs, so typed text is filtered the same way
        // in each.
        addInputWatcher(accountInput);

        this.getAuthCodeButton = new Button(context);
        // onClick matches this ID to send a verification code.
        getAuthCodeButton.setId(1056770);
        LinearLayout.LayoutParams bLp = new LinearLayout.LayoutParams(PayUtils.dpToPx(75,
                context), PayUtils.dpToPx(40, context));
        // The 10dp left margin separates the button from the account field in the horizontal row.
        bLp.leftMargin = PayUtils.dpToPx(10, context);
        getAuthCodeButton.setBackgroundDrawable(PayUtils
                .createPressedStateDrawable(0xFFC5051B, 0xFFF8302B));
        getAuthCodeButton.setTextColor(Color.WHITE);
        getAuthCodeButton.setPadding(0, 0, 0, 0);
        getAuthCodeButton.setTextSize(PayUtils.spToPx(11, context));
        getAuthCodeButton.setGravity(Gravity.CENTER);
        getAuthCodeButton.setText(PayUtils.getLoginString(context,
                "zh_bind_getAuthCode"));
        getAuthCodeButton.setLayoutParams(bLp);

        contentLayout.addView(accountInput);
        contentLayout.addView(getAuthCodeButton);

        inputsLayout.addView(contentLayout);

        // Uses eLp like the account field but keeps the default input type, so the code is shown
        // unmasked.
        this.authCodeInput = new EditText(context);
        authCodeInput.setGravity(Gravity.LEFT);
        authCodeInput.setGravity(Gravity.CENTER_VERTICAL);
        authCodeInput.setSingleLine(true);
        authCodeInput.setTextSize(PayUtils.spToPx(11, context));
        authCodeInput.setTextColor(-10855846);
        Drawable pNormal = PayUtils.createStrokeDrawable(2, 0xFFdddddd, 0xFFeeeeee, 6);
        Drawable pFocus = PayUtils.createStrokeDrawable(2, 0xFFF8302B, 0xFFeeeeee, 6);
        Drawable prStateDrawable = PayUtils.createPressedSelector(pNormal, null,
                pFocus);
        authCodeInput.setBackgroundDrawable(prStateDrawable);
        authCodeInput.setPadding(PayUtils.dpToPx(5, context), 0, PayUtils.dpToPx(5, context), 0);
        /** 验证码 输入框 统一样式*/
        authCodeInput.setLayoutParams(eLp);
        addInputWatcher(authCodeInput);
        inputsLayout.addView(authCodeInput);

        LinearLayout passWordLayout = new LinearLayout(context);
        passWordLayout.setId(1056773);
        LayoutParams passWordLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        passWordLayoutParams.addRule(RelativeLayout.BELOW, 1056771);
        passWordLayoutParams.leftMargin = PayUtils.dpToPx(30, context);
        passWordLayoutParams.rightMargin = PayUtils.dpToPx(30, context);
        /** passWordLayout 密码输入区 --> 控件样式布局 */
        passWordLayout.setOrientation(LinearLayout.VERTICAL);
        passWordLayout.setLayoutParams(passWordLayoutParams);

        // The label above the two password fields; setLayoutParams is applied twice with the same
        // object.
        TextView tLabel = new TextView(context);
        LinearLayout.LayoutParams tLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tLp.topMargin = PayUtils.dpToPx(10, context);
        tLp.bottomMargin = PayUtils.dpToPx(10, context);
        tLabel.setLayoutParams(tLp);
        tLabel.setTextColor(-10855846);
        tLabel.setTextSize(PayUtils.spToPx(10, context));
        tLabel.setText(PayUtils.getLoginString(context,
                "zh_set_pwd"));
        tLabel.setLayoutParams(tLp);

        /** 密码 */
        this.passwordInput = new EditText(context);
        passwordInput.setGravity(Gravity.LEFT);
        passwordInput.setGravity(Gravity.CENTER_VERTICAL);
        passwordInput.setSingleLine(true);
        passwordInput.setTextSize(PayUtils.spToPx(11, context));
        passwordInput.setTextColor(-10855846);
        // The password variation masks the typed characters; confirmPasswordInput repeats this.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Drawable aNormal = PayUtils.createStrokeDrawable(2, 0xFFdddddd, 0xFFeeeeee, 6);
        Drawable aFocus = PayUtils.createStrokeDrawable(2, 0xFFF8302B, 0xFFeeeeee, 6);
        Drawable arStateDrawable = PayUtils.createPressedSelector(aNormal, null,
                aFocus);
        passwordInput.setBackgroundDrawable(arStateDrawable);
        // 密码 hint(提示文本)
        passwordInput.setHint(PayUtils.getLoginString(context,
                "zh_bind_setPPwd"));
        passwordInput.setPadding(PayUtils.dpToPx(5, context), 0, PayUtils.dpToPx(5, context), 0);
        /** 密码 输入框 统一样式*/
        passwordInput.setLayoutParams(eLp);
        addInputWatcher(passwordInput);


        /** 确认密码 */
        this.confirmPasswordInput = new EditText(context);
        // Needs its own params because of the 10dp top margin; adding that margin to the shared
        // eLp would shift the other three fields as well.
        LinearLayout.LayoutParams e1Lp = new LinearLayout.LayoutParams(-1,
                PayUtils.dpToPx(40, context));
        e1Lp.weight = 1;
        e1Lp.topMargin = PayUtils.dpToPx(10, context);
        confirmPasswordInput.setLayoutParams(e1Lp);
        confirmPasswordInput.setGravity(Gravity.LEFT);
        confirmPasswordInput.setGravity(Gravity.CENTER_VERTICAL);
        confirmPasswordInput.setSingleLine(true);
        confirmPasswordInput.setTextSize(PayUtils.spToPx(11, context));
        confirmPasswordInput.setTextColor(-10855846);
        confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Drawable bNormal = PayUtils.createStrokeDrawable(2, 0xFFdddddd, 0xFFeeeeee, 6);
        Drawable bFocus = PayUtils.createStrokeDrawable(2, 0xFFF8302B, 0xFFeeeeee, 6);
        Drawable brStateDrawable = PayUtils.createPressedSelector(bNormal, null,
                bFocus);
        confirmPasswordInput.setBackgroundDrawable(brStateDrawable);
        // 确认密码 hint(提示文本)
        confirmPasswordInput.setHint(PayUtils.getLoginString(context,
                "zh_bind_setPwd_again"));
        confirmPasswordInput.setPadding(PayUtils.dpToPx(5, context), 0, PayUtils.dpToPx(5, context), 0);
        /** 确认密码 输入框 统一样式*/
        addInputWatcher(confirmPasswordInput);

        passWordLayout.addView(tLabel);
        passWordLayout.addView(passwordInput);
        passWordLayout.addView(confirmPasswordInput);
        // ---------------------------
        //[5]绑定按钮--  根视图--滚动视图--(1级包裹层)--bindCon
        this.bindButton = new Button(context);
        // onClick matches this ID to submit; its BELOW rule anchors to the password area.
        bindButton.setId(1056772);
        LayoutParams bindBtnParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                PayUtils.dpToPx(40, context));
        bindBtnParams.addRule(RelativeLayout.BELOW, 1056773);
        bindBtnParams.leftMargin = PayUtils.dpToPx(30, context);
        bindBtnParams.rightMargin = PayUtils.dpToPx(30, context);
        bindBtnParams.topMargin = PayUtils.dpToPx(10, context);
        bindButton.setTextSize(PayUtils.spToPx(11, context));
        bindButton.setBackgroundDrawable(PayUtils.createPressedStateDrawable(
                0xFFF8302B, 0xFFF8302B));
        bindButton.setTextColor(Color.WHITE);
        bindButton.setGravity(Gravity.CENTER);
        // The email label is only a default; the per-type block below replaces it.
        bindButton.setText(PayUtils.getLoginString(context, "zh_bind_bindEmail"));
        bindButton.setLayoutParams(bindBtnParams);


        //// 将 创建的关闭按钮、title、inputLayout、passWordLayout、bindBtn 添加到 bindCon
        bindCon.addView(this.closeButton);
        bindCon.addView(titleView);
        bindCon.addView(inputsLayout);
        bindCon.addView(passWordLayout);
        bindCon.addView(this.bindButton);
        //------------------------------------------
        LoadingPanel panel = new LoadingPanel(context, bindCon, 0xFFF8302B, 0xFFC5051B);
        ll2.addView(panel.getPanel());

        ll2.addView(bindCon);
        // 获取验证码按钮 点击事件
        this.getAuthCodeButton.setOnClickListener(this);
        // 关闭按钮 监听点击事件
        this.closeButton.setOnClickListener(this);
        //   绑定按钮 监听点击事件
        this.bindButton.setOnClickListener(this);

         /*绑定数据类型*/
        BindViewType data = (BindViewType) this.data;  //获取绑定对应

        /*获取安全等级*/
        if (null != ZHLoginSDK.getInstance().getUserInfo()) {
            secureLevel = ZHLoginSDK.getInstance().getUserInfo().getSecureLevel();
        }
        // The password area stays only when the level is 0 or 5, the same levels onClick uses to
        // require a password; with no user info the level stays 0.
        if ((secureLevel != 0) && (secureLevel != 5)) {
            passWordLayout.setVisibility(View.GONE);
        }
        authCodeInput.setHint(PayUtils.getLoginString(context,
                "zh_bind_authCode_hit"));
        if (data == BindViewType.bindEmail) {//email
            titleView.setText(PayUtils.getLoginString(context,
                    "zh_bind_bindEmail_title"));
            accountInput.setHint(PayUtils.getLoginString(context,
                    "zh_bind_bindEmail_account_hint"));
            bindButton.setText(PayUtils.getLoginString(context,
                    "zh_bind_bindEmail"));
        } else if (data == BindViewType.bindPhone) {//手机
            titleView.setText(PayUtils.getLoginString(context,
                    "zh_bind_bindPhone_title"));
            accountInput.setHint(PayUtils.getLoginString(context,
                    "zh_bind_bindPhone_account_hint"));
            bindButton.setText(PayUtils.getLoginString(context,
                    "zh_bind_bindPhone"));
        } else if (data == BindViewType.ForgotPwd) {//忘记密码
            // A reset always needs a new password, so this overrides the secure-level hiding
            // above.
            passWordLayout.setVisibility(View.VISIBLE);
            titleView.setText(PayUtils.getLoginString(context,
                    "zh_bind_bindPwd_title"));
            accountInput.setHint(PayUtils.getLoginString(context,
                    "zh_bind_bindPwd_account_hint"));
            bindButton.setText(PayUtils.getLoginString(context,
                    "zh_bind_bindPwd"));
        }


        return rootView;
    }


    @Override
    public void onResult(AsyncTask task, TaskResult result) {
        // Only the refresh started in onSafeUpSuccess is handled; a failed result changes nothing,
        // and a success assumes the SDK still holds user info.
        if (task == bindProtocol) {
            if (result.success) {
                ZHLoginSDK.getInstance().getUserInfo().setPrivilinMoney(((ZHUserInfo) result.data).getPrivilinMoney());
                handler.sendEmptyMessage(0);
            }
        }

    }


    @Override
    public void onStart() {

    }


    @Override
    public void onStop() {

    }


    @Override
    public void onClick(View v) {
        // Disabling the button first means a second tap cannot call dismiss again.
        if (v.getId() == 1056777) {//关闭界面
            closeButton.setEnabled(false);  //点击后禁用
            dismiss();  //关闭当前界面

        } else if (v.getId() == 1056770) {  //发送验证码按钮

            // Send-code path: the account must pass the same type-specific check as submission
            // before any request goes out.
            String account = accountInput.getText().toString();
            BindViewType type = (BindViewType) data;


            if (validateAccount(type, account)) {

                String userName = null;
                int sendType = 1;
                // Bind flows send the logged-in user's ID with sendType 1, which needs non-null
                // SDK user info; ForgotPwd sends a null userName with sendType 2.
                if (data != BindViewType.ForgotPwd) {//绑定操作
                    userName = ZHLoginSDK.getInstance().getUserInfo().getUserId();
                    sendType = 1;
                } else {//找回密码
                    sendType = 2;
                }
                sendCodeManager = new SendCodeManager(context);  //创建验证码任务实例
                sendCodeManager.sendCode(this, userName, sendType, accountInput.getText().toString());  //发送验证码任务
                //发送请求之后设置为不可点击状态
                getAuthCodeButton.setEnabled(false);
                getAuthCodeButton.setText("正在获取");
                getAuthCodeButton.setBackgroundDrawable(PayUtils
                        .createPressedStateDrawable(0xFFC5051B, 0xFF5A5A5A));
                bindButton.setEnabled(false);
                bindButton.setBackgroundDrawable(PayUtils
                        .createPressedStateDrawable(0xFFC5051B, 0xFF5A5A5A));

            }
        } else if (v.getId() == 1056772) { //绑定确定（btn） logic

            // Submit path: all four fields are read even when the password area is hidden, and the
            // password values are replaced below when not needed.
            String account = this.accountInput.getText().toString();
            String authCode = this.authCodeInput.getText().toString();  //获取玩家输入的验证码
            String password = this.passwordInput.getText().toString();
            String confirmPassword = this.confirmPasswordInput.getText().toString();
            BindViewType type = (BindViewType) data;  //绑定操作类型
            if (validateAccount(type, account)) {//返回账户，手机与邮箱是否合法?

                if ((authCode == null) || authCode.equals("")) {//是否有验证码
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    //已登入且安全等级为0或5，或找回密码时，需要校验密码
                    if ((ZHLoginSDK.getInstance().getUserInfo() != null
                            && (ZHLoginSDK.getInstance().getUserInfo().secureLevel == 0
                            || ZHLoginSDK.getInstance().getUserInfo().secureLevel == 5))
                            || data == BindViewType.ForgotPwd) {
                        // The && short-circuits, so the confirmation is checked only after the
                        // first password passes, and at most one toast appears.
                        if (validatePassword(password, 0) && validatePassword(confirmPassword, passwordCheckMode)) {
                        } else {
                            return;
                        }
                    } else {
                        // When no password is required, nulls are passed so the manager receives
                        // no password.
                        password = null;
                        confirmPassword = null;
                    }
                    // The page type picks the manager, so the reset flow and the bind flow each
                    // report through their own listener methods.
                    if (data == BindViewType.ForgotPwd) {//忘记密码
                        forgotPwdManager = new PasswordForgotManager(context);  //创建找回密码任务
                        forgotPwdManager.forgotPassword(this, password, confirmPassword, authCode, account);  //执行找回密码任务
                    } else {//绑定账户操作
                        bindManager = new SafeUpManager(context);  //创建安全升级任务
                        bindManager.safeUp(this, password, confirmPassword, authCode, account, "1");  //执行安全升级任务
                    }
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Every task this page may have started is detached, so its callbacks no longer reach this
        // page, and the countdown is stopped.
        if (sendCodeManager != null) {
            sendCodeManager.removeListener(this);
        }
        if (bindManager != null) {
            bindManager.removeListener(this);
        }
        if (forgotPwdManager != null) {
            forgotPwdManager.removeListener(this);
        }
        if (bindProtocol != null) {
            bindProtocol.removeListener(this);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onPwdForgotFailed(ZHErrorInfo errorInfo) {
        // The error is shown only for ForgotPwd; unlike the other failure callbacks, the buttons
        // are not restored here.
        if (data == BindViewType.ForgotPwd) {
            CustomToast.makeText(context, errorInfo.desc, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onPwdForgotSuccess() {

        // The page is finished before the toast, which is raised on the same context.
        finish();
        if (data == BindViewType.ForgotPwd) {
            CustomToast.makeText(context, "找回密码成功", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSafeUpFailed(ZHErrorInfo errorInfo) {

        // Restores both buttons to enabled with the "again" label, so the user can request a new
        // code and submit again.
        getAuthCodeButton.setText(PayUtils.getLoginString(context,
                "zh_bind_getAuthCode_again"));
        getAuthCodeButton.setBackgroundDrawable(PayUtils
                .createPressedStateDrawable(0xFFC5051B, 0xFFF8302B));
        getAuthCodeButton.setEnabled(true);
        bindButton.setEnabled(true);
        bindButton.setBackgroundDrawable(PayUtils
                .createPressedStateDrawable(0xFFC5051B, 0xFFF8302B));
        CustomToast.makeText(context, errorInfo.desc, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onSafeUpSuccess(ZHUserInfo userInfo) {

        // The page is finished before the user-info request starts. This object stays its listener
        // and sets PrivilinMoney later in onResult.
        finish();

        // Kept in a field so onResult can recognise this task and onDestroy can detach it.
        bindProtocol = new GetUserInfoProtocol(context);
        bindProtocol.addListener(this);
        bindProtocol.requestUserInfo();

        if (data == BindViewType.ForgotPwd) {
            CustomToast.makeText(context, "密码修改成功", Toast.LENGTH_LONG).show();
        } else {
            CustomToast.makeText(context, "绑定成功", Toast.LENGTH_LONG).show();
        }
        // The current level is checked before setSecureLevel replaces it: an account that was at
        // level 0 also stores the entered account as its local user name, and reversing the order
        // would test the new level.
        int secure = userInfo.secureLevel;
        if (ZHLoginSDK.getInstance().getUserInfo().secureLevel == 0) {
            ZHLoginSDK.getInstance().getUserInfo().setLocalUserName(accountInput.getText().toString());
        }
        ZHLoginSDK.getInstance().getUserInfo().setSecureLevel(secure);
        // Saving runs on a separate thread, so the UI thread does not wait for it.
        new Thread(new UserInfoSaveTask()).start();

    }


    @Override
    public void onSendCodeFailed(ZHErrorInfo errorInfo) {
        // Same button restore as onSafeUpFailed, but the error is shown with a short system toast.
        getAuthCodeButton.setText(PayUtils.getLoginString(context,
                "zh_bind_getAuthCode_again"));
        getAuthCodeButton.setBackgroundDrawable(PayUtils
                .createPressedStateDrawable(0xFFC5051B, 0xFFF8302B));
        getAuthCodeButton.setEnabled(true);
        bindButton.setEnabled(true);
        bindButton.setBackgroundDrawable(PayUtils
                .createPressedStateDrawable(0xFFC5051B, 0xFFF8302B));
        Toast.makeText(context, errorInfo.desc, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onSendCodeSuccess() {
        // The countdown starts only after the server confirms the send; the code button stays
        // disabled here, and only the submit button is re-enabled.
        countDownTimer.start();
        bindButton.setEnabled(true);
        bindButton.setBackgroundDrawable(PayUtils
                .createPressedStateDrawable(0xFFC5051B, 0xFFF8302B));
    }


}
