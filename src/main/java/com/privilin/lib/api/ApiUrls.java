package com.privilin.lib.api;

public final class ApiUrls {
	
	/**
	 * Every URL constant below is this prefix plus a path, fixed at class load; those ending in
	 * "=" expect a value appended, such as an order id. The system property privilin.baseUrl
	 * points it elsewhere (the server stand-in sets it to its loopback address).
	 */
	private static String baseUrl = System.getProperty("privilin.baseUrl", "https://api.gamesdk.example/");
	
	static {
		// 输入邮箱找回密码的URL
		String forgetPasswordUrl = baseUrl + "index.php?m=forget_password&a=set_login_name";
		// 登录ＷebView使用的URL
		String webLoginUrl = baseUrl + "index.php?m=web_view&a=login";
		
		// 取找回密码的链接地址
		String getForgetPasswordTitle = baseUrl + "index.php?m=forget_password&zhtitle=";
		
		// 获取强制更新列表
		String forceUp = baseUrl + "?m=api&a=forced_up&bundleID=";
	}

    // 支付链接，内购用
    public static final String dpayUrl = baseUrl + "wap_dpay.php?order_id=";

    // 检测更新与打开图标
    public static final String acUrl = baseUrl + "ac.php";

    // 支付（H5用）
    public static final String payUrl = baseUrl + "wap_pay.php?order_id=";

    // 订单验证
    public static final String notifyUrl = baseUrl + "notify.php";

    // 支付宝客户端支付
    public static final String alipayNotifyUrl = baseUrl + "notify_alipay.php";

    // VIP游戏页
    public static final String vipUrl = baseUrl + "index.php?m=web_view&a=vip&n=";

    // 首充双倍页
    public static final String payFaqUrl = baseUrl + "index.php?m=web_view&a=pay_faq";
}
