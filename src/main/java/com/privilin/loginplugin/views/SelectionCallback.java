package com.privilin.loginplugin.views;

/**
 * 定义回调接口
 */
public interface SelectionCallback {
    /**
     * 选择状态回调接口
     */
    void onSelectionChanged();
}
