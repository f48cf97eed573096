/*
 * Connects ShareSDK login and sharing to Lua. Numeric platform IDs from Lua are mapped to ShareSDK
 * platforms, and the listener setup and SDK call are posted to the UI thread of
 * iKillerAndroid.iKA, which init also uses to start the SDK. Results go back through
 * Utils.sendToLua using one static Lua handle that each login or share call overwrites, so a
 * callback from an earlier request reports to the most recently registered handle.
 */
package cn.ss911.android;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDKUtils {
    /**
     * Command names that Lua receives with a login result and a share result.
     */
    private final static String KEY_LOGIN_RESULT = "c_sharesdksdk_login";
    private final static String KEY_SHARE_RESULT = "c_sharesdk_result";

    /**
     * Shared by login and shareMessage; the last call decides which Lua function gets every later
     * callback.
     */
    private static int luaHandler = 0;

    /**
     * Maps 1 to SinaWeibo, 6 to QZone, 22 and 997 to Wechat, 23 and 37 to WechatMoments, and 24
     * and 998 to QQ; any other ID yields null.
     */
    private static Platform getPlatformByPlatId(int plat) {
        Platform platform = null;
        switch (plat) {
            case 1:
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
            case 6:
                platform = ShareSDK.getPlatform(QZone.NAME);
                break;
  case 22:
  case 997: //微信
	  platform = ShareSDK.getPlatform(Wechat.NAME);
	  break;
  case 23: //朋友圈
	  platform = ShareSDK.getPlatform(WechatMoments.NAME);
	  break;
  case 24:
  case 998: //QQ好友
	  platform = ShareSDK.getPlatform(QQ.NAME);
	  break;
  case 37:
	  platform = ShareSDK.getPlatform(WechatMoments.NAME);
	  break;
        }
        return platform;
    }
	public static void init() {
		ShareSDK.initSDK(iKillerAndroid.iKA);
	}

    public static void login(HashMap param) {
        String type = (String) param.get("scope");
        // Both luaFun and plat must be numeric strings; a missing or non-numeric value makes
        // Integer.parseInt throw before anything is registered.
        int luaFun = Integer.parseInt((String) param.get("luaFun"));
        final int plat = Integer.parseInt((String) param.get("plat"));

        luaHandler = luaFun;

        final Platform platform = getPlatformByPlatId(plat);
        // An unknown platform is only logged, and Lua receives no login result.
        if (platform == null) {
            Logger.e("empty plat:" + plat);
            return;
        }
        // Clears any stored account for the platform before authorising again.
        if (platform.getDb() != null) {
            platform.getDb().removeAccount();
        }
        iKillerAndroid.iKA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                        // A successful login reports uid, token and plat as a string; unionid is
                        // added only when the platform stored a non-empty value.
                        Map maps = new HashMap();
                        maps.put("cmd", KEY_LOGIN_RESULT);
                        maps.put("uid", platform.getDb().getUserId());
                        maps.put("token", platform.getDb().getToken());
                        maps.put("plat", "" + plat);
                        String unionId = (String) platform.getDb().get("unionid");
                        if (unionId != null && !"".equals(unionId)) {
                            maps.put("unionid", unionId);
                        }
                        Utils.sendToLua(luaHandler, maps);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Map maps = new HashMap();
                        maps.put("cmd", KEY_LOGIN_RESULT);
                        // On error Lua receives the throwable's localized message; on cancel, an
                        // empty "cancel" entry.
                        maps.put("error", throwable.getLocalizedMessage());
                        Utils.sendToLua(luaHandler, maps);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Map maps = new HashMap();
                        maps.put("cmd", KEY_LOGIN_RESULT);
                        maps.put("cancel", "");
                        Utils.sendToLua(luaHandler, maps);
                    }
                });
                platform.SSOSetting(false);  //设置false表示使用SSO授权方式
                platform.authorize();//要功能，不要数据
            }
        });
    }

    public static void shareMessage(HashMap param) {
        String title = (String) param.get("title");
        String text = (String) param.get("content");
        String imageUrl = (String) param.get("imageUrl");
        String imagePath = (String) param.get("imagePath");
        String siteUrl = (String) param.get("siteUrl");
        // luaFun and plat are parsed the same way as in login, so missing values throw here too.
        int luaFun = Integer.parseInt((String) param.get("luaFun"));
        final int plat = Integer.parseInt((String) param.get("plat"));
        final String type = (String) param.get("type");

        luaHandler = luaFun;

        // Share parameters are filled directly from the map, so a missing key passes null to the
        // matching setter.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setImagePath(imagePath);
        sp.setImageUrl(imageUrl);
        sp.setUrl(siteUrl);
        sp.setShareType(4);
        final Platform platform = getPlatformByPlatId(plat);
        if (platform == null) {
            // An unknown platform is only logged, and Lua gets no share result.
            Logger.e("empty plat:" + plat);
        } else {
            iKillerAndroid.iKA.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    platform.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                            // On success Lua receives the caller's own "type" string back; errors
                            // send "fail" and cancellation sends "cancel".
                            Utils.sendToLua(luaHandler, KEY_SHARE_RESULT, type);
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            throwable.printStackTrace();
                            Utils.sendToLua(luaHandler, KEY_SHARE_RESULT, "fail");
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            Utils.sendToLua(luaHandler, KEY_SHARE_RESULT, "cancel");
                        }
                    });
                    platform.share(sp);
                }
            });
        }

    }
}
