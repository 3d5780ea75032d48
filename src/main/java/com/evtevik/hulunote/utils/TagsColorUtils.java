/*
 * Process-wide singleton that reads the "setting_disable_ref_tag" preference from the application
 * and returns hex colour strings for tags. It returns "#FAFAFA" when the setting is on and
 * "#B3B5B8" when it is off or absent. init must run before getInstance, and only the application
 * from the first init call is kept.
 */
package com.evtevik.hulunote.utils;

import com.evtevik.hulunote.GlobalContextApplication;

public class TagsColorUtils {
    private GlobalContextApplication app;
    private static TagsColorUtils instance;

    private TagsColorUtils(GlobalContextApplication app) {
        this.app = app;
    }

    public static void init(GlobalContextApplication app) {
        if(instance == null) {
            instance = new TagsColorUtils(app);
        }
    }

    public static TagsColorUtils getInstance() {
        if(instance == null) {
            throw new RuntimeException("TagsColorUtils has not init global");
        }
        return instance;
    }

    public String getDoubleLinkTagColor() {
        if(this.app.getSharedPreference().getBoolean("setting_disable_ref_tag", false)) {
            return "#FAFAFA";
        } else {
            return "#B3B5B8";
        }
    }

    public String getRefTagColor() {
        if(this.app.getSharedPreference().getBoolean("setting_disable_ref_tag", false)) {
            return "#FAFAFA";
        } else {
            return "#B3B5B8";
        }
    }
}
