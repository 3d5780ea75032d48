/*
 * Builds a dialog that asks for the account password twice and, when both fields are non-empty and
 * equal, posts the password to the account-deletion API with the app token in a header. A response
 * without an "error" value leads to a local sign-out: the stored user, nav, note and chat records
 * are deleted, app-level teardown calls run, and a polling loop waits until all four stores read
 * empty before opening the phone login screen as a fresh task. The Builder inflates and wires the
 * views in its constructor, so create() only has to set content and cancel flags.
 */
package com.evtevik.hulunote.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.PhoneLoginActivity;
import com.evtevik.hulunote.R;
import com.evtevik.hulunote.db.modal.UserBasicModel;
import com.evtevik.hulunote.db.repository.OnlineNavRepository;
import com.evtevik.hulunote.db.repository.OnlineNoteRepository;
import com.evtevik.hulunote.db.repository.R2D2ChatItemRepository;
import com.evtevik.hulunote.db.repository.UserBasicRepository;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class DeleteUserDialog extends Dialog {
    public DeleteUserDialog(@NonNull Context context) {
        super(context);
    }

    public DeleteUserDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public DeleteUserDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder {
        private GlobalContextApplication app;
        private EditText password1;
        private EditText password2;
        private ImageView closeButton;
        private Button confirmButton;
        private DeleteUserDialog dialog;
        private View layout;
        private Context context;

        public Builder(GlobalContextApplication app, Context context) {
            this.app = app;
            this.context = context;
            // The dialog exists from construction on; create() returns this same instance, so
            // calling it twice gives the same dialog.
            dialog = new DeleteUserDialog(context, R.style.custom_input_dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.destroy_user_dialog, null, false);
            // Adding the layout here lets its views be found and wired before create() runs;
            // create() later sets the same layout as the content.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            password1 = (EditText) layout.findViewById(R.id.destroy_user_password1);
            password2 = (EditText) layout.findViewById(R.id.destroy_user_password2);
            closeButton = (ImageView) layout.findViewById(R.id.destroy_user_close_button);
            confirmButton = (Button) layout.findViewById(R.id.destroy_user_confirm_button);
            // Closing only dismisses the dialog; nothing is sent.
            closeButton.setOnClickListener(v -> dialog.dismiss());
            confirmButton.setOnClickListener(v -> {
                String password1Str = password1.getText().toString();
                String password2Str = password2.getText().toString();
                // The empty check comes first, so two empty fields show the empty-password toast
                // rather than the mismatch one.
                if (password1Str.isEmpty() || password2Str.isEmpty()) {
                    ToastUtils.showShort("密码不能为空");
                    return;
                }
                if (!password1Str.equals(password2Str)) {
                    ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setTextColor(Color.RED).show("密码与确认密码不匹配");
                    return;
                }
                // The request is handed to ThreadUtils.onThreadLooper instead of being made inside
                // the click listener.
                ThreadUtils.onThreadLooper(() -> {
                    try {
                        String token = app.getToken();
                        Map<String, String> headers = new HashMap<>();
                        headers.put("X-Functor-Api-Token", token);
                        // escape the password so it stays a valid JSON string value
                        String escapedPassword = password1Str.replace("\\", "\\\\").replace("\"", "\\\"");
                        // Example: the password a"b\c is sent as {"password": "a\"b\\c"}.
                        String data = String.format("{\"password\": \"%s\"}", escapedPassword);
                        String url = app.getApi("destroy_user_api");
                        // Any non-null "error" value counts as failure; a thrown exception,
                        // including a null response failing on get, shows the same busy toast.
                        Map resp = HttpUtils.post(url, data, headers, Map.class);
                        if (resp.get("error") != null) {
                            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setTextColor(Color.RED).show("系统繁忙，请稍后再试");
                        } else {
                            logout();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setTextColor(Color.RED).show("系统繁忙，请稍后再试");
                    }
                });
            });
        }

        /**
         * Clears every local trace of the account once the server has accepted the deletion, then
         * moves to the login screen.
         */
        private void logout() {
            UserBasicRepository userBasicRepository = UserBasicRepository.getInstance();
            OnlineNavRepository onlineNavRepository = OnlineNavRepository.getInstance();
            OnlineNoteRepository onlineNoteRepository = OnlineNoteRepository.getInstance();
            R2D2ChatItemRepository r2D2ChatItemRepository = R2D2ChatItemRepository.getInstance();
            // All clearing runs inside the getUserBasic callback, so the record deleted is the one
            // passed in.
            userBasicRepository.getUserBasic(model -> {
                userBasicRepository.delete(model, null);
                // Deletes are given null callbacks and are not awaited here, which is why the loop
                // below polls the counts instead of opening login at once.
                onlineNavRepository.deleteAll(null);
                onlineNoteRepository.deleteAll(null);
                r2D2ChatItemRepository.deleteAll(null);
                ToastUtils.showShort("已登出");
                app.disconnect2OT();
                ShortcutManagerCompat.removeAllDynamicShortcuts(context);
                app.destroyWakeuper();
                app.clearSharedPreference();
                // Checks every 500 ms and opens login only when the nav, note and chat counts are
                // zero and no user record remains; there is no timeout, so polling continues while
                // any store still holds data.
                ThreadUtils.onThreadLooper(() -> {
                    while (true) {
                        Long syncCount = onlineNavRepository.getCountSync();
                        Long syncNoteCount = onlineNoteRepository.getCountSync();
                        Long syncChatCount = r2D2ChatItemRepository.getCountSync();
                        UserBasicModel userBasicModel = userBasicRepository.getUserBasicSync();
                        if (syncCount == 0 && syncNoteCount == 0 && syncChatCount == 0 && userBasicModel == null) {
                            Intent intent = new Intent(context, PhoneLoginActivity.class);
                            // CLEAR_TASK with NEW_TASK removes the existing activities so Back
                            // cannot return to screens of the deleted account; NEW_TASK also
                            // allows the start from a non-Activity context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            break;
                        }
                        try {
                            Thread.sleep(500);
                        } catch (Exception ignore) {
                        }
                    }
                });
            });
        }

        /**
         * Only sets content and cancel behaviour; all listeners were attached in the constructor.
         */
        public DeleteUserDialog create() {
            dialog.setContentView(layout);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }


    }
}
