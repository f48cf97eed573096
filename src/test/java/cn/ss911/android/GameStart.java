/*
 * Starts the game activity under Robolectric and prints what the start left: the channel id and
 * name, whether the activity is finishing, the calls queued for the scripts, the plug-in results
 * and the window's view tree. Nothing is asserted; the output is only for reading.
 */
package cn.ss911.android;

import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game's start under Robolectric (README: mvn -q -Pstart test). Not part of the test suite. */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() {
		// setup() runs the activity through create, start and resume before anything is read.
		ActivityController<iKillerAndroid> game = Robolectric.buildActivity(iKillerAndroid.class).setup();
		System.out.println("channel id: " + com.elravik.framework.Wrapper.getChannelId());
		System.out.println("channel name: " + iKillerAndroid.getAnyPlatChannelName());
		System.out.println("finishing: " + game.get().isFinishing());
		System.out.println("sent to the scripts: " + Cocos2dxLuaJavaBridge.calls);
		System.out.println("plug-in results: " + com.elravik.framework.UserWrapper.results + " "
				+ com.elravik.framework.IAPWrapper.results);
		print(game.get().getWindow().getDecorView(), "");
		// Pauses, stops and destroys in lifecycle order, so the activity's teardown runs before
		// the test ends.
		game.pause().stop().destroy();
	}

	/**
	 * Prints one line per view, depth first, indenting each level by two more spaces. An id is
	 * shown only when it is positive, and views that are not shown are marked hidden.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName()
				+ (view.getId() > 0 ? " #" + view.getId() : "") + (view.isShown() ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
