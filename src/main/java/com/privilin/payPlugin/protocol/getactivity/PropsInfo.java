/*
 * Holds one prop's fields as plain Strings, with no checks or conversion. BaseRechargeView shows
 * the name and treats the prop as present only when its id is non-null and non-empty. It also
 * sends that id with the recharge.
 */
package com.privilin.payPlugin.protocol.getactivity;

import java.io.Serializable;

/**
 * 道具(充返卡)信息。随 Intent 的 "prop" 传递,故可序列化。
 */
public class PropsInfo implements Serializable {

	/**
	 * Fixed at 1, so a serialized object is accepted on reading while the class keeps this value;
	 * changing the fields incompatibly may need a new value.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String propsType;
	private String scale;
	private String rule;
	private String begin_time;
	private String time;
	private String state;
	private String count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPropsType(String propsType) {
		this.propsType = propsType;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
