package com.evtevik.hulunote.utils;

import static org.junit.Assert.assertEquals;

import com.evtevik.hulunote.db.modal.OnlineNavModel;
import com.evtevik.hulunote.db.modal.OnlineNavTreeModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The markdown rules that import, paste and export rest on. */
public class MarkdownRulesTest {

    private static OnlineNavModel nav(List<OnlineNavModel> navs, String content) {
        return navs.stream().filter(n -> n.getContent().equals(content)).findFirst().orElseThrow(() -> new AssertionError(content + " in " + contents(navs)));
    }

    private static List<String> contents(List<OnlineNavModel> navs) {
        List<String> c = new ArrayList<>();
        navs.forEach(n -> c.add(n.getContent()));
        return c;
    }

    @Test
    public void importKeepsInlineMarkupHeadingsTablesImagesAndCode() {
        Markdown2NoteUtils m = Markdown2NoteUtils.getInstance();
        // "__x__" is italic, and only up to its own closing marks.
        assertEquals("<p><em>init</em> and my__var</p>", m.markdown2Html("__init__ and my__var"));

        List<OnlineNavModel> navs = m.markdown2Note("db", 7L, "T", "## B\n# A\n### C *d*\n"
                + "p **b** *e*\n![logo](/img/uploads/a.png)\n\n"
                + "<p><code class=\"language-js\">y</code></p>\n\n"
                + "<table><tr><td>1</td><td>2</td></tr></table>\n").getNavs();
        // A heading goes under the nearest heading above its level that came last.
        OnlineNavModel a = nav(navs, "A");
        OnlineNavModel c = nav(navs, "C d");
        assertEquals(a.getId(), c.getParentId());
        assertEquals("<p>C <em>d</em></p>", c.getContentHtml());
        // The spaces between inline elements stay; a relative image keeps its path and its alt text.
        assertEquals(c.getId(), nav(navs, "p **b** __e__ ![logo](/img/uploads/a.png)").getParentId());
        // Code with a language is fenced.
        nav(navs, "```js\ny```");
        // A table with no head still gives its rows: each cell under the one before it.
        OnlineNavModel table = nav(navs, "{{[[table]]}}");
        OnlineNavModel one = nav(navs, "1");
        assertEquals(table.getId(), one.getParentId());
        assertEquals(one.getId(), nav(navs, "2").getParentId());
    }

    @Test
    public void exportInlinesEveryRefAndFixesEveryImagePath() {
        List<OnlineNavModel> navs = new ArrayList<>();
        navs.add(model("r", null, "ROOT", 0));
        String cId = "cccccccc-cccc-cccc-cccc-cccccccccccc";
        String dId = "dddddddd-dddd-dddd-dddd-dddddddddddd";
        navs.add(model("aaaaaaaa-aaaa-aaaa-aaaa-aaaaaaaaaaaa", "r", "a ((" + cId + ")) ((" + dId + ")) ![](/img/uploads/x.png)", 100));
        navs.add(model(cId, "r", "c", 200));
        navs.add(model(dId, "r", "d ![](/img/uploads/y.png)", 300));
        OnlineNavTreeModel tree = new OnlineNavTreeModel();
        tree.reloadModelWithNav(navs);
        assertEquals("# T\n- a c d ![](https://www.notes.example/img/uploads/y.png) ![](https://www.notes.example/img/uploads/x.png)\n\n"
                + "- c\n\n- d ![](https://www.notes.example/img/uploads/y.png)\n\n", new Note2MarkdownUtils("T", tree).note2Markdown());
    }

    private static OnlineNavModel model(String id, String parid, String content, double order) {
        OnlineNavModel n = new OnlineNavModel();
        n.setId(id);
        n.setNoteId("note");
        n.setParentId(parid);
        n.setContent(content);
        n.setContentHtml(content);
        n.setSameDeepOrder(order);
        n.setDisplay(true);
        n.setDelete(false);
        n.setPublic(true);
        return n;
    }
}
