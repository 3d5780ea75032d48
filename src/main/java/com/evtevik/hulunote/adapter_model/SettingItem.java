/*
 * Describes one on/off setting row, with a name, a description, the preference key it writes and
 * an audio-code flag. Toggling it saves the boolean under that key, then runs an optional callback
 * with the new state.
 */
package com.evtevik.hulunote.adapter_model;

import android.content.SharedPreferences;

import java.util.function.Consumer;

public class SettingItem {
    protected String itemName;
    protected String itemDesc;
    protected String preferenceKey;
    protected boolean needAudioCode;

    /**
     * Optional. It stays null unless set through the fluent setter, and onSettingSwitch skips it
     * when null.
     */
    protected Consumer<Boolean> afterSettingSwitchFunc;

    public SettingItem(String itemName, String itemDesc, String preferenceKey, boolean needAudioCode) {
        this.itemName = itemName;
        this.itemDesc = itemDesc;
        this.needAudioCode = needAudioCode;
        this.preferenceKey = preferenceKey;
    }

    /**
     * Converts both texts with toString(), so a null name or description throws here.
     */
    public SettingItem(CharSequence itemName, CharSequence itemDesc, String preferenceKey, boolean needAudioCode) {
        this(itemName.toString(), itemDesc.toString(), preferenceKey, needAudioCode);
    }

    /**
     * Writes isOn under preferenceKey with apply(), which updates the in-memory preferences at
     * once and writes to disk in the background. The callback then runs with the same value, so it
     * already sees the new setting when it reads the preferences.
     */
    public void onSettingSwitch(SharedPreferences sharedPreferences, boolean isOn) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(preferenceKey, isOn);
        editor.apply();
        if (afterSettingSwitchFunc != null)
            afterSettingSwitchFunc.accept(isOn);
    }

    public Consumer<Boolean> getAfterSettingSwitchFunc() {
        return afterSettingSwitchFunc;
    }

    /**
     * Returns this, so the callback can be attached in the same expression that builds the item.
     */
    public SettingItem setAfterSettingSwitchFunc(Consumer<Boolean> afterSettingSwitchFunc) {
        this.afterSettingSwitchFunc = afterSettingSwitchFunc;
        return this;
    }

    public boolean ispNeedAudioCode() {
        return needAudioCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getPreferenceKey() {
        return preferenceKey;
    }

    public void setPreferenceKey(String preferenceKey) {
        this.preferenceKey = preferenceKey;
    }

    /**
     * Callback type with the same signature as onSettingSwitch.
     */
    public interface OnSettingItemSwitch {
        void onSettingSwitch(SharedPreferences sharedPreferences, boolean isOn);
    }
}
