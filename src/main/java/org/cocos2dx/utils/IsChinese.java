package org.cocos2dx.utils;

public class IsChinese {

	/** True when the text holds at least one Chinese (Han) character. */
	public static boolean isChinese(String text) {
		for (int i = 0; i < text.length(); ) {
			int codePoint = text.codePointAt(i);
			if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
				return true;
			}
			i += Character.charCount(codePoint);
		}
		return false;
	}
}
