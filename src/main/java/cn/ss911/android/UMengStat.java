/*
 * Exposes UMeng analytics calls to Lua, each reading a map of string values. strVal turns a
 * missing key into "", and intVal turns a missing or non-numeric value into the NONE sentinel;
 * several methods use those defaults to choose between SDK overloads. initUMeng sets the
 * per-channel app key and channel before starting UMGameAgent, and onPause and onResume forward
 * activity lifecycle events.
 */
package cn.ss911.android;

import android.app.Activity;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

public class UMengStat  extends UmengStatAbs 
{
	  /**
	   * Sentinel for an absent or unparseable integer; it matches the literal that intVal uses.
	   */
	  private static final int NONE = -7211111;
	 
	  public static void beginLogPageView(HashMap<String, String> paramMap)
	  {
	    String pageName = strVal(paramMap,"pageName");
	    MobclickAgent.onPageStart(pageName);
	  }
	 
	  /**
	   * A usable "coin" value reports a coin bonus, for example {"coin":"50","source":"2"} calls
	   * bonus(50, 2); without one, the item, amount and price overload is used instead.
	   */
	  public static void bonus(HashMap<String, String> paramMap)
	  {
	    int triggerId = intVal(paramMap,"source");
	    int coin = intVal(paramMap,"coin");
	    if (coin != NONE)
	    {
	      UMGameAgent.bonus(coin, triggerId);
	      return;
	    }
	    String item = strVal(paramMap,"item");
	    int amount = intVal(paramMap,"amount");
	    int price = intVal(paramMap,"price");
	    UMGameAgent.bonus(item, amount, price, triggerId);
	  }
	 
	  public static void buy(HashMap<String, String> paramMap)
	  {
	    String item = strVal(paramMap,"item");
	    int amount = intVal(paramMap,"amount");
	    int price = intVal(paramMap,"price");
	    UMGameAgent.buy(item, amount, price);
	  }
	  
	  public static void setCrashReportEnabled(HashMap<String, String> paramMap){
	  }
	 
	  public static void endLogPageView(HashMap<String, String> paramMap)
	  {
	    String pageName = strVal(paramMap,"pageName");
	    MobclickAgent.onPageEnd(pageName);
	  }
	 
	  /**
	   * A non-empty label sends a value event carrying that label, with millisecond defaulting to
	   * 1 when absent; with no label, a plain event is sent and millisecond is ignored.
	   */
	  public static void event(HashMap<String, String> paramMap)
	  {
	    String eventId = strVal(paramMap,"eventId");
	    String label = strVal(paramMap,"label");
	    int millisecond = intVal(paramMap,"millisecond");
	 
	    if (!"".equals(label))
	    {
	      Map<String, String> paramEvent = new HashMap<String, String>();
	       paramEvent.put("label", label);
	      if (millisecond == NONE)
	    	  {millisecond = 1;}
	      MobclickAgent.onEventValue(iKillerAndroid.iKA, eventId, paramEvent,millisecond);
	    }
	    else {
	      MobclickAgent.onEvent(iKillerAndroid.iKA, eventId);
	    }
	  }
	  
	  
	  /**
	   * A null channel falls back to iKillerAndroidAbs.getChannelName(); when the channel has no
	   * key in channelUmengKeys, the app key is not set here.
	   */
	  static void initUMeng(String channelId)
	  {
		if(channelId == null){
			channelId = iKillerAndroidAbs.getChannelName();
		}
	    
		String key =   iKillerAndroidAbs.channelUmengKeys.get(channelId);
		if(key!=null){
		    AnalyticsConfig.setAppkey(null,
					// 当前application 设为null
		    		key);
		}
		UMGameAgent.setDebugMode(false);
	    AnalyticsConfig.setChannel(channelId);
	 
	    UMGameAgent.init(iKillerAndroidAbs.iKA);
	    MobclickAgent.openActivityDurationTrack(false);
	  }
	 
	  /**
	   * A missing key parses the sentinel string and yields NONE; a non-numeric value prints the
	   * exception and also yields NONE, for example "abc" gives -7211111.
	   */
	  private static int intVal(HashMap<String, String> paramMap, String key)
	  {
		String val = paramMap.get(key);
	    if (val == null){
	    	val = "-7211111";
	    }
	    int ret = -7211111;
	    try{
	    	ret =  Integer.parseInt(val);
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	    return ret;
	  }
	  
	  public static void onKillProcess(){
		  MobclickAgent.onKillProcess(iKillerAndroid.iKA);
	  }
	  static void onPause(Activity act){
		  UMGameAgent.onPause(act);
	  }
	 static void onResume(Activity act){
		 UMGameAgent.onResume(act);
	  }
	 
	  /**
	   * Missing values are not filtered here, so NONE is passed straight to UMGameAgent.pay.
	   */
	  public static void pay(HashMap<String, String> paramMap)
	  {
	    int cash = intVal(paramMap,"cash");
	    int source = intVal(paramMap,"source");
	    int coin = intVal(paramMap,"coin");
	    UMGameAgent.pay(cash, coin, source);
	  }
	 
	  /**
	   * An empty or missing provider uses the one-argument sign-in; otherwise the provider is
	   * passed along with the puid.
	   */
	  public static void profileSignInWithPUID(HashMap<String, String> paramMap)
	  {
		String puid =   strVal(paramMap,"puid");
		String provider =  strVal(paramMap,"provider");
		if("".equals(provider)){
			 UMGameAgent.onProfileSignIn(puid);
		}else{
			UMGameAgent.onProfileSignIn(provider, puid);
		}
	  }
	 
	  public static void profileSignOff()
	  {
	    UMGameAgent.onProfileSignOff();
	  }
	 
	  public static void setUserLevelId(HashMap<String, String> paramMap)
	  {
	    int level = intVal(paramMap,"level");
	    UMGameAgent.setPlayerLevel(level);
	  }
	 
	  private static String strVal(HashMap<String, String> paramMap, String key)
	  {
	    String val = paramMap.get(key);
	    if (val == null) {
	      val = "";
	    }
	    return val;
	  }
	 
	  /**
	   * As in buy, a missing item becomes "" and missing numbers become NONE.
	   */
	  public static void use(HashMap<String, String> paramMap)
	  {
	    String item = strVal(paramMap,"item");
	    int amount = intVal(paramMap,"amount");
	    int price = intVal(paramMap,"price");
	    UMGameAgent.use(item, amount, price);
	  }
	  
	 
	  
	}
