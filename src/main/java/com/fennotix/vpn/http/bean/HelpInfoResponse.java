/*
 * Help entry with id, title and content; lacking setters and constructor, fields stay default
 * unless filled reflectively.
 */
package com.fennotix.vpn.http.bean;

public class HelpInfoResponse {
    private int id;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
