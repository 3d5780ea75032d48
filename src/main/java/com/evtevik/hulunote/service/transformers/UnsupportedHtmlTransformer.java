/*
 * Text being set becomes an empty string when it begins with an HTML code block opening
 * "&lt;mpprofile" or "&lt;mpvideosnap", while sent text passes unchanged.
 */
package com.evtevik.hulunote.service.transformers;

public class UnsupportedHtmlTransformer implements HuluServiceTransformer {

	@Override
	public String parseBeforeSetText(String html) {
		if (html.startsWith("<pre><code class=\"language-html\">&lt;mpprofile") ||
			html.startsWith("<pre><code class=\"language-html\">&lt;mpvideosnap")) {
			return "";
		} else {
			return html;
		}
	}

	@Override
	public String parseBeforeSend(String html) {
		return html;
	}
}
