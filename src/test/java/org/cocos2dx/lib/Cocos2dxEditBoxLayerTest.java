/*
 * Opens an edit box over the iKillerAndroid activity through Cocos2dxEditBoxLayer. The test checks
 * what each text change and the submit report to Cocos2dxHelper.editTextResults, where a moved box
 * lands, and that closing removes the layer.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.ss911.android.iKillerAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxEditBoxLayerTest {

	@Test
	public void editBoxReportsEachChangeAndTheSubmit() {
		iKillerAndroid game = Robolectric.setupActivity(iKillerAndroid.class);
		Cocos2dxHelper.editTextResults.clear();
		Cocos2dxEditBoxLayer.showEditText(game, "name", "", 0, 1, 1, 4, 160, 100, 90, 30, 0x336699);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		Cocos2dxEditBoxLayer layer = (Cocos2dxEditBoxLayer) content.findViewWithTag(Cocos2dxEditBoxLayer.TAG);
		EditText edit = (EditText) layer.getChildAt(0);

		edit.setText("abcdef");
		// "abcdef" is reported as abcd and four CJK characters come back as two, so one CJK
		// character counts as much as two ASCII ones against the box's limit.
		edit.setText("中文字符");
		assertEquals("中文", edit.getText().toString());
		edit.setText("abcd");
		// The done action reports the final text once more, with null in place of changedA, which
		// marks the submit.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("[abcd|true|changedA, 中文|true|changedA, abcd|true|changedA, abcd|true|null]",
				Cocos2dxHelper.editTextResults.toString());

		// A position is scaled by display width over 320; on a 480-pixel-wide display the scale is
		// 1.5, and a left margin of 150 becomes 225.
		float scale = game.getWindowManager().getDefaultDisplay().getWidth() / 320.0F;
		Cocos2dxEditBoxLayer.setEditBoxPosition(200, 100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Math.round(scale * 150), ((RelativeLayout.LayoutParams) edit.getLayoutParams()).leftMargin);
		assertEquals(0, Cocos2dxEditBoxLayer.getKeyboardHeight());

		// Closing returns true and removes the tagged layer; with no box open, a second close
		// returns false.
		assertTrue(Cocos2dxEditBoxLayer.closeEditKeyboard());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(content.findViewWithTag(Cocos2dxEditBoxLayer.TAG));
		assertFalse(Cocos2dxEditBoxLayer.closeEditKeyboard());
	}
}
