/*
 * Presents a payment picker: three buttons choose a plan, and a pay button asks the server for a
 * WeChat prepay order and hands it to the WeChat SDK. Builder does all the wiring. Its constructor
 * inflates the layout into a new PaymentDialog, keeps the chosen amount in state and highlights
 * the tapped plan. create() finishes the dialog and links it back to the Builder. On pay, the
 * application's token goes in a header, and the server's nonce, timestamp and prepay id are copied
 * into a PayReq. The request is then signed with the merchant key from resources and sent, and the
 * dialog closes only when no exception or error key occurred.
 */
package com.evtevik.hulunote.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.R;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;
import com.github.wxpay.sdk.WXPayConstants;
import com.github.wxpay.sdk.WXPayUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

public class PaymentDialog extends Dialog {

    public PaymentDialog(@NonNull Context context) {
        super(context);
    }

    public PaymentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public PaymentDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * Points back to the Builder that made this dialog; assigned in Builder.create().
     */
    private Builder innerBudiler;


    /**
     * Holds the views and the current selection. Each Builder makes one dialog in its constructor,
     * so calling create() again returns that same instance.
     */
    public static class Builder {


        /**
         * Plan amounts. The chosen one is stored in state and sent as total_fee; PAY_TEST is the
         * smallest, 1.
         */
        public final static int PAY_5YEAR = 59800;
        public final static int PAY_YEAR = 21800;
        public final static int PAY_TEST = 1;


        GlobalContextApplication app;
        /**
         * 0 until a plan button is tapped, afterwards one of the PAY_ constants.
         */
        int state;

        Button testButton;
        Button yearButton;
        Button year5Button;
        Button wechatPayButton;

        View layout;
        PaymentDialog dialog;


        public Builder(Context ctx, GlobalContextApplication app) {
            state = 0;// 什么都没选
            this.app = app;
            // Made here rather than in create() so the layout and listeners can be attached before
            // create() is called.
            dialog = new PaymentDialog(ctx, R.style.custom_input_dialog);
            LayoutInflater inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; the LayoutParams given to addContentView below supply full
            // width and content height.
            layout = inflater.inflate(R.layout.payment_pay_dialog, null, false);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            testButton = layout.findViewById(R.id.payment_pay_test_button);
            yearButton = layout.findViewById(R.id.payment_pay_year_button);
            year5Button = layout.findViewById(R.id.payment_pay_5year_button);
            wechatPayButton = layout.findViewById(R.id.payment_pay_wechat);

            // Each plan button records its amount and repaints all three backgrounds, orange for
            // itself and plain for the other two, so only one plan looks selected.
            testButton.setOnClickListener((x) -> {
                state = PAY_TEST;
                testButton.setBackground(AppCompatResources.getDrawable(app, R.drawable.circle_square_backend2_orange));
                yearButton.setBackground(AppCompatResources.getDrawable(app, R.drawable.circle_square_backend2));
                year5Button.setBackground(AppCompatResources.getDrawable(app, R.drawable.circle_square_backend2));
            });

            yearButton.setOnClickListener((x) -> {
                state = PAY_YEAR;
                testButton.setBackground(AppCompatResources.getDrawable(app, R.drawable.circle_square_backend2));
                yearButton.setBackground(AppCompatResources.getDrawable(app, R.drawable.circle_square_backend2_orange));
                year5Button.setBackground(AppCompatResources.getDrawable(app, R.drawable.circle_square_backend2));
            });

            year5Button.setOnClickListener((x) -> {
                state = PAY_5YEAR;
                testButton.setBackground(AppCompatResources.getDrawable(app, R.drawable.circle_square_backend2));
                yearButton.setBackground(AppCompatResources.getDrawable(app, R.drawable.circle_square_backend2));
                year5Button.setBackground(AppCompatResources.getDrawable(app, R.drawable.circle_square_backend2_orange));
            });

            wechatPayButton.setOnClickListener((x) -> {
                // With no plan chosen the tap is ignored and no message is shown.
                if (state == 0) {
                    return;
                }
                // Everything from the first toast to dismiss() runs in the runnable given to
                // ThreadUtils.onThreadLooper. Any exception inside, from the HTTP call, the casts
                // or signing, ends in the red failure toast and leaves the dialog open.
                ThreadUtils.onThreadLooper(() -> {
                    try {

                        ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show("准备请求中...");
                        String token = app.getToken();
                        Map<String, String> headers = new HashMap<>();
                        headers.put("X-Functor-Api-Token", token);
                        // The JSON is built by hand and the amount is quoted as a string; with the
                        // year plan chosen the body is {"platform": "android", "total_fee":
                        // "21800"}.
                        String submitBody = String.format("{\"platform\": \"%s\", \"total_fee\": \"%d\"}", "android", state);
                        Map<String, Object> result = HttpUtils.post(app.getApi("wechat_pay_api"), submitBody, headers, Map.class);
                        // Any non-null error entry counts as failure, whatever its value, and the
                        // dialog stays open for another try.
                        if (result.get("error") != null) {/// Error
                            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setTextColor(Color.RED).show("发起支付请求失败，请稍后再试");
                        } else {
                            String appId = (String) result.get("appid");
                            String nonceStr = (String) result.get("nonceStr");
                            String timeStamp = (String) result.get("timeStamp");
                            String prepayId = (String) result.get("prepayId");

                            IWXAPI wxapi = app.getIWxApi();
                            PayReq request = new PayReq();

                            request.appId = app.getString(R.string.wechat_app_id);
                            request.partnerId = app.getString(R.string.wechat_mch_id);
                            request.prepayId = prepayId;
                            // The fixed Sign=WXPay must equal the package entry in the signed map
                            // below.
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = nonceStr;
                            request.timeStamp = timeStamp;

                            // This map is only signed, not sent; its lower-case keys name the
                            // fields that the signature covers, and its values mirror the PayReq
                            // fields set above.
                            HashMap<String, String> reqParams = new HashMap<>();
                            reqParams.put("appid", appId);
                            reqParams.put("noncestr", nonceStr);
                            reqParams.put("package", "Sign=WXPay");
                            reqParams.put("timestamp", timeStamp);
                            reqParams.put("partnerid", app.getString(R.string.wechat_mch_id));
                            reqParams.put("prepayid", prepayId);

                            // Signs the map with the merchant key from resources using the MD5
                            // sign type; sendReq then passes the request to the WeChat app.
                            request.sign = WXPayUtil.generateSignature(reqParams, app.getString(R.string.wechat_mch_key), WXPayConstants.SignType.MD5);
                            wxapi.sendReq(request);

                            // Dismissing only here keeps the dialog up on every failure path.
                            dialog.dismiss();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setTextColor(Color.RED).show("发起支付请求失败，请稍后再试");
                    }

                });
            });

        }

        /**
         * Makes the dialog closable by back or an outside tap and stores this Builder on it.
         */
        public PaymentDialog create() {
            dialog.setContentView(layout);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.innerBudiler = this;
            return dialog;
        }
    }

}
