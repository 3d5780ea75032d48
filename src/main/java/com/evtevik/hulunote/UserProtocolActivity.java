/*
 * Shows a web page under a title bar, with the page address and title taken from the start bundle.
 * doBusiness reads fields set by initData and initView, so it must run after both.
 */
package com.evtevik.hulunote;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevik.base.BaseActivity;

public class UserProtocolActivity extends BaseActivity {

    private String fileUrl;
    private String title;

    private TextView titleView;
    private ImageButton backButton;
    private WebView protocolMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_user_protocol;
    }

    @Override
    public void initData(Bundle bundle) {
        // The keys must match those the launching screen puts in the bundle; an absent key leaves
        // the field null.
        fileUrl = bundle.getString("protocol_file_url");
        title = bundle.getString("protocol_title");
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        titleView = (TextView) findViewById(R.id.user_protocol_title);
        backButton = (ImageButton) findViewById(R.id.user_protocol_back);
        protocolMain = (WebView) findViewById(R.id.user_protocol_view);
    }

    @Override
    public void onDebouncingClick(View view) {
    }

    @Override
    public void doBusiness() {
        titleView.setText(title);
        // Routing the button through onBackPressed makes it close the screen the same way the
        // device back key does.
        backButton.setOnClickListener(view -> onBackPressed());
        protocolMain.loadUrl(fileUrl);
    }
}
