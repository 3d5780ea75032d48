/*
 * Builds the settings list: eight on/off rows, each bound to a boolean key in the "setting_name"
 * preferences file, where a missing key reads as off. Six rows are built with NEED_AUDIO_CODE; on
 * each bind their switches are enabled only when the application reports that the account has an
 * audio code. A disabled row greys its name and shows a toast when tapped. Switch changes go to
 * the row's SettingItem together with the preferences, and the first row also calls the
 * application's startWakeuper or stopWakeuper.
 */
package com.evtevik.hulunote.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.R;
import com.evtevik.hulunote.adapter_model.SettingItem;
import com.evtevik.utilcode.util.ToastUtils;

import java.util.Arrays;
import java.util.List;

/**
 * settingPreferences的值存储:
 * - false 代表未开启
 * - true 代表开启
 */
@Deprecated
public class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.ViewHolder> {
    // 静态变量用来便捷标识
    public static final boolean NEED_AUDIO_CODE = true;
    /**
     * Values passed as each SettingItem's last argument to mark whether the row needs an audio
     * code.
     */
    public static final boolean NON_AUDIO_CODE = false;

    private GlobalContextApplication app;
    private SharedPreferences settingPreferences;
    private List<SettingItem> items;

    public SettingListAdapter(GlobalContextApplication app) {
        super();
        this.app = app;
        // The same file name must be used wherever these keys are read, or the stored switches
        // will not be seen.
        this.settingPreferences = app.getSharedPreferences("setting_name", Context.MODE_PRIVATE);
        // Arrays.asList gives a fixed-size list, so rows can be replaced but not added or removed;
        // the order here is the display order.
        this.items = Arrays.asList(
                new SettingItem(
                        app.getText(R.string.setting_switch_front_wakeup),
                        app.getText(R.string.setting_switch_front_wakeup_desc),
                        "setting_front_audio_wakeup",
                        NEED_AUDIO_CODE
                ).setAfterSettingSwitchFunc(x -> {
                    // Only this row runs extra work after switching: x is the new state, so true
                    // starts the wakeuper and false stops it.
                    if (x) {
                        app.startWakeuper(1);
                    } else {
                        app.stopWakeuper();
                    }
                }),
                new SettingItem(
                        app.getText(R.string.setting_switch_wakeup),
                        app.getText(R.string.setting_switch_wakeup_desc),
                        "setting_audio_wakeup",
                        NEED_AUDIO_CODE
                ),
                new SettingItem(
                        app.getText(R.string.setting_switch_wakeup_background_audio),
                        app.getText(R.string.setting_switch_wakeup_background_audio_desc),
                        "setting_wake_background_audio",
                        NEED_AUDIO_CODE
                ),
                new SettingItem(
                        app.getText(R.string.setting_switch_wakeup_2_input),
                        app.getText(R.string.setting_switch_wakeup_2_input_desc),
                        "setting_audio_wakeup_to_put",
                        NEED_AUDIO_CODE
                ),
                new SettingItem(
                        app.getText(R.string.setting_switch_wakeup_start_record),
                        app.getText(R.string.setting_switch_wakeup_start_record_desc),
                        "setting_audio_wakeup_start_record",
                        NEED_AUDIO_CODE
                ),
                new SettingItem(
                        app.getText(R.string.setting_audio_input_immediately),
                        app.getText(R.string.setting_audio_input_immediately_desc),
                        "setting_audio_input_immediately",
                        NEED_AUDIO_CODE
                ),
                new SettingItem(
                        app.getText(R.string.setting_enable_undo_redo),
                        app.getText(R.string.setting_enable_undo_redo_desc),
                        "setting_enable_undo_redo",
                        NON_AUDIO_CODE
                ),
                new SettingItem(
                        app.getText(R.string.setting_disable_ref_tag),
                        app.getText(R.string.setting_disable_ref_tag_desc),
                        "setting_disable_ref_tag",
                        NON_AUDIO_CODE)
        );
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(layoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The audio-code check is read again on every bind, so a refresh after the account gains a
        // code enables the gated switches.
        holder.setViewValue(this.settingPreferences, this.items.get(position), app.isAccountHasAudioCode());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View selfView;
        private TextView itemName;
        private TextView itemDesc;
        private Switch itemSwitch;
        private int disableColor;
        /**
         * Captured before any bind recolours the name, so an enabled row can get its original
         * colours back after the holder was used for a disabled row.
         */
        private ColorStateList defaultNameColors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            selfView = itemView;
            itemName = itemView.findViewById(R.id.setting_item_name);
            itemDesc = itemView.findViewById(R.id.setting_item_desc);
            itemSwitch = itemView.findViewById(R.id.setting_item_switch);

            disableColor = itemView.getContext().getColor(R.color.mediumGrayDark);
            defaultNameColors = itemName.getTextColors();
        }

        public void setViewValue(SharedPreferences settingPreferences, SettingItem item, boolean isUserHasAudioCode) {
            itemName.setText(item.getItemName());
            itemDesc.setText(item.getItemDesc());
            // Returning false leaves the long press unconsumed, so other long-press handling still
            // runs after the tooltip text is set.
            itemName.setOnLongClickListener((view) -> {
                itemName.setTooltipText(item.getItemDesc());
                return false;
            });

            if (item.ispNeedAudioCode()) {
                itemSwitch.setEnabled(isUserHasAudioCode);
            } else {
                itemSwitch.setEnabled(true);
            }

            boolean isOpen = settingPreferences.getBoolean(item.getPreferenceKey(), false);
            // The old listener is removed before setChecked; otherwise restoring a recycled switch
            // would fire the previous row's listener and write this row's state under that row's
            // key.
            itemSwitch.setOnCheckedChangeListener(null);
            itemSwitch.setChecked(isOpen);
            itemSwitch.setOnCheckedChangeListener((view, bl) -> item.onSettingSwitch(settingPreferences, bl));

            // A disabled switch ignores touches, so the row itself takes the click that shows the
            // toast; enabled rows clear that listener and restore the default name colours.
            if (!itemSwitch.isEnabled()) {
                selfView.setOnClickListener((view) -> {
                    ToastUtils.showShort("需要激活语音授权码后开启");
                });
                itemName.setTextColor(disableColor);
            } else {
                selfView.setOnClickListener(null);
                itemName.setTextColor(defaultNameColors);
            }
        }
    }
}
