/*
 * Base for the app's activities. onCreate drives a fixed setup order through the IBaseView hooks:
 * read intent extras, inflate the layout named by bindLayout, bind views, then run the screen
 * logic. mErrorAndStop is the shared flag that lets any step cut this short. It also wires
 * debounced clicks to onDebouncingClick and builds a two-button dialog.
 */
package com.evtevik.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evtevik.utilcode.util.ClickUtils;

/**
 * @description : Activity基类，所有Activity都要继承此类
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseView {
    public Activity mActivity; // 当前Activity
    protected boolean mErrorAndStop; // 捕获异常后直接收尾Activity
    public View mContentView;
    private final View.OnClickListener mClickListener = this::onDebouncingClick; // 防止快速操作,重复点击等事件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        // Each hook runs only while mErrorAndStop is still false. A hook that sets it skips every
        // later hook, and the activity is backed out with onBackPressed.
        if (!mErrorAndStop) {
            initData(getIntent().getExtras());
        }
        if (!mErrorAndStop) {
            setContentView();
        }
        if (!mErrorAndStop) {
            initView(savedInstanceState, mContentView);
        }
        if (!mErrorAndStop) {
            doBusiness();
        }
        if (mErrorAndStop) {
            onBackPressed();
        }
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void setContentView() {
        // 获取布局的id
        int bindLayout = bindLayout();
        // -1回调给子类自行处理,并且不会为setContentView()传initView()的参数
        if (bindLayout <= 0) {
            // mContentView stays null here, and that null is what initView receives.
            return;
        }
        mContentView = LayoutInflater.from(this).inflate(bindLayout, null);
        setContentView(mContentView);
    }

    /**
     * 防止快速点击等事件
     */
    public void applyDebouncingClickListener(View... views) {
        // Taps on the given views pass through ClickUtils' global debouncing to mClickListener,
        // which forwards them to onDebouncingClick; the views also shrink while pressed.
        ClickUtils.applyGlobalDebouncing(views, mClickListener);
        ClickUtils.applyPressedViewScale(views);
    }

    /**
     * 显示普通的对话框
     */
    protected void showNormalDialog(CharSequence title, CharSequence message,
                                    int okText, int cancelText, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(okText, listener);
        builder.setNegativeButton(cancelText, listener);
        // Both buttons share listener, so it tells them apart by which. A cancel by back or an
        // outside tap passes cancelText, the string resource id, as which, not a button constant.
        builder.setOnCancelListener(dialog -> listener.onClick(dialog, cancelText));
        builder.show();
    }
}
