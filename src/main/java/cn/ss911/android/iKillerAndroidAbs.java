/*
 * Base game activity. onCreate publishes itself in iKA before the Cocos2dx setup runs, then hands
 * itself to Orientation and AudioEngine. It then starts UMeng and ShareSDK unless a subclass has
 * cleared isInitUMeng or isInitShareSDK first. Resume and pause are passed on to UMengStat and
 * XGUtils after the superclass call.
 */
package cn.ss911.android;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.AudioEngine;
import org.cocos2dx.lib.Cocos2dxActivity;

public class iKillerAndroidAbs extends Cocos2dxActivity {
	public static iKillerAndroidAbs iKA;
	/** Umeng app keys by channel name, for channels whose key is set in code. */
	public static Map<String, String> channelUmengKeys = new HashMap<String, String>();
	private static String channelName;
	protected boolean isInitUMeng = true;
	protected boolean isInitShareSDK = true;

	public static String getChannelName() {
		return channelName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		iKA = this;
		super.onCreate(savedInstanceState);
		Orientation.setMainActivity(this);
		AudioEngine.setContext(this);
		if (isInitUMeng) {
			initUMeng(null);
		}
		if (isInitShareSDK) {
			ShareSDKUtils.init();
		}
	}

	/**
	 * A null name leaves channelName as it was but is still passed on to UMengStat; onCreate's own
	 * call passes null.
	 */
	public void initUMeng(String name) {
		if (name != null) {
			channelName = name;
		}
		UMengStat.initUMeng(name);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengStat.onResume(this);
		XGUtils.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengStat.onPause(this);
		XGUtils.onPause(this);
	}
}
