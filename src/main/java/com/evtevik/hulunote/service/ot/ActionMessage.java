/*
 * Defines what every edit action offers (its kind, its own JSON text and its current-uuid) and
 * tells Jackson how to choose the concrete class from the kind property of incoming JSON.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A kind that is not listed, or a missing kind, is read as UnknownActionMessage instead of failing
 * the whole message.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "kind",
defaultImpl = UnknownActionMessage.class)
@JsonSubTypes({ @JsonSubTypes.Type(name = "update-nav-properties", value = ActionUpdateNavProperties.class),
        @JsonSubTypes.Type(name = "update-title", value = ActionUpdateTitle.class),
        @JsonSubTypes.Type(name = "add-nav", value = ActionAddNav.class),
        @JsonSubTypes.Type(name = "delete-nav", value = ActionDeleteNav.class),
        @JsonSubTypes.Type(name = "update-nav", value = ActionUpdateNav.class),
        @JsonSubTypes.Type(name = "update-parid-and-order", value = ActionUpdateParidAndOrder.class) })
public interface ActionMessage {
    String getKind();

    // Each implementation writes its own JSON text, including its kind key.
    String toJson();

    String getCurrentUuid();
}
