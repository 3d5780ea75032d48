/*
 * Builds the "create-note" message that sends a new note, with its title, ids and an initial tree
 * of nav nodes. Callers fill one Payload through the outer setters, which write straight into it,
 * then call toJson. toJson writes the message by hand, rendering the nav tree recursively through
 * InitNavTreeNode.toJson. Only the note title and node contents pass through escapeJson; ids and
 * the ignore-device flag are inserted unchanged.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

public class SendCreateNote implements OTSendMessage {
    /**
     * Created eagerly so the delegating getters and setters work on a new instance; setPayload
     * swaps in another object that they then read and write.
     */
    private Payload payload = new Payload();

    @Override
    public String toJson() {
        // Joins each node's JSON with commas inside brackets; an empty list gives "[]" through
        // orElse(""). navTree must be set before this call, since the list is streamed directly.
        String tree = "[" + payload.navTree
                .stream()
                .map(InitNavTreeNode::toJson)
                .reduce((a, b) -> a + "," + b)
                .orElse("") + "]";

        // ignoreDevice is written without quotes, so the default false renders as "ignore-device":
        // false, a JSON boolean.
        return String.format("{"
                        + "\"type\": \"create-note\","
                        + "\"payload\": {"
                        + "\"ignore-device\": %s,"
                        + "\"database-id\": \"%s\","
                        + "\"note-title\": \"%s\","
                        + "\"note-id\": \"%s\","
                        + "\"root-nav-id\": \"%s\","
                        + "\"nav-tree\": %s"
                        + "}"
                        + "}",
                payload.ignoreDevice, payload.databaseId, escapeJson(payload.noteTitle), payload.noteId, payload.rootNavId, tree);
    }

    // Escapes user text for use inside a JSON string literal; null is passed through.
    static String escapeJson(String value) {
        // A null title stays null, and String.format then writes the text null inside the quotes.
        if (value == null) {
            return null;
        }
        // Sized to the input length, since most characters are copied one to one.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        // Example: the input a"b followed by a newline returns a\"b\n, with the quote and the line
        // break escaped.
        return sb.toString();
    }

    @Override
    public String getType() {
        return "create-note";
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public String getDatabaseId() {
        return payload.databaseId;
    }

    public void setDatabaseId(String databaseId) {
        payload.databaseId = databaseId;
    }

    public String getNoteTitle() {
        return payload.noteTitle;
    }

    public void setNoteTitle(String noteTitle) {
        payload.noteTitle = noteTitle;
    }

    public String getNoteId() {
        return payload.noteId;
    }

    public void setNoteId(String noteId) {
        payload.noteId = noteId;
    }

    public String getRootNavId() {
        return payload.rootNavId;
    }

    public void setRootNavId(String rootNavId) {
        payload.rootNavId = rootNavId;
    }

    public List<InitNavTreeNode> getNavTree() {
        return payload.navTree;
    }

    public void setNavTree(List<InitNavTreeNode> navTree) {
        payload.navTree = navTree;
    }

    /**
     * Takes a primitive, so this path can never store null in the boxed payload field.
     */
    public void setIgnoreDevice(boolean ignore) {
        payload.ignoreDevice = ignore;
    }

    /**
     * Jackson field names here match the keys toJson writes by hand, so both forms of the payload
     * use the same hyphenated keys.
     */
    public static class Payload {
        @JsonProperty("database-id")
        private String databaseId;

        @JsonProperty("nav-tree")
        private List<InitNavTreeNode> navTree;

        @JsonProperty("note-id")
        private String noteId;

        @JsonProperty("note-title")
        private String noteTitle;

        @JsonProperty("root-nav-id")
        private String rootNavId;

        /**
         * Defaults to false, so a message built without setIgnoreDevice still writes a boolean.
         */
        @JsonProperty("ignore-device")
        private Boolean ignoreDevice = false;

        public Payload() {
        }

        public String getDatabaseId() {
            return databaseId;
        }

        public void setDatabaseId(String databaseId) {
            this.databaseId = databaseId;
        }

        public String getNoteTitle() {
            return noteTitle;
        }

        public void setNoteTitle(String noteTitle) {
            this.noteTitle = noteTitle;
        }

        public String getNoteId() {
            return noteId;
        }

        public void setNoteId(String noteId) {
            this.noteId = noteId;
        }

        public String getRootNavId() {
            return rootNavId;
        }

        public void setRootNavId(String rootNavId) {
            this.rootNavId = rootNavId;
        }

        public List<InitNavTreeNode> getNavTree() {
            return navTree;
        }

        public void setNavTree(List<InitNavTreeNode> navTree) {
            this.navTree = navTree;
        }

        public Boolean getIgnoreDevice() {
            return ignoreDevice;
        }

        public void setIgnoreDevice(Boolean ignoreDevice) {
            this.ignoreDevice = ignoreDevice;
        }
    }

    /*
    {"nav-id": "e599323e-25fa-4c6d-a5b3-3ee0f3546c0b","content": "基础概念","children": []},
     */
    public static class InitNavTreeNode {
        private String navId;
        private String content;
        /**
         * Must be non-null before toJson runs; nodes built through the no-argument constructor
         * have no children list until setChildren.
         */
        private List<InitNavTreeNode> children;

        public InitNavTreeNode() {
        }

        /**
         * Arrays.asList wraps the varargs array in a fixed-size list, so of(id, text) with no
         * children yields an empty list and renders "children": [].
         */
        public static InitNavTreeNode of(String navId, String content, InitNavTreeNode... children) {
            InitNavTreeNode node = new InitNavTreeNode();
            node.navId = navId;
            node.content = content;
            node.children = Arrays.asList(children);
            return node;
        }

        public String toJson() {
            // Recurses depth first: each child renders its own subtree before the results are
            // comma-joined.
            String childStr = "[" + this.children
                    .stream()
                    .map(InitNavTreeNode::toJson)
                    .reduce((a, b) -> a + "," + b)
                    .orElse("") + "]";

            // Only content is escaped; navId is placed between the quotes as is.
            return String.format("{\"nav-id\": \"%s\",\"content\": \"%s\",\"children\": %s}",
                    navId, escapeJson(content), childStr);
        }


        public String getNavId() {
            return navId;
        }

        public void setNavId(String navId) {
            this.navId = navId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<InitNavTreeNode> getChildren() {
            return children;
        }

        public void setChildren(List<InitNavTreeNode> children) {
            this.children = children;
        }
    }
}
