// Stand-in for com.xuexiang.xupdate.listener.OnUpdateFailureListener of the XUpdate library (not
// served from a Maven repository).
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

public interface OnUpdateFailureListener {
    void onFailure(UpdateError error);
}
