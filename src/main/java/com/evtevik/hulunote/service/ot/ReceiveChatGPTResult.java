package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An answer to a QA question: id names the question's record, message is the question and result
 * the answer. calculating is true while the answer is still partial.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiveChatGPTResult implements OTReceiveMessage {
    private String id;
    private String message;
    private String result;
    private Boolean calculating;

    @Override
    public Boolean getSuccess() {
        return true;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Boolean getCalculating() {
        return calculating;
    }

    public void setCalculating(Boolean calculating) {
        this.calculating = calculating;
    }

    @Override
    public String toString() {
        return "ReceiveChatGPTResult{" +
                "id='" + id + '\'' +
                ", message='" + message + '\'' +
                ", result='" + result + '\'' +
                ", calculating=" + calculating +
                '}';
    }

    @Override
    public String getType() {
        return "chatgpt-result";
    }
}
