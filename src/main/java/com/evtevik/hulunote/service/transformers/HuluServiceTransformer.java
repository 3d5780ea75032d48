/*
 * Each transformer converts a string for sending and for setting text.
 */
package com.evtevik.hulunote.service.transformers;

public interface HuluServiceTransformer {
  String parseBeforeSend(String html);
  String parseBeforeSetText(String html);
}
