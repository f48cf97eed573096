package com.privilin.loginplugin.views;

/**
 * 定义刷新接口
 */
public interface RefreshListener {
    /**
     * 刷新回调方法
     */
    void onRefresh();

    /**
     * 加载更多回调方法
     */
    void onLoadMore();

}
