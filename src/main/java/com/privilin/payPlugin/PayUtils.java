/*
 * Static helpers for the login and pay plugins: input validation, drawables built in code, device
 * and network probes, DES, triple-DES and RSA helpers, and the pay entry point. Validation methods
 * return an ArrayList whose first element is a Boolean; on failure a second element holds a
 * localized message fetched through getLoginString. appContext is shared static state that stays
 * null until a caller assigns it, and getConfirmTitle, getEnsureText and getCancelText read it.
 * pay either hands the order to the web pay manager or posts a PayDialogTask, then always posts a
 * FloatWindowTask to the activity's main looper.
 */
package com.privilin.payPlugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.privilin.lib.Utils.Logger2;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.algorithm.base64.Base64Encoder;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.resource.LocalizedStrings;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.transition.DeviceInfo;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.utils.PayType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.http.message.BasicNameValuePair;

/**
 * A final class with only static members; appContext is its only mutable state.
 */
public final class PayUtils {
    /**
     * 读取文字资源用的上下文
     */
    public static Context appContext = null;

    /**
     * MD5加密
     *
     * @param inputString 待加密的字符串
     * @return 加密后的字符串
     */
    public static String md5(String inputString) {
        // 加密后的字符串
        String encryptedValue = new String();

        // 声明加密对象
        MessageDigest messageDigest = null;

        // Only NoSuchAlgorithmException is caught, so a null inputString throws
        // NullPointerException out of this method.
        try {
            // 初始化
            messageDigest = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            messageDigest.update(inputString.getBytes());

            // 加密
            byte[] md5Bytes = messageDigest.digest();

            // 声明16进制字符串
            StringBuffer hexValue = new StringBuffer("");

            // 遍历字节数组
            for (int i = 0; i < md5Bytes.length; i++) {
                // 格式化字节值
                int val = ((int) md5Bytes[i]) & 0xff;

                // Pads single-digit values so each byte yields two hex characters: byte 0x0a gives
                // "0a", not "a", which keeps the result at 32 characters.
                if (val < 16) {
                    hexValue.append("0");
                }

                hexValue.append(Integer.toHexString(val));
            }

            encryptedValue = hexValue.toString();

        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }

        // If the digest lookup fails, encryptedValue keeps its initial value and that is returned
        // instead of a hash.
        return encryptedValue.toUpperCase();
    }

    /**
     * 判断字符串是否为手机号码
     *
     * @param str 要判断的字符串
     * @return 是否为手机号码
     */
    public static boolean isPhoneNumber(String str) {
        boolean isPhoneNumber = false;

        // This unbraced if governs only the assignment below, so null or empty input leaves the
        // flag false.
        if (str != null && !"".equals(str))

            isPhoneNumber = true;

        // The && short-circuits on a false flag, so length() is never called on null; e.g.
        // "12345678901" passes, while "1234567890" (10 digits) and "123-4567-8901" fail.
        isPhoneNumber = isPhoneNumber && isDigitsOnly(str) && str.length() == 11;

        return isPhoneNumber;
    }

    /**
     * 判断字符串是否符合email格式
     *
     * @param email 要判断的字符串
     * @return 是否为合法的email
     */
    public static boolean isEmail(String email) {
        if (isEmpty(email)) {
            return false;
        }

        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    /**
     * 判断字符串是否全为数字
     *
     * @param target
     * @return 是否全为数字
     */
    private static boolean isDigitsOnly(String target) {
        if (isEmpty(target)) {
            return false;
        }

        // matches() must cover the whole string and only ASCII 0-9 count, so "12a" fails.
        return Pattern.compile("[0-9]+").matcher(target).matches();
    }

    /**
     * 用户登陆名合法性
     *
     * @param userName 用户名
     */
    private static boolean isUserNameFormat(String userName) {
        if (isEmpty(userName)) {
            return false;
        }

        // Whole-string match of 4-20 ASCII letters or digits: "abc" is too short and "user_1"
        // fails on the underscore.
        String regex = "[A-Za-z0-9]{4,20}";
        return Pattern.compile(regex).matcher(userName).matches();
    }

    /**
     * 用户密码合法性
     *
     * @param password 用户密码
     */
    public static boolean isPasswordFormat(String password) {
        if (isEmpty(password)) {
            return false;
        }

        // 6-20 ASCII letters or digits; any symbol or space, as in "p@ssw0rd", fails.
        String regex = "[A-Za-z0-9]{6,20}";
        return Pattern.compile(regex).matcher(password).matches();
    }

    /**
     * 判断字符串是否为空或空串
     *
     * @param target 目标字符串
     * @return 字符串为空或空串则返回true
     */
    private static boolean isEmpty(String target) {
        return (target == null || "".equals(target));
    }

    /**
     * 根据指定URL加载图片
     *
     * @param url 图片地址
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        // The read blocks on the network, so on Android this cannot run on the main thread (the
        // platform raises NetworkOnMainThreadException there).
        try {
            URL httpUrl = new URL(url);

            HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();

            conn.setDoInput(true);

            conn.connect();

            InputStream is = conn.getInputStream();

            // decodeStream returns null for data it cannot decode; IOExceptions are printed and
            // also leave bitmap null.
            bitmap = BitmapFactory.decodeStream(is);

            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 将dp转换成px
     *
     * @param dp 输入的dp值
     * @param context 输入的上下文环境
     * @return 对应转换的px值
     */
    public static int dpToPx(int dp, Context context) {
        // applyDimension multiplies by display density and the cast truncates: 10dp at density 2.0
        // gives 20px, and 3dp at density 1.5 gives 4.5, which truncates to 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    
    /**
     * px 转换成dp
     * @param context
     * @param pxValue
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest value: 45px at density 2.0 is 22.5,
        // plus 0.5 is 23.0, so 23dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 创建矩形对象
     *
     * @param backgroundColor 背景颜色
     * @param style 填充、描边、或者是否都填充都描边
     */
    public static ShapeDrawable createRectDrawable(int backgroundColor, Paint.Style style) {
        // The shape has no intrinsic size and fills the bounds it is given; the 2px stroke width
        // only matters when style is STROKE or FILL_AND_STROKE.
        RectShape rect = new RectShape();

        // 创建形状
        ShapeDrawable rectDrawable = new ShapeDrawable(rect);

        // 设置颜色
        rectDrawable.getPaint().setColor(backgroundColor);

        // 设置样式，填充
        rectDrawable.getPaint().setStyle(style);

        // 设置宽度
        rectDrawable.getPaint().setStrokeWidth(2f);

        return rectDrawable;
    }

    /**
     * 创建圆角矩形对象
     *
     * @param backgroundColor 背景颜色
     * @param style 填充、描边、或者是否都填充都描边
     */
    public static ShapeDrawable createRoundRectDrawable(int backgroundColor, Paint.Style style, Context context) {
        // dp转换成px
        int round = PayUtils.dpToPx(3, context);

        // RoundRectShape takes eight values, an x and a y radius for each corner; all are 3dp in
        // pixels, e.g. 6px at density 2.0, and null inner arguments mean no inner cut-out.
        float outerRaduis[] = { round, round, round, round, round, round, round, round };

        // 创建圆角矩形
        RoundRectShape roundRect = new RoundRectShape(outerRaduis, null, null);

        // 创建形状
        ShapeDrawable roundRectDrawable = new ShapeDrawable(roundRect);

        // 设置颜色
        roundRectDrawable.getPaint().setColor(backgroundColor);

        // 设置样式，填充
        roundRectDrawable.getPaint().setStyle(style);

        // 设置宽度
        roundRectDrawable.getPaint().setStrokeWidth(2f);

        return roundRectDrawable;
    }

    /**
     * 将sp值按屏幕密度换算后转换成px
     * @param sp
     * @param context
     */
    public static int spToPx(int sp, Context context) {
        // The sp value is first scaled by 1.5/density and truncated, then multiplied by the scaled
        // density; at density 2.0 with font scale 1, 12sp gives (int)(18/2)=9, then 18px, about
        // 1.5 px per sp; at density 2.75 truncation turns 6.54 into 6 and yields 16px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                (int) (sp * 1.5 / context.getResources().getDisplayMetrics().density), context
                .getResources().getDisplayMetrics());
    }

    /**
     * 创建按钮对象
     *
     * @param style 填充、描边、或者是否都填充都描边
     */
    public static ShapeDrawable createButtonDrawable(Paint.Style style) {

        // The radii are raw pixels, not scaled by density, so the corner rounding has the same
        // pixel size on every screen.
        float outerRaduis[] = { 90, 90, 90, 90, 90, 90, 90, 90 };

        // 创建圆角矩形
        RoundRectShape roundRect = new RoundRectShape(outerRaduis, null, null);

        // 创建形状
        ShapeDrawable roundRectDrawable = new ShapeDrawable(roundRect);

        // 设置颜色
        roundRectDrawable.getPaint().setColor(0xff0400);

        // 设置样式，填充
        roundRectDrawable.getPaint().setStyle(style);

        // 设置宽度
        roundRectDrawable.getPaint().setStrokeWidth(2f);

        // 设置透明度
        roundRectDrawable.getPaint().setAlpha(255);

        // The colour literal has no alpha byte, so setColor leaves alpha at 0; the later
        // setAlpha(255) call is what makes the fill opaque.
        return roundRectDrawable;
    }

    /**
     * 按钮选择器
     *
     * @param unactivatedDrawable 未点击按钮背景
     * @param activatedDrawable 已点击按钮背景
     */
    public static StateListDrawable createCheckedSelector(Drawable unactivatedDrawable, Drawable activatedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // StateListDrawable uses the first entry whose states match, so checked+enabled must stay
        // before the enabled-only entry; a disabled view matches neither and draws nothing.
        stateListDrawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_enabled },
                activatedDrawable);

        stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, unactivatedDrawable);

        return stateListDrawable;
    }

    /**
     * 创建带选中的按钮选择器
     *
     * @param activatedDrawable 已点击状态
     * @param unactivatedDrawable 未点击状态
     * @param selectDrawable 获得焦点状态
     */
    public static StateListDrawable createPressedSelector(Drawable unactivatedDrawable,
                                                          Drawable activatedDrawable,
                                                          Drawable selectDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // Entries are tried in order, so a view that is pressed and focused at once shows the
        // pressed drawable.
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
                activatedDrawable);

        stateListDrawable.addState(new int[] { android.R.attr.state_focused }, selectDrawable);

        // An empty state set matches every state, so this default must come last or it would hide
        // the entries above.
        stateListDrawable.addState(new int[] {}, unactivatedDrawable);

        return stateListDrawable;
    }

    /**
     * 获得文字，取不到时返回"error"
     *
     * @param context
     * @param key
     */
    public static String getLoginString(Context context, String key) {
        // Looks the key up twice and returns the literal "error" instead of null when the key is
        // missing.
        return LocalizedStrings.getInstance(context).getString(key) == null ? "error" : LocalizedStrings.getInstance(
                context).getString(key);
    }

    /**
     * 设备参数
     *
     * @param deviceInfo
     */
    public static String encodeDeviceInfo(DeviceInfo deviceInfo) {
        // Eight slots in fixed order (device name, OS version, app versionName, channel, network
        // type, an empty slot, width, height); join keeps a separator for null or empty slots so
        // positions stay stable, e.g. "devA_&11_&2.1_&ch_&wifi_&_&1080_&1920".
        String content = join("_&", new String[] { deviceInfo.deviceName, deviceInfo.osVersion,
                ZHLoginSDK.getInstance().getAppInfo().versionName, ZHLoginSDK.getInstance().getChannel(),
                deviceInfo.networkType, "", deviceInfo.screenWidth + "",
                deviceInfo.screenHeight + "" });
        // The Base64 text comes from the default-charset bytes of the joined string.
        return new Base64Encoder().encode(content.getBytes());
    }

    /**
     * Returns null for a null or empty array; null or empty elements add nothing, but a separator
     * still follows every element except the last, so join(",", "a", null, "c") gives "a,,c".
     */
    private static String join(String separator, String... cs) {
        if (cs == null || cs.length == 0) {
            return null;
        }

        StringBuffer resultBuffer = new StringBuffer();
        int end = cs.length - 1;
        for (int i = 0; i < cs.length; i++) {
            String tmp = cs[i];
            if (tmp != null && tmp.length() != 0) {
                resultBuffer.append(tmp);
            }
            if (i != end) {
                resultBuffer.append(separator);
            }
        }

        return resultBuffer.toString();
    }

    /**
     * Checks the user name first and returns its failure list unchanged; only a valid name leads
     * to the password check, which attaches the login message key on failure.
     */
    public static ArrayList validateLogin(Context context, String userName, String password) {
        ArrayList validateUserNameResult = validateUserName(context, userName);
        // The cast unboxes the first element, which every validation list sets to a Boolean.
        if (!(Boolean) validateUserNameResult.get(0)) {
            return validateUserNameResult;
        } else {
            return validatePassword(context, password, "zh_login_ValidPwd");
        }
    }

    /**
     * Stricter than login: the name must be 4-20 letters or digits and not all digits, so email
     * addresses and 11-digit numbers that validateUserName accepts are rejected here.
     */
    public static ArrayList validateRegister(Context context, String userName, String password, String rePassword) {
        ArrayList<Object> resultList = new ArrayList<Object>();

        // 是否符合格式
        boolean valResult = isUserNameFormat(userName) && !isDigitsOnly(userName);

        resultList.add(valResult);

        if (!valResult) {
            resultList.add(getLoginString(context, "zh_regist_userName_illegal"));
        }

        // 符合格式
        if ((Boolean) resultList.get(0)) {
            // Clearing and then reassigning means the returned list is the new one from
            // validatePassword.
            resultList.clear();
            resultList = validatePassword(context, password, "zh_regist_ValidPwd");

            // When the password passes, its list is reused: it is cleared and refilled with the
            // confirmation outcome.
            if ((Boolean) resultList.get(0)) {
                resultList.clear();
                // password is non-null here because the format check rejects null; a null
                // rePassword counts as a mismatch.
                if ((rePassword != null) && (password.equals(rePassword))) {
                    resultList.add(true);
                } else {
                    resultList.add(false);
                    resultList.add(getLoginString(context, "zh_regist_pwdNotSame"));
                }
            }
        }

        return resultList;
    }

    /**
     * 验证修改密码的结果
     *
     * @param context 上下文环境
     * @param userName 用户名
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @param rePassword 确认密码
     */
    public static ArrayList validateResetPassword(Context context,
                                                  String userName,
                                                  String oldPassword,
                                                  String newPassword,
                                                  String rePassword) {
        // Checks run as name, old password under the login message, new password under the
        // register message, then confirmation; the first failure's list is returned, so the caller
        // gets one message at most.
        ArrayList validateUserNameResult = validateUserName(context, userName);
        if (!(Boolean) validateUserNameResult.get(0)) {
            return validateUserNameResult;
        }

        ArrayList valResult = validatePassword(context, oldPassword, "zh_login_ValidPwd");
        if (!(Boolean) valResult.get(0)) {
            return valResult;
        }

        valResult = validatePassword(context, newPassword, "zh_regist_ValidPwd");
        if (!(Boolean) valResult.get(0)) {
            return valResult;
        }

        // valResult holds the successful new-password list here; it is cleared and reused for the
        // confirmation outcome.
        valResult.clear();
        // newPassword passed the format check, so equals cannot be called on null.
        if ((rePassword != null) && (newPassword.equals(rePassword))) {
            valResult.add(true);
        } else {
            valResult.add(false);
            valResult.add(getLoginString(context, "zh_regist_pwdNotSame"));
        }

        return valResult;
    }

    /**
     * Accepts an email address, an 11-digit number, or 4-20 letters/digits; "ab" fails all three
     * and gets the nameNotLegal message.
     */
    private static ArrayList validateUserName(Context context, String userName) {
        ArrayList<Object> resultList = new ArrayList<Object>();
        // 符合email或手机号
        if (isEmail(userName) || isPhoneNumber(userName)) {
            resultList.add(true);
        }
        // 符合用户登陆名格式
        else if (isUserNameFormat(userName)) {
            resultList.add(true);
        } else {
            resultList.add(false);
            resultList.add(getLoginString(context, "zh_login_nameNotLegal"));
        }
        return resultList;
    }

    /**
     * key picks which localized message is attached on failure, letting login and register share
     * one 6-20 character rule.
     */
    private static ArrayList validatePassword(Context context, String password, String key) {
        ArrayList<Object> resultList = new ArrayList<Object>();
        // 符合密码格式
        if (isPasswordFormat(password)) {
            resultList.add(true);
        }

        else {
            resultList.add(false);
            resultList.add(getLoginString(context, key));
        }

        return resultList;
    }

    public static String getConfirmTitle() {
        // Uses the static appContext, so that field needs a context before this and the two
        // getters below run.
        return getLoginString(appContext, "confirm_title");
    }

    public static String getEnsureText() {
        return getLoginString(appContext, "ensure");
    }

    public static String getCancelText() {
        return getLoginString(appContext, "cancel");
    }

    public static ColorStateList createButtonColorList() {
        // new int[2][1] creates rows that are replaced right away; only the outer length of 2
        // matters.
        int[][] state = new int[2][1];

        // 按下
        state[0] = new int[] { android.R.attr.state_pressed };

        // 可用
        state[1] = new int[] { android.R.attr.state_enabled };

        // Colours pair by index with the state rows: white while pressed, dark grey while enabled;
        // the pressed row comes first, so it wins when both apply.
        int[] color = new int[] { 0xffffffff, 0xff333333 };

        ColorStateList colorList = new ColorStateList(state, color);

        return colorList;
    }

    /**
     * All values are raw pixels; callers needing density-independent sizes convert with dpToPx
     * first.
     */
    public static GradientDrawable createStrokeDrawable(int strokeWidth, int color, int backgroundColor, int raduis) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadius(raduis);
        gradientDrawable.setStroke(strokeWidth, color);
        return gradientDrawable;
    }

    /**
     * 
     * @param scrolledColor 按下后的颜色
     * @param color 默认颜色
     */
    public static StateListDrawable createPressedStateDrawable(int scrolledColor, int color) {
        // Both drawables share this one shape; the radius is a fixed 8px, not scaled by density.
        final RoundRectShape rr = new RoundRectShape(
                new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, null, null); //四个角都是相等的值8

        ShapeDrawable sd1 = new ShapeDrawable(rr);
        sd1.getPaint().setColor(scrolledColor);
        sd1.getPaint().setStyle(Paint.Style.FILL);

        ShapeDrawable sd2 = new ShapeDrawable(rr);
        sd2.getPaint().setColor(color);
        sd2.getPaint().setStyle(Paint.Style.FILL);
        StateListDrawable sld = new StateListDrawable();
        int pressed = android.R.attr.state_pressed;
        // pressed+enabled comes first and the empty fallback last, because the first matching
        // entry is used.
        sld.addState(new int[] { pressed, android.R.attr.state_enabled }, sd1);
        sld.addState(new int[] {}, sd2); // 默认状态下的Drawable

        return sld;
    }

    /**
     * 设备硬件信息
     */
    public static String encodeOrderParams(DeviceInfo deviceInfo) {
        // Seven slots (imei, SIM serial, empty, MAC, serial, empty, empty) joined by "_&"; empty
        // trailing slots still get separators, giving "i_&s_&_&m_&r_&_&" before Base64.
        String content = join("_&", new String[] { deviceInfo.imei, deviceInfo.simSerial, "", deviceInfo.macAddress,
                deviceInfo.serial, "", "" });

        return new Base64Encoder().encode(content.getBytes());
    }

    /*
     * 拼接参数
     */
    public static String joinWithTab(String... params) {
        // params[0] is read unconditionally, so at least one argument is required; a null element
        // is appended as the text "null", and ("a","b") gives "a\tb".
        String paramList = params[0];

        for (int i = 1; i < params.length; i++) {
            paramList += "\t" + params[i];
        }

        return paramList;
    }

    /**
     * 判断是否为cloud版本：读取/system/hmcp-info的第一行，内容为cloud时为cloud版本
     *
     * @return 是否为cloud， true：是
     * 反之为false
     */
    public static boolean isCloudDevice() {
        // A missing file gives false after a debug log; otherwise only the first line is compared,
        // exactly and case-sensitively.
        String content = "";

        String filePath = "/system/hmcp-info";

        File file = new File(filePath);

        if (!file.exists()) {
            Logger2.debug("没有该文件:" + file.getPath());
            return false;
        }

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            // readLine returns null for an empty file, and "cloud".equals(null) is false; if
            // reading throws, content keeps its initial value and the result is also false.
            content = br.readLine();
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "cloud".equals(content);
    }

    /**
     * 判断是否使用的assist的sdk
     *
     * @param context 上下文环境，用来获取app的包名
     * @return true是， 反之为false
     */
    public static boolean isAssistApp(Context context) {
        String packageName = context.getPackageName();
        // True only when the host package exactly equals one of these two fixed names.
        boolean result = "me.privilin.androidassist".equals(packageName) || "com.android.launcher".equals(packageName);

        Logger2.debug("package name:" + packageName);
        Logger2.debug("result:" + result);

        return result;
    }

    /**
     * 判断是否使用的sdk的应用
     * @param context
     */
    public static boolean isSdkPackage(Context context) {
        String packageName = context.getPackageName();
        // Unlike isAssistApp, the names come from the ZHLoginSDK singleton; assistPackage is
        // dereferenced first, so it must be non-null.
        boolean result = ZHLoginSDK.getInstance().assistPackage.equals(packageName)
           || ZHLoginSDK.getInstance().privilinPackage.equals(packageName);

        Logger2.debug("package name:" + packageName);
        Logger2.debug("result:" + result);

        return result;
    }

    /**
     * 获取网络类型：wifi、3g，其他返回类型编号，无网络返回空串
     *
     * @param context
     */
    public static String getNetworkType(Context context) {
        String string = "";
        // Returns "wifi", "3g" for any mobile connection whatever its generation, the numeric type
        // as text for other network types, and an empty string when no network is active.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            // 获取网络类型
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {//wifi
                string = "wifi";
            } else if (type == ConnectivityManager.TYPE_MOBILE) {//移动网络
                string = "3g";
            }else {
                string = type+"";
            }
        }
        return string;
    }


    public static void launchApp(Context context, String result, String packageName) {
        // The launched app receives result in the "result" extra; FLAG_ACTIVITY_NEW_TASK is needed
        // because context may not be an Activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        intent.putExtra("result", result);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 启动loadingBar动画
     *
     * @param loadingBar 加载条
     */
    public static void startLoading(Context context, ProgressBar loadingBar) {
        // Rotates about the view's own centre (0.5 of width and height) once per second,
        // restarting forever, on top of the indeterminate drawable loaded by asset name.
        RotateAnimation animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, .5f,
                RotateAnimation.RELATIVE_TO_SELF, .5f);

        animation.setDuration(1000);
        animation.setRepeatCount(RotateAnimation.INFINITE);
        animation.setRepeatMode(RotateAnimation.RESTART);
        loadingBar.setIndeterminateDrawable(ResourceLoader.getInstance(context).getDrawable("loading.png"));
        loadingBar.startAnimation(animation);
    }

    public static void startLogin(OnLoginListener listener, Context context) {
        ZHLoginSDK.getInstance().login(listener, context);
    }

    /**
     * Null is ignored and any close failure is only printed, so both overloads can be called from
     * finally blocks without their own try.
     */
    public static void closeStream(InputStream is) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void closeStream(OutputStream os) {
        try {
            if (os != null) {
                os.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 键和值都不为空时添加请求参数
     */
    public static void addParam(List list, String key, String value) {
        BasicNameValuePair pair = null;
        // A null or empty key or value adds nothing, so optional fields are left out of the
        // request rather than sent blank.
        if (key != null && key.length() != 0 && value != null && value.length() != 0) {
            pair = new BasicNameValuePair(key, value);
        }
        if (pair != null) {
            list.add(pair);
        }
    }

    /**
     * 键和值都不为空时添加Base64编码后的请求参数
     */
    public static void addEncodedParam(List list, String key, String value) {
        BasicNameValuePair pair = null;
        if (key != null && key.length() != 0 && value != null && value.length() != 0) {
            // Only the value is Base64-encoded, from its default-charset bytes; the key is added
            // as is.
            String encodedValue = new Base64Encoder().encode(value.getBytes());
            pair = new BasicNameValuePair(key, encodedValue);
        }
        if (pair != null) {
            list.add(pair);
        }
    }

    /*
     * 打开浏览器
     */
    public static void openUrl(Context context, String downUrl) {
        // Null or empty URLs are ignored; NEW_TASK lets a non-Activity context start the viewer.
        if (downUrl == null || "".equals(downUrl))
            return;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(downUrl);
        intent.setData(content_url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 创建可修改边框的图形
     * @param linePx 边框像素大小
     * @param radius 边框弧度
     */
    public static GradientDrawable createCornerDrawable(int linePx, int radius) {
        //linePx边框大小,radius边框弧度
        float[] outerR = new float[]{radius, radius, radius, radius, 0f, 0f, radius, radius};
        // Radii pairs run top-left, top-right, bottom-right, bottom-left, so the bottom-right
        // corner stays square while the other three use radius; the fill is white and the stroke a
        // fixed opaque colour.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadii(outerR);
        gradientDrawable.setStroke(linePx, 0xfffe8f00);
        return gradientDrawable;
    }

    // 读取/proc/version获取内核版本
    public static String getKernelVersion() {
        String kernelVersion = "Unavailable";
        try {
            // The 256-char buffer holds the single line read; the inner finally closes the reader
            // even if readLine throws.
            BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/version"), 256);
            String info;
            try {
                info = bufferedReader.readLine();
            } finally {
                bufferedReader.close();
            }
            String procVersionStr;
            String PROC_VERSION_REGEX = "\\w+\\s+\\w+\\s+([^\\s]+)\\s+\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" +
                    "\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+([^\\s]+)\\s+(?:PREEMPT\\s+)?(.+)";
            Pattern p = Pattern.compile(PROC_VERSION_REGEX);
            Matcher m = p.matcher(info);
            if (!m.matches()) {
                kernelVersion = "Unavailable";
            } else if (m.groupCount() < 4) {
                kernelVersion = "Unavailable";
            } else {
                procVersionStr = (m.group(1) + "\n" +// kernel version
                        m.group(2) + " " +            // user@host
                        m.group(3) + "\n" +         // #build
                        m.group(4));                // date
                kernelVersion = procVersionStr;
            }
        } catch (IOException e) {
        }
        // Any IOException, or a line that does not match, leaves the value "Unavailable".
        return kernelVersion;
    }
    
    /**
     * Cipher "DES" uses the provider's default mode and padding; DESKeySpec reads the first 8 key
     * bytes and throws for shorter keys, and that error is printed and gives null; null input
     * returns null without using the key.
     */
    private static byte[] desEncrypt(byte[] key, byte[] input) {
        byte[] result = null;
        if (input != null) {
            SecureRandom random = new SecureRandom();
            try {
                DESKeySpec spec = new DESKeySpec(key);
                SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
                SecretKey secretKey = factory.generateSecret(spec);
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, random);
                result = cipher.doFinal(input);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Uses the same key handling and cipher name as desEncrypt, so it reverses it with the same
     * key; any decryption failure is printed and gives null.
     */
    private static byte[] desDecrypt(byte[] key, byte[] input) {
        byte[] result = null;
        if (input != null) {
            try {
                SecureRandom random = new SecureRandom();
                DESKeySpec spec = new DESKeySpec(key);
                SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
                SecretKey secretKey = factory.generateSecret(spec);
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.DECRYPT_MODE, secretKey, random);
                result = cipher.doFinal(input);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * des编码
     * @param key 对称密钥
     * @param source 要编码的数据
     * @return 编码结果
     */
    public static String encode(String key, String source) {
        // Null or empty source returns null; key and source bytes use the default charset, and
        // Base64.DEFAULT adds line breaks every 76 characters and a trailing newline.
        String result = null;
        if (source != null && source.length() != 0) {
            byte[] k = key.getBytes();
            byte[] s = source.getBytes();

            byte[] encryptedBytes = desEncrypt(k, s);
            result = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        }
        return result;
    }

    /**
     * des解码
     * @param key 对称密钥
     * @param source 要解码的数据
     * @return 解码结果
     */
    public static String decode(String key, String source) {
        String result = null;
        if (source != null && source.length() != 0) {
            // decode accepts the line breaks that encode produces; malformed Base64 makes
            // Base64.decode throw IllegalArgumentException, which this method does not catch.
            byte[] src = Base64.decode(source, Base64.DEFAULT);
            byte[] k = key.getBytes();
            byte[] tmp = desDecrypt(k, src);
            // A failed decryption returns null rather than a partial string.
            result = tmp == null ? null : new String(tmp);
        }
        return result;
    }

    /**
     * Triple-DES with ECB and PKCS5 padding; DESedeKeySpec needs at least 24 key bytes; unlike the
     * DES helpers, any failure, checked ones included, is rethrown unchanged through sneakyThrow.
     */
    public static String desedeEncrypt(byte[] key, byte[] input) {
        Base64Encoder encoder = new Base64Encoder();
        try {
            DESedeKeySpec spec = new DESedeKeySpec(key);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("desede");
            SecretKey secretKey = factory.generateSecret(spec);
            Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return encoder.encode(cipher.doFinal(input));
        } catch (Exception ex) {
            // 原样抛出异常，不做包装
            throw PayUtils.<RuntimeException>sneakyThrow(ex);
        }
    }

    /**
     * RSA私钥签名
     * @param content 要签名的原文
     * @param privateKey 私钥
     * @return 签名字符串
     */
    public static String signWithPrivateKey(String content, String privateKey) {
        String result = null;
        try {
            // The privateKey text goes through a_2.decode to PKCS#8 bytes; content is signed as
            // UTF-8 with SHA1WithRSA and the signature goes back through a_2.encode; any failure
            // is printed and returns null.
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(com.alipay.android.app.a.a_2.decode(privateKey));
            KeyFactory factory = KeyFactory.getInstance("RSA");
            PrivateKey priKey = factory.generatePrivate(spec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));
            byte[] signed = signature.sign();
            String signedString = com.alipay.android.app.a.a_2.encode(signed);
            result = signedString;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * RSA 公钥验签
     * @param source 原文
     * @param sign 签名
     * @param publicKey 公钥
     * @return 验签结果.
     */
    public static boolean verifySignature(String source, String sign, String publicKey) {
        boolean result = false;
        try {
            // Mirrors signWithPrivateKey with an X.509 public key and the same algorithm and UTF-8
            // bytes; any exception, such as a malformed key or signature, yields false.
            KeyFactory factory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = com.alipay.android.app.a.a_2.decode(publicKey);
            PublicKey pubKey = factory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature sig = Signature.getInstance("SHA1WithRSA");
            sig.initVerify(pubKey);

            sig.update(source.getBytes("utf-8"));
            result = sig.verify(com.alipay.android.app.a.a_2.decode(sign));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static void hideKeyboard(View v) {
        if (v != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly; a null view
            // is ignored.
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo info = null;
        try {
    		// getPackageInfo throws NameNotFoundException for an absent package, so info stays
    		// null and the result is false.
    		info = context.getPackageManager().getPackageInfo(packageName, 0);
    	} catch (PackageManager.NameNotFoundException ex) {
    		// ignore
    	}
        return info != null;
    }

    /**
     * 判断是否需要强制更新
     * @param context 上下文环境
     * @param testValue 后台返回的最低版本值
     * @return 是否需要强制更新，如果返回true，则需要强制更新.否则不需要强制更新
     */
    public static boolean needsUpdate(Context context, String testValue) {
        // Null or empty testValue means no forced update; any exception while reading or parsing
        // is printed and also gives false.
        boolean result = false;
        if (testValue != null && !"".equals(testValue)) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (pInfo != null) {
                    String nativeValue = pInfo.versionName;
                    String[] nativeArray = nativeValue.split("\\.");
                    String[] testArray = testValue.split("\\.");
                    // Compares from the left over the parts of testValue only, so extra installed
                    // parts are ignored: installed "1.2.1" against "1.2" gives false.
                    for (int i = 0; i < testArray.length; i++) {
                        // Missing installed parts count as 0, so installed "1.2" against "1.2.1"
                        // gives 0 < 1 and true.
                        int nativeTmp = i < nativeArray.length ? parseVersionPart(nativeArray[i]) : 0;
                        int testTmp = Integer.parseInt(testArray[i]);
                        // The first differing part decides: installed "1.2.9-beta" against "1.3"
                        // gives 2 < 3 and true, while "2.0" against "1.9" stops at 2 > 1 and gives
                        // false.
                        if (nativeTmp <= testTmp) {
                            if (nativeTmp < testTmp) {
                                result = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Keeps only the leading digits: "9-beta" gives 9, while "rc1" and "" give 0.
     */
    private static int parseVersionPart(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    public static void  pay(ZHPayOrderInfo poi, Activity activity, OnPayListener payListener){
    	Handler mHandler = new Handler(activity.getMainLooper());
    	// The web flow runs unless all three hold: getAliNoPwdAuth is "1", the price is not above
    	// the ALI_MM limit (a price equal to the limit still qualifies), and the hide list
    	// contains ALI_MM.
    	if(!"1".equals(ZHUserInfo.getInstance().getAliNoPwdAuth())||poi.goodPrice>PayType.ALI_MM.getLimit()||!PayType.getHideList().contains(PayType.ALI_MM)){
    		PayManager.getInstance().getWebPayManager().pay(poi, activity, payListener);
    	}else{
    		// Cloud devices always take the web flow, even when the dialog conditions hold.
    		if (isCloudDevice()) {
    			PayManager.getInstance().getWebPayManager().pay(poi, activity, payListener);
    		} else {	
    			// The dialog is built on the main thread through the handler, whatever thread pay
    			// was called from.
    			mHandler.post(new PayDialogTask(activity, poi, payListener));
    		}
    	}
		// Posted on every path; a handler runs posts in order, so on the dialog path the refresh
		// runs after the dialog task.
		mHandler.post(new FloatWindowTask());
    }

    /**
     * The cast to T is erased at run time, so the original Throwable propagates unchanged; the
     * RuntimeException return type only lets callers write throw so the compiler sees the path
     * end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
