/*
 * Converts double-bracket links between editor HTML and plain "[[...]]" text in both directions.
 * On send, the grey bracket spans become bare "[[" and "]]", and each double-link anchor is
 * unwrapped, so a bracketed anchor around "Page" ends as "[[Page]]". On set-text, each "[[...]]"
 * is rewrapped as grey brackets around a double-link anchor. Send-side patterns match quotes
 * preceded by a backslash, while set-text patterns match plain quotes. Both directions repeat a
 * private step over a TransformResult until the step flags it done.
 */
package com.evtevik.hulunote.service.transformers;

public class DoubleLinkTransformer implements HuluServiceTransformer {
  @Override
  public String parseBeforeSend(String html) {
    String h = html
      .replace("<span style=\\\"color:#B3B5B8;\\\">[[</span>", "[[")
      .replace("<span style=\\\"color:#B3B5B8;\\\">]]</span>", "]]");
    TransformResult<String> tr = new TransformResult<>(h, false);
    // Each pass unwraps one anchor, and the loop stops once no opening anchor, or no "</a>" after
    // it, remains.
    while (!tr.isOk()) {
      tr = replaceToHulunote(tr);
    }
    return tr.getResult();
  }

  @Override
  public String parseBeforeSetText(String html) {
    String h = html
      .replace("<span style=\"color:#B3B5B8;\">[[</span>", "{{double-link-start}}")
      .replace("<span style=\"color:#B3B5B8;\">]]</span>", "{{double-link-end}}");
    TransformResult<String> tr = new TransformResult<>(h, false);
    while (!tr.isOk()) {
      tr = replaceFromHulunote(tr);
    }
    return tr.getResult().replace("{{double-link-start}}", "<span style=\"color:#B3B5B8;\">[[</span><a href=\"hulunote-double-link\">")
      .replace("{{double-link-end}}", "</a><span style=\"color:#B3B5B8;\">]]</span>");
  }

  private TransformResult<String> replaceToHulunote(TransformResult<String> tr) {
    String h = tr.getResult();
    int si = h.indexOf("<a href=\\\"hulunote-double-link\\\">");
    if (si == -1) {
      return tr.resetWith(h, true);
    }
    int ei = h.indexOf("</a>", si);
    if (ei == -1) {
      return tr.resetWith(h, true);
    }
    String frag = h.substring(si, ei + 4);
    String newFrag = frag.replace("<a href=\\\"hulunote-double-link\\\">", "").replace("</a>", "");
    return tr.resetWith(h.replace(frag, newFrag), false);
  }

  private TransformResult<String> replaceFromHulunote(TransformResult<String> tr) {
    String h = tr.getResult();
    int si = h.indexOf("[[");
    if (si == -1) {
      return tr.resetWith(h, true);
    }
    int ei = h.indexOf("]]", si);
    if (ei == -1) {
      return tr.resetWith(h, true);
    }
    String frag = h.substring(si, ei+2);
    String newFrag = frag.replace("[[", "{{double-link-start}}").replace("]]", "{{double-link-end}}");
    return tr.resetWith(h.replace(frag, newFrag), false);
  }
}
