/*
 * Runs every registered transformer over a string in a fixed order, feeding each one's output into
 * the next. The same list and order serve both directions. The single instance holding the list is
 * created on the first call to either method.
 */
package com.evtevik.hulunote.service.transformers;

import java.util.Arrays;
import java.util.List;

public final class HuluServiceTransformers {
        private static HuluServiceTransformers instance;
        private List<HuluServiceTransformer> transformers = Arrays.asList(
                new TodoJobTransformer(),
                new DoubleLinkTransformer(),
                new TagTransformer(),
                new RefTransformer(),
                new UnsupportedHtmlTransformer(),
                new StrikeTransformer(),
                new IgnoreUnderLineTransformer()
        );

        private HuluServiceTransformers() {}

        public static String seqParseBeforeSend(String html) {
                if (instance == null) {
                        instance = new HuluServiceTransformers();
                }
                for (HuluServiceTransformer transformer : instance.transformers) {
                        html = transformer.parseBeforeSend(html);
                }
                return html;
        }

        public static String seqParseBeforeSetText(String html) {
                if (instance == null) {
                        instance = new HuluServiceTransformers();
                }
                for (HuluServiceTransformer transformer : instance.transformers) {
                        html = transformer.parseBeforeSetText(html);
                }
                return html;
        }
}
