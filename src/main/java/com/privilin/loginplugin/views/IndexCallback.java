package com.privilin.loginplugin.views;

/**
 * 索引回调接口
 */
public interface IndexCallback {
    /**
     * 索引变化回调接口
     *
     * @param index 索引
     */
    void onIndexChanged(int index);
}
