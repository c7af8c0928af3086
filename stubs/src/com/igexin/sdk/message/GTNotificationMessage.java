// Stand-in for the GeTui push SDK (served by no registry): a notification message. The stand-in
// delivers none (no push server is reached), but the callbacks that take it exist.
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private final String messageId;
    private final String title;
    private final String content;

    public GTNotificationMessage(String messageId, String title, String content) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
