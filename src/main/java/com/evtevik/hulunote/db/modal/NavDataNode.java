/*
 * Pairs a nav's data with the NavEditText that shows it, plus four state flags that are all false
 * until set. The fields have package access, so classes in this package can read them without the
 * getters.
 */
package com.evtevik.hulunote.db.modal;

import com.evtevik.hulunote.view.NavEditText;

public class NavDataNode {
    OnlineNavModel nav;
    NavEditText bindView;
    boolean isNeedFocus = false;
    boolean isDeleteOnApp = false;
    boolean settingImage = false;
    boolean isOtherEditing = false;


    public OnlineNavModel getNav() {
        return nav;
    }

    public void setNav(OnlineNavModel nav) {
        this.nav = nav;
    }

    public NavEditText getBindView() {
        return bindView;
    }

    public void setBindView(NavEditText bindView) {
        this.bindView = bindView;
    }

    public boolean isDeleteOnApp() {
        return isDeleteOnApp;
    }

    public void setDeleteOnApp(boolean deleteOnApp) {
        isDeleteOnApp = deleteOnApp;
    }

    public boolean isSettingImage() {
        return settingImage;
    }

    public void setSettingImage(boolean settingImage) {
        this.settingImage = settingImage;
    }

    public boolean isNeedFocus() {
        return isNeedFocus;
    }

    public void setNeedFocus(boolean needFocus) {
        isNeedFocus = needFocus;
    }

    public boolean isOtherEditing() {
        return isOtherEditing;
    }

    public void setOtherEditing(boolean otherEditing) {
        isOtherEditing = otherEditing;
    }
}
