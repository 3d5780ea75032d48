/*
 * Turns Markdown into a flat list of nav records that form a tree through their parent ids. The
 * Markdown is rendered to HTML with commonmark, wrapped in a div and parsed by jsoup. Each
 * top-level node of that div is sent by tag to a converter that yields one or more navs. A
 * ParidState passed down the calls carries the current parent and the parent for each heading
 * level, so a heading changes where later blocks land. markdown2Note puts a note record and a ROOT
 * nav above the result; markdown2Navs returns navs for an existing note under a given parent,
 * starting at a given order.
 */
package com.evtevik.hulunote.utils;

import com.evtevik.hulunote.db.modal.CombinedNote;
import com.evtevik.hulunote.db.modal.OnlineNavModel;
import com.evtevik.hulunote.db.modal.OnlineNoteModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.commonmark.node.Node;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;

public class Markdown2NoteUtils {
    private Parser parser;
    private HtmlRenderer renderer;

    private static Markdown2NoteUtils markdownConvertor;

    /**
     * The single instance is built on the first call and returned on every later one; its
     * commonmark parser and renderer use the builders' default settings, with no extensions added.
     */
    public static Markdown2NoteUtils getInstance() {
        if (markdownConvertor == null) {
            markdownConvertor = new Markdown2NoteUtils();
        }
        return markdownConvertor;
    }

    private Markdown2NoteUtils() {
        parser = Parser.builder().build();
        renderer = HtmlRenderer.builder().build();
    }

    private List<String> headerTags = Arrays.asList("h1", "h2", "h3", "h4", "h5", "h6");

    /**
     * Returns commonmark HTML after two rewrites: "&nbsp;" entities become plain spaces, and "__"
     * emphasis becomes "*". The renderer ends the last block with a newline, which is cut, so "#
     * A" gives "<h1>A</h1>" and the callers' endsWith("</div>") test sees the real last tag.
     */
    public String markdown2Html(String markdown) {
        markdown = markdown.replace("&nbsp;", " ");

        // The match is lazy and stays within one line, so each "__…__" pair is one group and a
        // later lone "__" ("__init__ and my__var") is left as written. Every "__" inside a group
        // turns into "*", so "__a__" becomes "*a*" and renders as em rather than strong.
        Pattern pattern = Pattern.compile("__.+?__");
        Matcher matcher = pattern.matcher(markdown);

        while (matcher.find()) {
            String group = matcher.group();
            // String.replace swaps every copy of the group in the text, so repeated identical
            // groups are all rewritten on the first find.
            markdown = markdown.replace(group, group.replace("__", "*"));
        }

        Node document = parser.parse(markdown);
        String html = renderer.render(document);
        int length = html.length();
        if (html.endsWith("\n")) {
            html = html.substring(0, --length);
        }
        return html;
    }

    /**
     * Builds a new note with random UUIDs for the note and its root nav; every top-level block of
     * the Markdown becomes a nav below that root.
     */
    public CombinedNote markdown2Note(String databaseId, Long accountId, String noteTitle, String markdown) {
        // Each tab becomes two spaces, which is the content offset of a "- " item, so "- a\n\t- b"
        // parses with b nested under a.
        markdown = markdown.replace("\t", "  ");
        String html = markdown2Html(markdown);
        // The wrapper div gives one container whose children are the top-level blocks. HTML that
        // already starts with <div> and ends with </div>, such as a raw HTML block, is used as it
        // is, and its own div is then the container.
        if (!html.startsWith("<div>") || !html.endsWith("</div>")) {
            html = "<div>" + html + "</div>";
        }
        Document htmlAst = Jsoup.parse(html);
        String noteId = UUID.randomUUID().toString();
        String rootNavId = UUID.randomUUID().toString();
        return htmlAst2Note(databaseId, accountId, noteTitle, noteId, rootNavId, htmlAst);
    }

    /**
     * Converts Markdown into navs for an existing note, without a note record or a root. Top-level
     * blocks hang under startParentId and take orders sameDeepOrder, +100, +200, so a start of 250
     * gives 250, 350, 450.
     */
    public List<OnlineNavModel> markdown2Navs(Long accountId, String noteId, String startParentId, double sameDeepOrder, String markdown) {
        markdown = markdown.replace("\t", "  ");
        String html = markdown2Html(markdown);
        if (!html.startsWith("<div>") || !html.endsWith("</div>")) {
            html = "<div>" + html + "</div>";
        }
        Document htmlAst = Jsoup.parse(html);
        // getElementsByTag lists divs in document order, so index 0 is the outermost one, which is
        // the container chosen above.
        List<org.jsoup.nodes.Node> childNodes = getChildNodes(htmlAst.body().getElementsByTag("div").get(0));
        Markdown2NoteUtils.ParidState parState =
                new Markdown2NoteUtils.ParidState();
        parState.parid = startParentId;
        // All seven slots start at the start parent, so the first heading of any level, and any
        // block before a heading, goes under it.
        parState.headingParids = new String[]{
                startParentId,
                startParentId,
                startParentId,
                startParentId,
                startParentId,
                startParentId,
                startParentId,
        };
        return htmlNodes2Navs(accountId, noteId, parState, childNodes, sameDeepOrder);
    }

    /**
     * Every nav starts shown, not deleted and public, with its created and updated times both set
     * to the current epoch milliseconds.
     */
    private OnlineNavModel createNav(String id,
                                String noteId,
                                Long accountId,
                                String content,
                                String contentHtml,
                                String parid,
                                double sameDeepOrder) {
        OnlineNavModel nav = new OnlineNavModel();
        nav.setId(id);
        nav.setNoteId(noteId);
        nav.setAccountId(accountId);
        nav.setContent(content);
        nav.setContentHtml(contentHtml);
        nav.setDisplay(true);
        nav.setDelete(false);
        nav.setPublic(true);
        nav.setParentId(parid);
        nav.setSameDeepOrder(sameDeepOrder);
        long now = System.currentTimeMillis();
        nav.setCreatedAtUnix(now);
        nav.setUpdatedAtUnix(now);
        return nav;
    }

    /**
     * Returns the note and its navs, with the ROOT nav first and the converted blocks after it in
     * document order. The root is the starting parent for those blocks and has order 0; no parent
     * id is set on it here.
     */
    private CombinedNote htmlAst2Note(String databaseId,
                                      Long accountId,
                                      String noteTitle,
                                      String noteId,
                                      String rootNavId,
                                      Document htmlAst) {
        OnlineNoteModel note = new OnlineNoteModel();
        note.setId(noteId);
        note.setTitle(noteTitle);
        note.setDatabaseId(databaseId);
        note.setDesc("笔记");
        note.setVersion(0);

        // The note's times are local-time strings in this pattern, unlike the navs' epoch
        // milliseconds, and created equals updated.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = simpleDateFormat.format(new Date());
        note.setCreatedAt(date);
        note.setUpdatedAt(date);

        OnlineNavModel root = new OnlineNavModel();
        root.setId(rootNavId);
        root.setNoteId(noteId);
        root.setAccountId(accountId);
        root.setContent("ROOT");
        root.setContentHtml("ROOT");
        root.setDisplay(true);
        root.setDelete(false);
        root.setPublic(true);
        root.setSameDeepOrder(0.0);
        long now = System.currentTimeMillis();
        root.setCreatedAtUnix(now);
        root.setUpdatedAtUnix(now);

        List<OnlineNavModel> navs = new ArrayList<>();
        navs.add(root);

        List<org.jsoup.nodes.Node> childNodes = getChildNodes(htmlAst.body().getElementsByTag("div").get(0));

        Markdown2NoteUtils.ParidState parState =
                new Markdown2NoteUtils.ParidState();
        parState.parid = rootNavId;
        parState.headingParids = new String[]{
          rootNavId,
          rootNavId,
          rootNavId,
          rootNavId,
          rootNavId,
          rootNavId,
          rootNavId,
        };
        // The overload without a start order gives the top-level blocks 0, 100, 200 and so on.
        navs.addAll(htmlNodes2Navs(accountId, noteId, parState, childNodes));

        return new CombinedNote(note, navs);
    }

    /**
     * Drops whitespace-only text nodes beside a block or at an edge, so newlines between rendered
     * blocks never become navs. One between two inline elements is a space of the text ("**b**
     * *e*") and stays.
     */
    private List<org.jsoup.nodes.Node> getChildNodes(org.jsoup.nodes.Node htmlAst) {
        return htmlAst.childNodes().stream().filter(child -> {
            if (child instanceof TextNode) {
                return !((TextNode) child).text().trim().isEmpty()
                        || child.previousSibling() instanceof Element && !((Element) child.previousSibling()).isBlock()
                        && child.nextSibling() instanceof Element && !((Element) child.nextSibling()).isBlock();
            } else {
                return true;
            }
        }).collect(Collectors.toList());
    }

    /**
     * A null start order means 0.
     */
    private List<OnlineNavModel> htmlNodes2Navs(Long accountId, String noteId, Markdown2NoteUtils.ParidState parid, List<org.jsoup.nodes.Node> htmlAsts) {
        return htmlNodes2Navs(accountId, noteId, parid, htmlAsts, null);
    }

    /**
     * Each top-level node gets the running order, and the order then grows by 100 even when the
     * node yields no nav, so the third node always gets start + 200. Navs that a node yields for
     * its nested content follow it directly, which keeps the list in document order. The shared
     * ParidState is updated in this same order, so a heading is seen before the blocks it governs.
     */
    private List<OnlineNavModel> htmlNodes2Navs(Long accountId,
                                               String noteId,
                                               Markdown2NoteUtils.ParidState parid,
                                               List<org.jsoup.nodes.Node> htmlAsts,
                                               Double initSameDeepOrder) {
        List<OnlineNavModel> navs = new ArrayList<>();
        double sameDeepOrder;
        if (initSameDeepOrder == null) {
            sameDeepOrder = 0;
        } else {
            sameDeepOrder = initSameDeepOrder;
        }
        for (org.jsoup.nodes.Node ast : htmlAsts) {
            List<OnlineNavModel> tmpNavs = htmlNode2Navs(accountId, noteId, parid, ast, sameDeepOrder);
            sameDeepOrder += 100.0;
            navs.addAll(tmpNavs);
        }
        return navs;
    }

    private List<OnlineNavModel> htmlNode2Navs(Long accountId, String noteId, ParidState parid, org.jsoup.nodes.Node ast,
                                               double sameDeepOrder) {
        if (ast instanceof TextNode) {
            return textToNav(accountId, noteId, parid, ast, sameDeepOrder);
        }
        // Comments and any other non-element nodes give no navs.
        if (!(ast instanceof Element)) {
            return Collections.emptyList();
        }
        Element eleAst = (Element) ast;
        // Headings update the ParidState; every other branch only reads it, so a paragraph after
        // "## B" goes under B.
        switch (eleAst.tagName()) {
            case "h1": {
                return hToNav(accountId, noteId, parid, 1, ast, sameDeepOrder);
            }
            case "h2": {
                return hToNav(accountId, noteId, parid, 2, ast, sameDeepOrder);
            }
            case "h3": {
                return hToNav(accountId, noteId, parid, 3, ast, sameDeepOrder);
            }
            case "h4": {
                return hToNav(accountId, noteId, parid, 4, ast, sameDeepOrder);
            }
            case "h5": {
                return hToNav(accountId, noteId, parid, 5, ast, sameDeepOrder);
            }
            case "h6": {
                return hToNav(accountId, noteId, parid, 6, ast, sameDeepOrder);
            }
            case "p": {
                return pToNav(accountId, noteId, parid, ast, sameDeepOrder);
            }
            case "blockquote": {
                return blockquoteToNav(accountId, noteId, parid, ast, sameDeepOrder);
            }
            case "ul":
            case "ol": {
                return ulToNav(accountId, noteId, parid, ast, sameDeepOrder);
            }
            case "table": {
                return tableToNav(accountId, noteId, parid, ast, sameDeepOrder);
            }
            case "pre": {
                return preToNav(accountId, noteId, parid, ast, sameDeepOrder);
            }
            default: {
                return unknownToNav(accountId, noteId, parid, ast, sameDeepOrder);
            }
        }
    }

    /**
     * A loose text node at the top level becomes one nav under the current parent; its contentHtml
     * is the escaped text with no p wrapper.
     */
    private List<OnlineNavModel> textToNav(Long accountId, String noteId, ParidState parid,
                                           org.jsoup.nodes.Node ast,
                                           double sameDeepOrder) {
        String id = UUID.randomUUID().toString();
        String content = node2Content(ast);
        String contentHtml = ast.outerHtml();
        String parentId = parid.parid;

        return Collections.singletonList(createNav(id, noteId, accountId, content, contentHtml, parentId, sameDeepOrder));
    }

    /**
     * A heading of level N is parented to the last heading of level N-1, or to the start parent if
     * there is none. It then becomes the parent of the following blocks and of later level N+1
     * headings. For example, "# A", para, "## B", para2 gives A→root, para→A, B→A, para2→B.
     * Deeper levels then point at this heading too, so "## B", "# A", "### C" puts C under A.
     * contentHtml holds the heading's inline HTML in a p.
     */
    private List<OnlineNavModel> hToNav(Long accountId, String noteId, Markdown2NoteUtils.ParidState parid,
                                       int hNum, org.jsoup.nodes.Node ast, double sameDeepOrder) {
        String id = UUID.randomUUID().toString();
        String content = node2Content(ast);
        String contentHtml = "<p>" + ((Element) ast).html() + "</p>";
        String parentId = parid.headingParids[hNum - 1];
        parid.parid = id;
        for (int i = hNum; i < parid.headingParids.length; i++) {
            parid.headingParids[i] = id;
        }
        return Collections.singletonList(createNav(id, noteId, accountId, content, contentHtml, parentId, sameDeepOrder));
    }

    /**
     * The content is the paragraph flattened by node2Content, so "<p>a <strong>b</strong></p>"
     * gives "a **b**", while contentHtml keeps the p element.
     */
    private List<OnlineNavModel> pToNav(Long accountId, String noteId, ParidState parid,
                                        org.jsoup.nodes.Node ast,
                                        double sameDeepOrder) {
        String id = UUID.randomUUID().toString();
        String content = node2Content(ast);
        String contentHtml = ast.outerHtml();
        String parentId = parid.parid;
        return Collections.singletonList(createNav(id, noteId, accountId, content, contentHtml, parentId, sameDeepOrder));
    }

    /**
     * blockquote has no case in node2Content, so its content is ">" plus the plain text(): ">
     * **a**" gives ">a", and the markup survives only in contentHtml.
     */
    private List<OnlineNavModel> blockquoteToNav(Long accountId, String noteId, ParidState parid, org.jsoup.nodes.Node ast,
                                        double sameDeepOrder) {
        String id = UUID.randomUUID().toString();
        String content = ">" + node2Content(ast);
        String contentHtml = ast.outerHtml();
        String parentId = parid.parid;
        return Collections.singletonList(createNav(id, noteId, accountId, content, contentHtml, parentId, sameDeepOrder));
    }

    /**
     * Every item goes under the current parent, with orders rising from the given slot in steps of
     * 100, so a list given 0 yields 0, 100, 200. ul and ol are handled alike, so an ordered list's
     * numbers are not kept.
     */
    private List<OnlineNavModel> ulToNav(Long accountId,
                                        String noteId,
                                        Markdown2NoteUtils.ParidState parid,
                                        org.jsoup.nodes.Node ast, double sameDeepOrder) {

        List<org.jsoup.nodes.Node> childNodes = getChildNodes(ast);
        List<OnlineNavModel> navModelList = new ArrayList<>();
        for (org.jsoup.nodes.Node node : childNodes) {
            navModelList.addAll(liToNav(accountId, noteId, parid, node, sameDeepOrder));
            sameDeepOrder += 100.0;
        }
        return navModelList;
    }

    /**
     * Chooses by the item's children. None gives no nav. A single child, the text of a tight item
     * or the p of a loose one, gives one nav. Several children give one nav for the whole item,
     * unless the last is a nested ul or ol, which then becomes the children of a nav built from
     * the content before it.
     */
    private List<OnlineNavModel> liToNav(Long accountId, String noteId, Markdown2NoteUtils.ParidState parid,
                                        org.jsoup.nodes.Node liElement, double sameDeepOrder) {
        List<org.jsoup.nodes.Node> nodes = getChildNodes(liElement);
        if (nodes.isEmpty()) {
            return Collections.emptyList();
        }
        if (nodes.size() == 1) {
            org.jsoup.nodes.Node ast = nodes.get(0);
            String id = UUID.randomUUID().toString();
            String content = node2Content(ast);
            String contentHtml = ast.outerHtml();
            // A bare text child is wrapped in p so contentHtml is a block, like the p that a loose
            // item already has.
            if (ast instanceof TextNode) {
                contentHtml = "<p>" + contentHtml + "</p>";
            }
            String parentId = parid.parid;
            return Collections.singletonList(createNav(id, noteId, accountId, content, contentHtml, parentId, sameDeepOrder));
        } else {
            org.jsoup.nodes.Node lastChild = nodes.get(nodes.size() - 1);
            List<org.jsoup.nodes.Node> preChildren = nodes.subList(0, nodes.size() - 1);
            // Mixed inline content such as "a <strong>b</strong>" becomes one nav; the li tags are
            // swapped for p tags so the markup is kept.
            if (lastChild instanceof TextNode) {
                return Collections.singletonList(createNav(UUID.randomUUID().toString(), noteId, accountId, nodes2Content(nodes),
                        liElement.outerHtml().replace("<li>", "<p>").replace("</li>", "</p>"),
                        parid.parid, sameDeepOrder));
            } else {
                // A last child that is neither text nor an element gives no nav for the item.
                if (!(lastChild instanceof Element)) {
                    return Collections.emptyList();
                }
                Element eleLastChild = (Element) lastChild;
                String tagName = eleLastChild.tagName();
                if (!tagName.equals("ul") && !tagName.equals("ol")) {
                    return Collections.singletonList(createNav(UUID.randomUUID().toString(), noteId, accountId, nodes2Content(nodes),
                            liElement.outerHtml().replace("<li>", "<p>").replace("</li>", "</p>"),
                            parid.parid, sameDeepOrder));
                }
                // A nested list becomes the children of a nav built from the preceding content
                String navId = UUID.randomUUID().toString();
                OnlineNavModel nav = createNav(navId, noteId, accountId, nodes2Content(preChildren), nodes2ContentHtml(preChildren),
                        parid.parid, sameDeepOrder);
                List<OnlineNavModel> outputNavs = new ArrayList<>();
                outputNavs.add(nav);
                // The new state points its parent at the item nav but holds the same headingParids
                // array, not a copy.
                Markdown2NoteUtils.ParidState parids = new Markdown2NoteUtils.ParidState();
                parids.headingParids = parid.headingParids;
                parids.parid = navId;
                // The nested list restarts its orders at 0: "- a\n  - b\n  - c" gives nav a under
                // the current parent, then b and c under a at 0 and 100.
                outputNavs.addAll(ulToNav(accountId, noteId, parids, lastChild, 0.0));
                return outputNavs;
            }
        }
    }

    /**
     * Rows come from every section of the table, such as thead and tbody.
     */
    private List<OnlineNavModel> tableToNav(Long accountId, String noteId, Markdown2NoteUtils.ParidState parid, org.jsoup.nodes.Node ast,
                                        double sameDeepOrder) {
        List<org.jsoup.nodes.Node> trAsts = getChildNodes(ast);
        List<org.jsoup.nodes.Node> allTableNodes = new ArrayList<>();
        // Each child of the table is a section, and its children are the rows, so the rows of all
        // sections are joined in document order.
        for (org.jsoup.nodes.Node section : trAsts) {
            allTableNodes.addAll(getChildNodes(section));
        }
        String navId = UUID.randomUUID().toString();
        // The marker nav stands for the table as a whole; every row is placed below it.
        OnlineNavModel nav = createNav(navId, noteId, accountId, "{{[[table]]}}", "{{[[table]]}}", parid.parid, sameDeepOrder);
        List<OnlineNavModel> outputNavs = new ArrayList<>();
        outputNavs.add(nav);
        Markdown2NoteUtils.ParidState tableParid =
                new Markdown2NoteUtils.ParidState();
        tableParid.headingParids = parid.headingParids;
        tableParid.parid = navId;
        double rowOrder = 0.0;
        for (org.jsoup.nodes.Node node : allTableNodes) {
            // Rows take orders 0, 100, 200, and so on under the table nav.
            outputNavs.addAll(trToNav(accountId, noteId, tableParid, node, rowOrder));
            rowOrder += 100.0;
        }
        return outputNavs;
    }

    /**
     * A row "a | b | c" gives a under the table nav at the row's order, then b under a and c under
     * b.
     */
    private List<OnlineNavModel> trToNav(Long accountId, String noteId, Markdown2NoteUtils.ParidState parid,
                                        org.jsoup.nodes.Node trAst, double sameDeepOrder) {
        List<org.jsoup.nodes.Node> childNodes = getChildNodes(trAst);
        String parentId = parid.parid;
        List<OnlineNavModel> navs = new ArrayList<>();
        // Each cell is nested under the previous cell of the same row
        for (int index = 0; index < childNodes.size(); index++) {
            org.jsoup.nodes.Node node = childNodes.get(index);
            String tdId = UUID.randomUUID().toString();
            String content = node2Content(node);
            String contentHtml = node.outerHtml();
            // Only the first cell takes the row order; each later cell is the sole child of the
            // cell before it, so order 0 is enough.
            navs.add(createNav(tdId, noteId, accountId, content, contentHtml, parentId, index == 0 ? sameDeepOrder : 0));
            parentId = tdId;
        }
        return navs;
    }

    /**
     * pre has no case in node2Content, so content is the code block's plain text with no fences or
     * language; the language class survives only in the code element in contentHtml.
     */
    private List<OnlineNavModel> preToNav(Long accountId, String noteId, Markdown2NoteUtils.ParidState parid, org.jsoup.nodes.Node ast, double sameDeepOrder) {
        String id = UUID.randomUUID().toString();
        String content = node2Content(ast);
        String contentHtml = ast.outerHtml();
        String parentId = parid.parid;
        return Collections.singletonList(createNav(id, noteId, accountId, content, contentHtml, parentId, sameDeepOrder));
    }

    /**
     * jsoup's Node.toString() returns the outer HTML, so for an element such as hr both content
     * and contentHtml hold its markup.
     */
    private List<OnlineNavModel> unknownToNav(Long accountId, String noteId, Markdown2NoteUtils.ParidState parid, org.jsoup.nodes.Node ast, double sameDeepOrder) {
        return Collections.singletonList(createNav(UUID.randomUUID().toString(), noteId, accountId, ast.toString(), ast.outerHtml(), parid.parid, sameDeepOrder));
    }

    /**
     * Flattens a node to the Markdown-like text stored as a nav's content, recursing through
     * inline children. strong/b, em/i and del get their markers, links and images their Markdown
     * form, and any other element only its text(), which drops markup inside it. Nodes that are
     * neither text nor elements give an empty string.
     */
    private String node2Content(org.jsoup.nodes.Node node) {
        if (node instanceof TextNode) {
            return ((TextNode) node).text();
        } else if (node instanceof Element) {
            Element eleNode = (Element) node;
            switch (eleNode.tagName()) {
                case "strong":
                case "b":
                    return strong2Content(eleNode);
                case "em":
                case "i":
                    return i2Content(eleNode);
                case "del":
                    return del2Content(eleNode);
                case "img":
                    return img2Content(eleNode);
                case "code":
                    return code2Content(eleNode);
                case "a":
                    return a2Content(eleNode);
                case "p":
                    return p2Content(eleNode);
                default:
                    return eleNode.text();
            }
        }
        return "";
    }

    private String nodes2Content(List<org.jsoup.nodes.Node> nodes) {
        // Concatenates the content of each node in order; an empty list gives an empty string.
        return nodes.stream().map(this::node2Content).reduce((a, b) -> a + b).orElse("");
    }

    /**
     * All the nodes' outer HTML goes into one p, so an empty list gives "<p></p>".
     */
    private String nodes2ContentHtml(List<org.jsoup.nodes.Node> nodes) {
        return "<p>" + nodes.stream().map(node -> node.outerHtml()).reduce((a, b) -> a + b).orElse("") + "</p>";
    }

    /**
     * An already marked result is not wrapped again: <b><strong>x</strong></b> gives "**x**"
     * rather than "****x****".
     */
    private String strong2Content(Element node) {
        String subContent = nodes2Content(getChildNodes(node));
        if (subContent.startsWith("**") && subContent.endsWith("**")) {
            return subContent;
        }
        return "**" + subContent + "**";
    }

    /**
     * Emphasis is written with "__", which markdown2Html turns back into "*" on import, so
     * <em>a</em> exports as "__a__" and reads back as em.
     */
    private String i2Content(Element node) {
        String subContent = nodes2Content(getChildNodes(node));
        if (subContent.startsWith("__") && subContent.endsWith("__")) {
            return subContent;
        }
        return "__" + subContent +"__";
    }

    /**
     * The same no-double-wrap rule applies with "~~".
     */
    private String del2Content(Element node) {
        String subContent = nodes2Content(getChildNodes(node));
        if (subContent.startsWith("~~") && subContent.endsWith("~~")) {
            return subContent;
        }
        return "~~" + subContent + "~~";
    }

    private String img2Content(Element node) {
        // The attributes are taken as written, so a relative src stays. An empty src falls back
        // to data-src.
        String src = node.attr("src");
        String dataSrc = node.attr("data-src");
        String url = src.isEmpty() ? dataSrc : src;
        // An img element has no child text; its alt text goes between the brackets.
        String content = node.attr("alt");

        return "![" + content + "](" + url + ")";
    }

    /**
     * The label is the link's text(), so inner markup is dropped: <a
     * href="u"><strong>a</strong></a> gives "[a](u)".
     */
    private String a2Content(Element node) {
        String href = node.attr("href");
        String content = node.text();

        return "[" + content + "](" + href + ")";
    }

    /**
     * A class such as "language-java" gives a fence tagged java, "```java\n" + code + "```"; with
     * no class the code is put in single backticks. Every "language-" in the class is removed, not
     * only a leading one.
     */
    private String code2Content(Element node) {
        String attrClass = node.attr("class").replace("language-", "");
        String content = nodes2Content(getChildNodes(node));

        if (attrClass.isEmpty()) {
            return "`" + content + "`";
        } else {
            return "```" + attrClass + "\n" + content + "```";
        }
    }

    /**
     * A nested p adds its children's content with no markers of its own.
     */
    private String p2Content(Element node) {
        return nodes2Content(getChildNodes(node));
    }

    // Parent ids for new navs: the current parent and the last nav per heading level
    private static class ParidState {
        /**
         * Index k holds the parent for a heading of level k+1; a heading of level N writes its own
         * id into slot N and every slot above it.
         */
        String[] headingParids;
        /**
         * The parent of every block that is not a heading; a heading sets it to its own id.
         */
        String parid;

    }
}
