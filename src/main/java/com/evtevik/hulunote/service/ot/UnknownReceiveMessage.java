/*
 * Fallback for an unrecognised incoming message, reporting failure through getSuccess and the type
 * "unknown".
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UnknownReceiveMessage implements OTReceiveMessage {

    @Override
    public Boolean getSuccess() {
        return false;
    }

    @Override
    public String getType() {
        return "unknown";
    }
}
