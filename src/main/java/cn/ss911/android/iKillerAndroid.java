/*
 * The game activity: onCreate reads the channel id from Wrapper, resolves a channel name from
 * assets/platsConfig.xml, and passes it to initUMeng, and each overridden callback also calls
 * PluginWrapper. The channel name is cached in a static field after the first lookup, so
 * mAnyChannelId must be set before getAnyPlatChannelName first runs, or the default -1 lookup is
 * what stays cached.
 */
package cn.ss911.android;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.elravik.framework.PluginWrapper;
import com.elravik.framework.Wrapper;
import com.umeng.analytics.AnalyticsConfig;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class iKillerAndroid extends iKillerAndroidAbs {
	private static String mAnyChannelId = "-1";
	private static String mAnyChannelName = null;
	/**
	 * Example: for channel id 12 and an entry <plat id="12" umengKey="k">Name</plat>, it returns
	 * Name and sets k as the analytics app key; with no match it returns CH_12 and finishes the
	 * activity. Parse errors are printed and end the same way.
	 */
	public static String getAnyPlatChannelName() {
		if(mAnyChannelName != null) {
			return mAnyChannelName;
		}		
		InputStream inputStream = null;
		try {
			inputStream = iKA.getAssets().open("platsConfig.xml");
			XmlPullParserFactory fac = XmlPullParserFactory.newInstance();
			fac.setNamespaceAware(true);
			XmlPullParser parser = fac.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			while(parser.getEventType() != XmlPullParser.END_DOCUMENT) {	
				if(parser.getEventType() == XmlPullParser.START_TAG &&
						parser.getName().equals("plat")) {
					String pChannelId = parser.getAttributeValue(null,"id");
					String pUmengKey = parser.getAttributeValue(null, "umengKey");					
					// nextText reads the element text and leaves the parser on the end tag, so the
					// following next() moves past this entry.
					String pChannelName = parser.nextText();
					if(!mAnyChannelId.equals(pChannelId)) {
						parser.next();
						continue;
					}
					Logger.e("id:"+ pChannelId +" name:" + pChannelName);
					mAnyChannelName = pChannelName;
					if(pUmengKey != null) {
						Logger.e("umengkey:" + pUmengKey);
						AnalyticsConfig.setAppkey(null, pUmengKey);						
					}
					break;
				}	
				parser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();					
		} catch (XmlPullParserException e) {
			e.printStackTrace();				
		} catch (Exception e) {						
			e.printStackTrace();
		} finally {
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {					
					e.printStackTrace();
				}
			}
		}
		// The fallback name is cached too, so later calls return it without another lookup.
		if(mAnyChannelName == null) {
			mAnyChannelName = "CH_" + mAnyChannelId;
			Logger.e("not found the channel name for id:" + mAnyChannelId);
			String errMsg = "FINISH ACTIVITY!!!!! not found the channel name for id:" + mAnyChannelId;
			System.err.print(errMsg);
			iKA.finish();
		}
		return mAnyChannelName;
	}
	@Override
	public void init(FrameLayout rootView) {
		super.init(rootView);
		// The GL surface is handed to PluginWrapper here and again at the end of onCreate, each
		// time only if it exists.
		if (mGLSurfaceView != null) {
			PluginWrapper.setGLSurfaceView(mGLSurfaceView);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result and new-intent calls reach PluginWrapper before super, while pause, resume,
		// restart, stop and destroy call super first.
		PluginWrapper.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		isInitUMeng = false;
		isInitShareSDK = false;
		super.onCreate(savedInstanceState);
        Logger.setLogLevel(4);		
		PluginWrapper.init(this);
        mAnyChannelId = Wrapper.getChannelId();
		Logger.e("#####anyplat channelId:" + mAnyChannelId);
		String channelName = getAnyPlatChannelName();
		Logger.e("#####anyplat channelName:" + channelName);  
		initUMeng(channelName);
		if(mGLSurfaceView != null) {
			PluginWrapper.setGLSurfaceView(mGLSurfaceView);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PluginWrapper.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		PluginWrapper.onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PluginWrapper.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PluginWrapper.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PluginWrapper.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PluginWrapper.onStop();
	}
}
