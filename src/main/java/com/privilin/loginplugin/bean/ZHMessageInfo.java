/*
 * Serializable push message: an int id and type, a long pushTime and the ImageAndTextMessage it
 * carries. MessageBroadcast reads type and the nested message, and it passes the whole object to
 * ImageAndTextDialog as messageInfo.
 */
package com.privilin.loginplugin.bean;

import java.io.Serializable;

/** 初始化、登录时下发的推送消息 */
public class ZHMessageInfo implements Serializable {
	private int id;
	private int type;
	private long pushTime;
	private ImageAndTextMessage imageAndTextMessage;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getPushTime() {
		return pushTime;
	}

	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}

	public ImageAndTextMessage getImageAndTextMessage() {
		return imageAndTextMessage;
	}

	public void setImageAndTextMessage(ImageAndTextMessage imageAndTextMessage) {
		this.imageAndTextMessage = imageAndTextMessage;
	}
}
