/*
 * Exports a note's nav tree as Markdown: a "# title" line, then one "- " bullet per nav, indented
 * one tab per level below the first and followed by its subtree. Each nav's content first passes
 * through patchingContent, which inlines "((id))" block refs with the referenced nav's content and
 * makes upload image paths absolute.
 */
package com.evtevik.hulunote.utils;

import com.evtevik.hulunote.db.modal.NavDataNode;
import com.evtevik.hulunote.db.modal.OnlineNavTreeModel;
import com.evtevik.hulunote.utils.structure.LinkedTreeList;
import com.evtevik.hulunote.utils.structure.LinkedTreeNode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Note2MarkdownUtils {
    private String noteTitle;
    private OnlineNavTreeModel model;

    public Note2MarkdownUtils(String noteTitle, OnlineNavTreeModel model) {
        this.noteTitle = noteTitle;
        this.model = model;
    }

    public String note2Markdown() {
        String title = "# " + noteTitle;
        String data = navs2Markdown(model.getNavTree());
        return title + "\n" + data;
    }

    private String navs2Markdown(LinkedTreeList<NavDataNode> navs) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i<navs.physicsSize(); i++) {
            LinkedTreeNode<NavDataNode> node = navs.getPhysicsNodeBy(i);
            String navId = node.getItem().getNav().getId();
            String content = patchingContent(node.getItem().getNav().getContent());
            int level = node.getLevel();
            StringBuilder preContent = new StringBuilder();
            // Level 1 gets no tab and level 3 gets two; markdown2Note turns each tab into two
            // spaces, which reads this back as nested lists.
            for (int i1 = 0; i1 < level - 1; i1++) {
                preContent.append("\t");
            }
            String nodeMarkdown = preContent + "- " + content + "\n";
            String subMarkdown = navs2Markdown(node.getChildren());
            // Each bullet is followed by a blank line and then its whole subtree. The blank lines
            // make the list loose on re-import, so each item's text arrives there as a p.
            stringBuilder.append(nodeMarkdown).append("\n").append(subMarkdown);
        }
        return stringBuilder.toString();
    }

    private String patchingContent(String content) {
        // Every "((id))" found in the tree is replaced, and an id not found stays as written.
        // substring(2, 38) strips the brackets from the 36-character id.
        Pattern pattern = Pattern.compile("\\(\\([0-9A-Za-z|-]{36}\\)\\)");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String group = matcher.group();
            String id = group.substring(2, 38);
            LinkedTreeNode<NavDataNode> node = model.findNodeById(id);
            if (node != null) {
                content = content.replace(group, node.getItem().getNav().getContent());
            }
        }
        // Relative upload image paths are made absolute, in the inlined refs too.
        if (content.contains("![](/img/uploads/")) {
            content = content.replace("![](/img/uploads/", "![](https://www.notes.example/img/uploads/");
        }
        return content;
    }
}
