/*
 * User-facing Chinese message strings for login state, order, network and server errors.
 * msgSessionExpired has the same text as the re-login dialog message in LogoutBroadcastReceiver
 * plus a final full stop, so editing one may call for a matching edit to the other.
 */
package com.privilin.loginplugin.constants;

public  final class Messages {

    public static String msgNotInitialized = "登录失败，程序未进行初始化";
    public static String msgAlreadyLoggedIn = "用户已经登陆，请先注销登陆";
    public static String msgNotLoggedIn = "用户未登录";
    public static String msgLoggingIn = "用户登录中";
    public static String msgOrderIdEmpty = "订单号为空";
    public static String msgOrderNotFound = "订单不存在";
    public static String msgCheckNetwork = "请检查网络是否连接";
    public static String msgServerException = "服务器异常";
    public static String msgServerError = "服务器发生错误";
    public static String msgOrderSubmitted = "订单已提交，请稍后手动刷新用户信息";
    public static String msgSessionExpired = "长时间未操作或已异地登录。";
    public static String msgPhoneRegisterFailed = "手机号一键注册失败";
    public static String msgUnknownError = "未知错误";
    public static String msgVoucherExpired = "代金券已过期！";

}
