package com.evtevik.base;

import android.os.Bundle;
import android.view.View;

/**
 * UI控制类
 */
public interface IBaseView {

    /**
     * 初始化view的各种配置
     *
     * @param savedInstanceState bundle
     * @param view               视图View
     */
    void initView(Bundle savedInstanceState, View view);

    /**
     * 执行业务逻辑
     */
    void doBusiness();

    /**
     * 返回需要绑定的布局id
     *
     * @return 布局ID
     */
    int bindLayout();

    /**
     * 初始化数据
     * @param bundle Intent 传递来的 extras
     */
    void initData(Bundle bundle);

    /**
     * 初始化ContentView
     */
    void setContentView();

    /**
     * 点击事件
     * @param v View
     */
    void onDebouncingClick(View v);
}
