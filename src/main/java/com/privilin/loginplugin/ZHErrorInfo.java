/*
 * A plain serializable pair; toString prints both, e.g. ZHErrorInfo [code=1, desc=null].
 */
package com.privilin.loginplugin;

import java.io.Serializable;

/** 错误信息：错误码和描述，回调给游戏和 SDK 自己的界面 */
public class ZHErrorInfo implements Serializable {
	public int code;
	public String desc;

	@Override
	public String toString() {
		return "ZHErrorInfo [code=" + code + ", desc=" + desc + "]";
	}
}
