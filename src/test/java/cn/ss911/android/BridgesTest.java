/*
 * Robolectric tests that start iKillerAndroid and drive its bridge helpers: Lua messaging,
 * clipboard, browser, orientation, audio, web views, analytics and push. Lua calls, analytics
 * events and push tags are held in static lists that persist between tests, so each test clears
 * what it checks before acting. Work that the helpers post to the main looper runs only when a
 * test idles the looper, so asserts on that work come after an idle.
 */
package cn.ss911.android;

import static cn.ss911.android.SFSClientTest.awaitLua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.privilin.loginplugin.views.LoginScreens;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.cocos2dx.lib.AudioEngine;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BridgesTest {

	/**
	 * Clears the recorded Lua calls and sets the Lua handler to 0 before launching the activity,
	 * so calls from an earlier test do not leak into this one.
	 */
	private static iKillerAndroid start() {
		Cocos2dxLuaJavaBridge.calls.clear();
		Utils.setLuaHandler(0);
		return Robolectric.setupActivity(iKillerAndroid.class);
	}

	@Test
	public void utilsOrientationAndMusic() throws Exception {
		iKillerAndroid game = start();
		// Sent while the handler is 0. The later empty check on calls shows it left nothing
		// behind.
		Utils.sendToLua(0, "dropped", "no handler yet");
		Utils.setLuaHandler(3);
		Utils.sendToLua(0, "hello", "world", "2");
		// awaitLua returns the message whose command is "hello", and its "obj" field holds the
		// first payload argument, "world".
		assertEquals("world", awaitLua("hello").getString("obj"));
		assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());

		Utils.copyToPasteboard("room 42");
		// The clipboard write is posted to the main looper, so the looper must be idled before the
		// clipboard is read.
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("room 42", clip.getPrimaryClip().getItemAt(0).getText().toString());

		Utils.openBrowser("http://127.0.0.1/notice");
		Intent browse = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://127.0.0.1/notice", browse.getDataString());

		Orientation.setScreenOrientationByTag(1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		Orientation.setScreenOrientationByTag(2);
		// Tag 2 followed by tag 7 ends in portrait orientation.
		Orientation.setScreenOrientationByTag(7);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());

		// Every media data source reports a 60000 ms duration and no preparation delay, so
		// playback of the temp file can start at once.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		AudioEngine.playBackgroundMusic("no-such-music.mp3", true);
		// A file that does not exist leaves the background volume at 0.
		assertEquals(0f, AudioEngine.getBackgroundVolume(), 0f);
		File music = File.createTempFile("bgm", ".mp3");
		new FileOutputStream(music).close();
		AudioEngine.playBackgroundMusic(music.getPath(), true);
		// 1.5 is outside the volume range, and the assert below shows it is clamped to 1.
		AudioEngine.setBackgroundVolume(1.5f);
		assertEquals(1f, AudioEngine.getBackgroundVolume(), 0f);
		AudioEngine.pauseBackgroundMusic();
		AudioEngine.resumeBackgroundMusic();
		AudioEngine.stopBackgroundMusic();
		AudioEngine.end();
		// end() returns the volume to 0 after the music was stopped.
		assertEquals(0f, AudioEngine.getBackgroundVolume(), 0f);

		Utils.finish();
		// finish is also posted to the main looper, so isFinishing is checked only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void webViewsOpenReportAndClose() throws Exception {
		iKillerAndroid game = start();
		ViewGroup root = (ViewGroup) game.getWindow().getDecorView();
		WebViewBridge.openWebView(6, "http://127.0.0.1/news", "A very long news title", "Back");
		shadowOf(Looper.getMainLooper()).idle();
		View layer = root.findViewWithTag(WebViewBridge.TAG);
		// Finds the first descendant of the tagged layer that is a WebView.
		WebView web = (WebView) LoginScreens.first(layer, WebView.class::isInstance);
		assertEquals("http://127.0.0.1/news", shadowOf(web).getLastLoadedUrl());
		// The page-finished callback is invoked by hand. The bridge answers by loading a
		// javascript: URL that passes document.title to the "HtmlViewer" interface.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/news");
		assertEquals("javascript:HtmlViewer.onPageLoad(document.title)", shadowOf(web).getLastLoadedUrl());
		((WebViewBridge.WebJSInterfaceListener) shadowOf(web).getJavascriptInterface("HtmlViewer")).onPageLoad("News");
		// A recorded call has the form "handler:json", and here handler 6 comes from the
		// openWebView call.
		assertEquals("6:{\"cmd\":\"WebViewCallBack\",\"obj\":\"News\"}", Cocos2dxLuaJavaBridge.calls.get(0));
		WebViewBridge.closeWebView();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(root.findViewWithTag(WebViewBridge.TAG));

		WebViewDlg.showDlg("http://127.0.0.1/help", "Help");
		shadowOf(Looper.getMainLooper()).idle();
		View dlg = root.findViewWithTag(WebViewBridge.TAG);
		assertEquals("Help", ((TextView) dlg.findViewById(R.id.ss_ttf_title)).getText().toString());
		assertEquals("http://127.0.0.1/help", shadowOf((WebView) dlg.findViewById(R.id.ss_webview)).getLastLoadedUrl());
		// No looper idle comes before the check, so the close button removes the tagged view
		// synchronously.
		dlg.findViewById(R.id.ss_web_close_btn).performClick();
		assertNull(root.findViewWithTag(WebViewBridge.TAG));
	}

	@Test
	public void statsAndPush() throws Exception {
		// The launch intent carries push extras, and the later pause and resume deliver their
		// custom content to Lua.
		ActivityController<iKillerAndroid> game = Robolectric.buildActivity(iKillerAndroid.class,
				new Intent().putExtra("xg_content", "gift").putExtra("xg_custom_content", "{\"id\":1}"));
		Cocos2dxLuaJavaBridge.calls.clear();
		// Both recorders are cleared before setup, so the expected event string starts with the
		// activity's own resume.
		MobclickAgent.events.clear();
		game.setup();
		HashMap<String, String> page = new HashMap<String, String>();
		page.put("pageName", "shop");
		UMengStat.beginLogPageView(page);
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("eventId", "win");
		event.put("label", "boss");
		UMengStat.event(event);
		// An empty label records the event as just "event win", with no map or count.
		event.put("label", "");
		UMengStat.event(event);
		UMengStat.endLogPageView(page);
		assertEquals("[resume, pageStart shop, event win {label=boss} 1, event win, pageEnd shop]",
				MobclickAgent.events.toString());

		// Called before registerXG, so no tag is stored.
		XGUtils.setXGPushTag("early");
		assertTrue(XGPushManager.tags.isEmpty());
		XGUtils.registerXG("udid-1");
		Utils.setXGPushTag("vip");
		Utils.setXGPushTag("guild");
		Utils.delXGPushTag("vip");
		assertEquals("udid-1", XGPushManager.registeredToken);
		assertEquals("[guild]", XGPushManager.tags.toString());
		Utils.setLuaHandler(8);
		// Pause and resume happen after handler 8 is set, and they hand the launch intent's custom
		// content to Lua as "xgpush".
		game.pause().resume();
		assertEquals("{\"id\":1}", awaitLua("xgpush").getString("customContent"));
		assertFalse(game.get().isFinishing());
	}
}
