package com.evtevik.hulunote.utils;

import com.evtevik.hulunote.db.repository.OnlineNavRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class NavRefReplaceUtils {
    private static final String ref_start_tag = "<a href=\"hulunote-ref://";
    private static final String ref_end_tag = "</a>";
    private static final String ref_href_prefix = "hulunote-ref://";
    private static NavRefReplaceUtils instance;

    private NavRefReplaceUtils () {
    }

    public static NavRefReplaceUtils getInstance() {
        if (instance == null) {
            instance = new NavRefReplaceUtils();
        }
        return instance;
    }

    public void replaceRefContent(String navId, String contentHtml, Consumer<String> replaceViewFunc) {
        // The set starts with the host nav, so a ref back to it yields the cycle message.
        Set<String> navSet = new HashSet<>();
        navSet.add(navId);
        List<String> refs = findNavRefs(contentHtml);
        if (refs.isEmpty()) {
            return;
        }
        String result = contentHtml;
        for (String ref : refs) {
            int refStartIndex = ref.indexOf(ref_href_prefix) + ref_href_prefix.length();
            // The id is taken as the 36 characters right after the scheme, the length of a UUID
            // string.
            String refId = ref.substring(refStartIndex, refStartIndex + 36);
            String subHtml = findRefContentHtml(refId, navSet);
            // A p wrapper is renamed and keeps its attributes: "<p class="x">a</p>" becomes
            // "<hulu-p class="x">a</hulu-p>".
            if (subHtml.startsWith("<p") && subHtml.endsWith("</p>")) {
                subHtml = "<hulu-p"+subHtml.substring(2, subHtml.length() - 4) + "</hulu-p>";
            }
            String newRef = ref.replace("引用准备中", subHtml);
            // When the ref holds the second placeholder string, this replacement takes the place
            // of the one made just above.
            if (ref.contains("&#24341;&#29992;&#20934;&#22791;&#20013;")) {
                newRef = ref.replace("&#24341;&#29992;&#20934;&#22791;&#20013;", subHtml);
            }
            result = result.replace(ref, newRef);
        }
        replaceViewFunc.accept(result);
    }

    private List<String> findNavRefs(String contentHtml) {
        List<String> refs = new ArrayList<>();
        int cursor = 0;
        while (cursor != -1) {
            int start = contentHtml.indexOf(ref_start_tag, cursor);
            if (start == -1) {
                break;
            }
            int end = contentHtml.indexOf(ref_end_tag, start + 1);
            if (end == -1) {
                break;
            }
            refs.add(contentHtml.substring(start, end));
            cursor = end;
        }
        return refs;
    }

    private String findRefContentHtml(String navId, Set<String> navSet) {
        // An id already on the current ref path returns a message instead of recursing, which
        // stops cycles.
        if (navSet.contains(navId)) {
            return "(不支持循环引用)";
        }
        // The set is copied, so each branch sees only the ids on its own path: a nav referenced
        // twice side by side is expanded twice, not reported as a cycle.
        navSet = new HashSet<>(navSet);
        navSet.add(navId);
        String contentHtml = OnlineNavRepository.getInstance().getNavByIdSync(navId).getContentHtml();
        List<String> refs = findNavRefs(contentHtml);
        if (refs.isEmpty()) {
            return contentHtml;
        }
        String result = contentHtml;
        for (String ref : refs) {
            int refStartIndex = ref.indexOf(ref_href_prefix) + ref_href_prefix.length();
            String refId = ref.substring(refStartIndex, refStartIndex + 36);
            String subHtml = findRefContentHtml(refId, navSet);
            if (subHtml.startsWith("<p") && subHtml.endsWith("</p>")) {
                subHtml = "<hulu-p"+subHtml.substring(2, subHtml.length() - 4) + "</hulu-p>";
            }
            // Nested refs are replaced whole by their expanded content rather than filled into the
            // anchor.
            result = result.replace(ref, subHtml);
        }
        return result;
    }
}
