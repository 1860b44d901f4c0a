/*
 * Immutable notification record that carries its title, content and HTML in two forms each, a
 * default one and a Vi one. The class itself does not choose between them, and it has no getters
 * for content or contentVi.
 */
package com.ralrotor.entities;

public class Notification {
    private int id;
    private String title;
    private String titleVi;
    private String content;
    private String contentVi;
    private String html;
    private String htmlVi;
    /**
     * An int code, read back unchanged through getType.
     */
    private int type;
    /**
     * Kept as the string it was given; it is not parsed here.
     */
    private String sentTime;

    public Notification(int id, String title, String titleVi, String content, String contentVi,
                        String html, String htmlVi, int type, String sentTime) {
        this.id = id;
        this.title = title;
        this.titleVi = titleVi;
        this.content = content;
        this.contentVi = contentVi;
        this.html = html;
        this.htmlVi = htmlVi;
        this.type = type;
        this.sentTime = sentTime;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleVi() {
        return titleVi;
    }

    public String getHtml() {
        return html;
    }

    public String getHtmlVi() {
        return htmlVi;
    }

    public int getType() {
        return type;
    }

    public String getSentTime() {
        return sentTime;
    }
}
