package com.evtevik.hulunote.service.transformers;

public class TodoJobTransformer implements HuluServiceTransformer {
  @Override
  public String parseBeforeSend(String html) {
    String h = html
      .replace("<img src=\\\"todo_0\\\">", "{{[[TODO]]}}")
      .replace("<img src=\\\"todo_1\\\">", "{{[[DONE]]}}");
    return h;
  }

  @Override
  public String parseBeforeSetText(String html) {
    String h = html
      .replace("{{[[TODO]]}}", "<img src=\"todo_0\">")
      .replace("{{[[DONE]]}}", "<img src=\"todo_1\">");
    return h;
  }
}
