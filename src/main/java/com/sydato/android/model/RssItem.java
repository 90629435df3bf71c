/*
 * A mutable holder for one feed item, filled field by field through setters while a feed is read;
 * every field stays null until it is set.
 */
package com.sydato.android.model;

import java.util.Date;

/**
 * One item of an RSS feed. pubDate is the publication date as the feed wrote it; date is the same
 * date parsed, or null when it could not be parsed.
 */
public class RssItem {
    private String title;
    private String link;
    private String description;
    /**
     * Kept as raw text alongside date, so the written form is still there when parsing fails.
     */
    private String pubDate;
    private Date date;
    private String encoding;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Set on its own, apart from setPubDate; nothing here keeps the two in step.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * The character encoding of the feed, used when showing the description.
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Stored as given; getEncoding hands back the same string.
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
