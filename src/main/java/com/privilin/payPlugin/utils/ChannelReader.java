/*
 * Resolves the game's distribution channel string. It reads the HM_GAME_CHANNEL manifest
 * meta-data. When that value is missing, empty or "SDK", it takes the "channel" column of the
 * first row from one of two content providers, chosen by which companion package is installed. Any
 * exception is logged, and the value gathered up to that point is returned, so the result stays ""
 * when no step sets it.
 */
package com.privilin.payPlugin.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.content.CursorLoader;

import com.privilin.lib.Utils.Logger2;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.payPlugin.PayUtils;

public final class ChannelReader {

	private static final Uri CONTENT_URI = Uri.parse("content://me.privilin.www.provider/channels");
	private static final Uri CLOUD_CONTENT_URI = Uri.parse("content://me.privilin.www.veltefen.provider/channels");

	public static String getChannel(Context context) {
		String channel = "";

		// [优先规则]
		// 1. 从manifest中读取：HM_GAME_CHANNEL
		// 2. 渠道为空或为"SDK"时：已安装云玩则同步读取云玩的渠道，
		//    否则已安装海马玩则同步读取海马玩的渠道

		try {
			Logger2.debug("从manifest中获取channel");
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			if(appInfo.metaData != null){
				Object channelObj = appInfo.metaData.get("HM_GAME_CHANNEL");
				if(channelObj != null){
					// toString lets a numeric meta-data value count too: an integer 1001 becomes
					// "1001".
					channel = channelObj.toString();
				}
			}

			//优先判断是否有海马云玩
			boolean isSkycloudInstalled = PayUtils.isPackageInstalled(context, ZHLoginSDK.getInstance().privilinPackage);
			String skycloudChannel = null;
			// When cloud play is installed, privilin play is never consulted, even if cloud play's
			// provider has no channel.
			if(isSkycloudInstalled) {
				// Only an empty or "SDK" manifest value is overridden; any other manifest channel
				// wins even when a provider is present.
				if(channel == null || channel.equals("") || channel.equals("SDK")){
					Logger2.debug("从云玩获取channel");
					CursorLoader loader = new CursorLoader(context, CLOUD_CONTENT_URI, null, null, null, null);
					// loadInBackground runs the query on the calling thread, so this method blocks
					// until the provider answers.
					Cursor cursor = loader.loadInBackground();

					if (cursor != null && cursor.moveToFirst()) {
						skycloudChannel = cursor.getString(cursor.getColumnIndex("channel"));
					}
					else {
						// An empty or absent result still overwrites the channel with "", so a
						// manifest "SDK" becomes "" instead of surviving.
						skycloudChannel = "";
					}

					if (cursor != null) {
						cursor.close();
					}

					channel = skycloudChannel;
				}
			}
			//后判断海马玩
			else if(PayUtils.isPackageInstalled(context, ZHLoginSDK.getInstance().assistPackage)){
				if(channel == null || channel.equals("") || channel.equals("SDK")){
					Logger2.debug("从海马玩获取channel");

					String privilinChannel = null;
					CursorLoader loader = new CursorLoader(context, CONTENT_URI, null, null, null, null);
					Cursor cursor = loader.loadInBackground();

					if (cursor != null && cursor.moveToFirst()) {
						privilinChannel = cursor.getString(cursor.getColumnIndex("channel"));
					}
					else {
						privilinChannel = "";
					}

					if (cursor != null) {
						cursor.close();
					}

					channel = privilinChannel;
				}
			}

		} catch (Exception e) {
			Logger2.error("获取的channel错误:" + e);
		}

		Logger2.debug("最终获取的channel:" + channel);
		return channel;
	}
}
