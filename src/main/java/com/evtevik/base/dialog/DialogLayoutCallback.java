package com.evtevik.base.dialog;

import android.view.View;
import android.view.Window;

/**
 * description：基于布局的Dialog回调接口。
 */
public interface DialogLayoutCallback {
    /**
     * 绑定 Layout
     */
    int bindLayout();

    /**
     * 初始化View相关
     */
    void initView(BaseDialogFragment dialogFragment, View v);

    /**
     * 绑定 Theme
     */
    int bindTheme();

    /**
     * 设置 Dialog 风格
     */
    void setWindowStyle(Window window);

    /**
     * 取消
     */
    void onCancel(BaseDialogFragment dialogFragment);

    /**
     * 消失时
     */
    void onDismiss(BaseDialogFragment dialogFragment);
}
