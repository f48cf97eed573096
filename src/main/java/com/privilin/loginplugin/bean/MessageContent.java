/*
 * Mutable title and content pair for a message; both strings start as null and the accessors do no
 * checking.
 */
package com.privilin.loginplugin.bean;

public final class MessageContent {
    private String title;
    private String content;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
