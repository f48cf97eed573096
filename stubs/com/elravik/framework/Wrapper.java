/*
 * Stand-in for the plug-in framework's Wrapper (the framework's library is not in this
 * repository). The channel id comes from assets/pluginConfig.properties ("channelId"); the system
 * property elravik.channelId, when set, takes its place for a run.
 */
package com.elravik.framework;

public class Wrapper {
	public static String getChannelId() {
		return System.getProperty("elravik.channelId", PluginWrapper.config.getProperty("channelId", "-1"));
	}
}
