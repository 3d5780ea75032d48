/*
 * Stands in for an action kind that could not be recognised. Jackson ignores all of its fields and
 * it cannot be serialised back.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UnknownActionMessage implements ActionMessage {

    @Override
    public String toJson() {
        // Any attempt to send this action fails at once, because there is nothing known to write.
        throw new RuntimeException("UnknownAction can not parse to json.");
    }

    @Override
    public String getCurrentUuid() {
        return "";
    }

    @Override
    public String getKind() {
        return "unknown";
    }
}
