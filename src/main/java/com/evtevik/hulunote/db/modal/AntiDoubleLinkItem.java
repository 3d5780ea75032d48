/*
 * Groups a flat list of navs by the note they belong to. Each group becomes one entry holding the
 * note id, the note's title from the note repository, and the navs arranged as a tree. ofSync does
 * the grouping and the title lookup, then hands each group to transformNavSync. transformNavSync
 * copies nav fields into NavItem objects and asks the nav repository for each nav's direct
 * children. Both repositories are fetched as singletons and their results are used directly as
 * return values, so the whole build runs on the caller's thread.
 */
package com.evtevik.hulunote.db.modal;

import com.evtevik.hulunote.db.repository.OnlineNavRepository;
import com.evtevik.hulunote.db.repository.OnlineNoteRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AntiDoubleLinkItem {
    private String noteId;
    private String noteTitle;
    private List<NavItem> items;

    /**
     * Entries come out in HashMap iteration order, not in the order of the input list, while navs
     * within one note keep their input order. An empty input gives an empty list, and each
     * distinct note id costs one title lookup. For example, navs a1, b1, a2 with notes A, B, A
     * give two entries: A with [a1, a2] and B with [b1].
     */
    public static List<AntiDoubleLinkItem> ofSync(List<OnlineNavModel> navs){
        Map<String,List<OnlineNavModel>> grp = new HashMap<>();
        for(OnlineNavModel item: navs){
            List<OnlineNavModel> currentGroup = grp.getOrDefault(item.getNoteId(),new ArrayList<>());
            currentGroup.add(item);
            grp.put(item.getNoteId(),currentGroup);
        }
        OnlineNoteRepository noteRepo = OnlineNoteRepository.getInstance();
        List<AntiDoubleLinkItem> ret = new ArrayList<>();
        for (Map.Entry<String, List<OnlineNavModel>> noteIdNav : grp.entrySet()) {
            AntiDoubleLinkItem t = new AntiDoubleLinkItem();
            t.setNoteId(noteIdNav.getKey());
            t.setNoteTitle(noteRepo.getNoteByIdSync(noteIdNav.getKey()).getTitle());

            // Passing true fetches children only for these top-level navs. Their children are
            // built with false, so grandchildren are never loaded.
            t.setItems(transformNavSync(noteIdNav.getValue(),true));
            ret.add(t);
        }
        return ret;
    }

    /**
     * Builds one NavItem per input nav, in input order. children stays null, not an empty list,
     * when the repository returns null or nothing.
     */
    private static List<NavItem> transformNavSync(List<OnlineNavModel> in,boolean searchChild){
        OnlineNavRepository navRepo = OnlineNavRepository.getInstance();
        List<NavItem> ret = new ArrayList<>();
        for(OnlineNavModel item: in){
            NavItem t = new NavItem();
            t.setNavId(item.getId());
            t.setNavContent(item.getContent());
            t.setNavContentHtml(item.getContentHtml());
            if(searchChild){
                List<OnlineNavModel> children = navRepo.searchNavsByParentId(item.getId());
                if(children!=null && !children.isEmpty()){
                    t.setChildren(transformNavSync(children,false));
                }
            }
            ret.add(t);
        }
        return ret;
    }

    public static class NavItem{
        private String navId;
        private String navContent;
        private String navContentHtml;
        private List<NavItem> children;

        public String getNavId() {
            return navId;
        }

        public void setNavId(String navId) {
            this.navId = navId;
        }

        public String getNavContent() {
            return navContent;
        }

        public void setNavContent(String navContent) {
            this.navContent = navContent;
        }

        public String getNavContentHtml() {
            return navContentHtml;
        }

        public void setNavContentHtml(String navContentHtml) {
            this.navContentHtml = navContentHtml;
        }

        public List<NavItem> getChildren() {
            return children;
        }

        public void setChildren(List<NavItem> children) {
            this.children = children;
        }
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    public List<NavItem> getItems() {
        return items;
    }

    public void setItems(List<NavItem> items) {
        this.items = items;
    }
}
