/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper: it keeps each edit-box result the engine
 * would hand to its native text field, where a run can read it.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxHelper {
	/** Every result as "text|changed|event", oldest first. */
	public static final List<String> editTextResults = new ArrayList<String>();

	public static void setEditTextDialogResult(String text, boolean notify, boolean changed, String event) {
		editTextResults.add(text + "|" + changed + "|" + event);
		System.out.println("edit box <- " + text + " (" + event + ")");
	}
}
