/*
 * Converts block references between anchor markup and "((id))" text, where the id is exactly 36
 * characters long. On send, each ref anchor becomes "((" plus the 36 characters after its href
 * prefix plus "))". On set-text, each 40-character "((id))" becomes a ref anchor with fixed
 * placeholder text. Both directions repeat a private step until it flags the result done.
 */
package com.evtevik.hulunote.service.transformers;

public class RefTransformer implements HuluServiceTransformer {
        private static String startTag = "<a href=\\\"hulunote-ref-";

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
                int si = h.indexOf(startTag);
                if (si == -1) {
                        return tr.resetWith(h, true);
                }
                int ei = h.indexOf("</a>", si);
                if (ei == -1) {
                        return tr.resetWith(h, true);
                }
                String frag = h.substring(si, ei + 4);
                // The id is read at a fixed offset and length, namely the 36 characters right
                // after the prefix, and whatever follows them up to "</a>" is dropped.
                String newFrag = "((" + frag.substring(startTag.length(), startTag.length() + 36)
                        + "))";
                return tr.resetWith(h.replace(frag, newFrag), false);
        }

        @Override
        public String parseBeforeSetText(String html) {
                TransformResult<String> tr = new TransformResult<>(html, false);
                while (!tr.isOk()) {
                        tr = replaceFromHulunote(tr);
                }
                return tr.getResult().replace("{{ref-start}}", "((").replace("{{ref-end}}", "))");
        }

        private TransformResult<String> replaceFromHulunote(TransformResult<String> tr) {
                String h = tr.getResult();
                int si = h.indexOf("((");
                if (si == -1) {
                        return tr.resetWith(h, true);
                }
                int ei = h.indexOf("))", si);
                // without a closing "))" the fragment runs to the end of the text
                ei = (ei == -1) ? h.length() - 2 : ei;
                String frag = h.substring(si, ei + 2);
                // Only a fragment made of two brackets, 36 id characters and two brackets is
                // linked, so "((" plus 36 characters plus "))" gives an anchor to "hulunote-ref-"
                // plus those characters. Any other fragment just gets markers.
                if (frag.length() == (2+36+2) && frag.endsWith("))")) {
                        // The anchor's own brackets are written as markers so the next scan does
                        // not find them again, and the final replace in parseBeforeSetText turns
                        // them back.
                        String newFrag = String.format(
                                "<a href=\"hulunote-ref-%s\">{{ref-start}}暂不支持引用{{ref-end}}</a>",
                                frag.substring(2, 2+36)
                        );
                        return tr.resetWith(h.replace(frag, newFrag), false);
                } else {
                        String newFrag = frag.replace("((", "{{ref-start}}").replace("))", "{{ref-end}}");
                        return tr.resetWith(h.replace(frag, newFrag), false);
                }
        }
}
