/*
 * Holds a note with its flat list of navs and turns them into a create-note message whose nav tree
 * is rebuilt from parent ids. createSendMessage takes the first nav as the root.
 * buildInitNavTreeNodes then recursively collects, for each id, the navs whose parentId matches
 * it.
 */
package com.evtevik.hulunote.db.modal;

import com.evtevik.hulunote.service.ot.SendCreateNote;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class CombinedNote {
    private OnlineNoteModel note;
    private List<OnlineNavModel> navs;

    public CombinedNote(OnlineNoteModel note, List<OnlineNavModel> navs) {
        this.note = note;
        this.navs = navs;
    }

    public SendCreateNote createSendMessage() {
        // navs must be non-empty and its first element must be the root, because index 0 supplies
        // both the tree's starting id and rootNavId. The root itself is not placed in the tree.
        List<SendCreateNote.InitNavTreeNode> tree = buildInitNavTreeNodes(navs.get(0).getId());
        SendCreateNote message = new SendCreateNote();
        message.setNoteId(note.getId());
        message.setDatabaseId(note.getDatabaseId());
        message.setNoteTitle(note.getTitle());
        message.setRootNavId(navs.get(0).getId());
        message.setNavTree(tree);
        return message;
    }

    /**
     * Siblings are ordered by ascending sameDeepOrder, and navs with a null parentId are skipped.
     * Each level rescans the whole list, so n navs cost about n scans of n.
     */
    private List<SendCreateNote.InitNavTreeNode> buildInitNavTreeNodes(String parid) {
        return navs.stream().filter(n -> n.getParentId() != null && n.getParentId().equals(parid)).sorted(Comparator.comparing(o -> o.sameDeepOrder)).map(n -> {
            SendCreateNote.InitNavTreeNode node = new SendCreateNote.InitNavTreeNode();
            node.setNavId(n.getId());
            node.setContent(n.getContent());
            node.setChildren(buildInitNavTreeNodes(n.getId()));
            return node;
        }).collect(Collectors.toList());
    }

    public OnlineNoteModel getNote() {
        return note;
    }

    public void setNote(OnlineNoteModel note) {
        this.note = note;
    }

    public List<OnlineNavModel> getNavs() {
        return navs;
    }

    public void setNavs(List<OnlineNavModel> navs) {
        this.navs = navs;
    }
}
