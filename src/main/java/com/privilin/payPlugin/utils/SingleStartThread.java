/*
 * Thread whose startPay starts it only while it has never been started.
 */
package com.privilin.payPlugin.utils;

/**
 * 只启动一次的后台线程:重复调用 startPay 不会再启动。
 */
public abstract class SingleStartThread extends Thread {

	public final synchronized void startPay() {
		if (getState() == State.NEW) {
			start();
		}
	}
}
