/*
 * Removes every "<u>" and "</u>" tag before sending, while text being set passes through
 * unchanged.
 */
package com.evtevik.hulunote.service.transformers;

public class IgnoreUnderLineTransformer implements HuluServiceTransformer {

	@Override
	public String parseBeforeSend(String html) {
		return html.replace("<u>", "")
			.replace("</u>", "");
	}

	@Override
	public String parseBeforeSetText(String html) {
		return html;
	}
}
