/*
 * Converts '#' tags between highlighted tag-link markup and plain "#name" text. On send, each tag
 * anchor and its background span are stripped in either nesting order, leaving only the inner text
 * such as "#wiki". On set-text, known markup and other strings holding '#' are first swapped for
 * markers. Each remaining '#' word is then wrapped in tag markers, and finally every marker is
 * turned back into markup. Both directions repeat a private step until it flags the result done.
 */
package com.evtevik.hulunote.service.transformers;

public class TagTransformer implements HuluServiceTransformer {

        private static String startTag = "<a href=\\\"tag\\\">";

        @Override
        public String parseBeforeSend(String html) {
                TransformResult<String> tr = new TransformResult<>(html, false);
                while (!tr.isOk()) {
                        tr = replaceToHulunote(tr);
                }
                return tr.getResult();
        }

        private TransformResult<String> replaceToHulunote(TransformResult<String> tr) {
                String h = tr.getResult();
                // Set when the span-outside-anchor order is tried, and it picks the matching
                // closing pair and strip patterns below.
                boolean b = false;
                int si = h.indexOf("<a href=\\\"tag\\\"><span style=\\\"background-color:#FBE6DC;\\\">");
                if (si == -1) {
                        si = h.indexOf("<span style=\\\"background-color:#FBE6DC;\\\"><a href=\\\"tag\\\">");
                        b = true;
                }
                if (si == -1) {
                        return tr.resetWith(h, true);
                }
                String ew;
                if (b) {
                        ew = "</a></span>";
                } else {
                        ew = "</span></a>";
                }
                int ei = h.indexOf(ew, si);
                if (ei == -1) {
                        return tr.resetWith(h, true);
                }

                // Both closing pairs are 11 characters long, so the fragment ends just after
                // whichever pair was found.
                String frag = h.substring(si, ei + 11);
                String newFrag;
                if (b) {
                        newFrag = frag.replace("<span style=\\\"background-color:#FBE6DC;\\\"><a href=\\\"tag\\\">", "")
                                .replace("</a></span>", "");
                } else {
                        newFrag = frag.replace("<a href=\\\"tag\\\"><span style=\\\"background-color:#FBE6DC;\\\">","")
                                .replace("</span></a>", "");
                }
                return tr.resetWith(h.replace(frag, newFrag), false);
        }

        @Override
        public String parseBeforeSetText(String html) {
                // <a href="tag"><span style="background-color:#FBE6DC;">#wiki  </span></a>
                // <span style="background-color:#FBE6DC;"><a href="tag">#wiki </a></span>

                String h = html.replace("<a href=\"tag\"><span style=\"background-color:#FBE6DC;\">#", "{{tag-start}}")
                        .replace("</span></a>", "{{tag-end}}")
                        .replace("<span style=\"background-color:#FBE6DC;\"><a href=\"tag\">#", "{{tag-start-rev}}")
                        .replace("</a></span>", "{{tag-end-rev}}")
                        .replace("#wechat_redirect", "{{wechat-redirect}}")
                        .replace("#rd", "{{wechat-rd}}")
                        .replace("&#", "{{chinese-tag}}")
                        .replace("#B3B5B8;", "{{color-hash-B3B5B8}}")
                        .replace("#FBE6DC;", "{{color-hash-FBE6DC}}");

                TransformResult<String> tr = new TransformResult<>(h, false);
                while (!tr.isOk()) {
                        tr = replaceFromHulunote(tr);
                }
                // The protected strings are restored first, and then the tag markers. New tags get
                // the anchor-outside-span form with '#' put back before the name.
                String hh = tr.getResult();
                hh = hh.replace("{{wechat-redirect}}", "#wechat_redirect")
                        .replace("{{wechat-rd}}", "#rd")
                        .replace("{{chinese-tag}}", "&#")
                        .replace("{{color-hash-B3B5B8}}", "#B3B5B8;")
                        .replace("{{color-hash-FBE6DC}}", "#FBE6DC;")
                        .replace("{{tag-start}}", "<a href=\"tag\"><span style=\"background-color:#FBE6DC;\">#")
                        .replace("{{tag-end}}", "</span></a>")
                        .replace("{{tag-start-rev}}", "<span style=\"background-color:#FBE6DC;\"><a href=\"tag\">#")
                        .replace("{{tag-end-rev}}", "</a></span>");
                return hh;
        }

        private TransformResult<String> replaceFromHulunote(TransformResult<String> tr) {
                String h = tr.getResult();
                int si = h.indexOf("#");
                if (si == -1) {
                        return tr.resetWith(h, true);
                }
                // A tag ends at the first non-breaking space after '#' within its paragraph.
                // Without one, it ends at the first space there. Without either, it ends before
                // the next "</p>" or at the end of the text. Example: "<p>#wiki</p>" gives the fragment
                // "#wiki", which later becomes the highlighted #wiki link.
                int pe = h.indexOf("</p>", si);
                int ei = h.indexOf("\u00a0", si);
                // A non-breaking space beyond the paragraph end belongs to a later paragraph, so
                // it is ignored in favor of the next rule, and the same holds for a plain space
                // below.
                if (ei == -1 || (pe != -1 && ei > pe)) {
                        ei = h.indexOf(" ", si);
                        if (ei == -1 || (pe != -1 && ei > pe)) {
                                if (pe != -1) {
                                        ei = pe;
                                } else {
                                        ei = h.length();
                                }
                        }
                }

                String frag = h.substring(si, ei);
                // Every '#' in the fragment is removed, so this '#' is not found again and the
                // loop moves on to the next one.
                String newFrag = "{{tag-start}}" + frag.replace("#", "") + "{{tag-end}}";
                return tr.resetWith(h.replace(frag, newFrag), false);
        }
}
