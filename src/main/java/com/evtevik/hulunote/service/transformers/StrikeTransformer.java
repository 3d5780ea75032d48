/*
 * Converts strikethrough between a line-through span and "~~text~~". On send, each line-through
 * span, up to its first "</span>", becomes a "<strike>" element. On set-text, each pair of "~~"
 * becomes a line-through span. Both directions repeat a private step until it flags the result
 * done.
 */
package com.evtevik.hulunote.service.transformers;

public class StrikeTransformer implements HuluServiceTransformer {

	@Override
	public String parseBeforeSend(String html) {
		// <span style=\"text-decoration:line-through;\">strikethrough</span>
		TransformResult<String> tr = new TransformResult<>(html, false);
		while(!tr.isOk()) {
			tr = replaceToHulunote(tr);
		}
		return tr.getResult();
	}

	private TransformResult<String> replaceToHulunote(TransformResult<String> tr) {
		String h  = tr.getResult();
		int i = h.indexOf("<span style=\\\"text-decoration:line-through;\\\">");
		if (i == -1) {
			return tr.resetWith(h, true);
		}
		int ei = h.indexOf("</span>", i);
		if (ei == -1) {
			return tr.resetWith(h, true);
		}
		// The fragment ends at the first "</span>" after the opening, so a line-through span
		// around "x" becomes "<strike>x</strike>".
		String originalFrag = h.substring(i, ei + 7);
		String newFrag = originalFrag
			.replace("<span style=\\\"text-decoration:line-through;\\\">", "<strike>")
			.replace("</span>", "</strike>");
		return tr.resetWith(h.replace(originalFrag, newFrag), false);
	}

	@Override
	public String parseBeforeSetText(String html) {
		TransformResult<String> tr = new TransformResult<>(html, false);
		while(!tr.isOk()) {
			tr = replaceFromHulunote(tr);
		}
		return tr.getResult();
	}

	private TransformResult<String> replaceFromHulunote(TransformResult<String> tr) {
		String h  = tr.getResult();
		int i = h.indexOf("~~");
		if (i == -1) {
			return tr.resetWith(h, true);
		}
		int ei = h.indexOf("~~", i + 2);
		// An unpaired "~~" ends the loop and stays as written.
		if (ei == -1) {
			return tr.resetWith(h, true);
		}
		String originalFrag = h.substring(i, ei + 2);
		String newFrag = "<span style=\"text-decoration:line-through;\">" +
			originalFrag.replace("~~", "") +
			"</span>";
		return tr.resetWith(h.replace(originalFrag, newFrag), false);
	}
}
