/*
 * Holds one inbox message as a database entity whose fields are persisted by MessageDao. Once
 * __setDaoSession attaches a session, delete, update and refresh pass the entity to that DAO.
 * Static helpers build a message from intent extras, by loading the id found under "id" or "m", or
 * from a JSON object. JSON dates are parsed with the shared FORMAT_POST_DATE pattern, which
 * getPostDateString also uses for output.
 */
package com.sydato.persistence;

import android.os.Bundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.greendao.DaoException;
import org.json.JSONObject;

public class Message {
    /**
     * Month and day have no zero padding, and kk is the 1 to 24 hour, so midnight is written as
     * 24; this single static instance serves every parse and format call.
     */
    public static final SimpleDateFormat FORMAT_POST_DATE =
            new SimpleDateFormat("yyyy'-'M'-'d kk:mm:ss");

    private Long id;

    private String title;

    private String text;

    private String author;

    private Boolean hasRead;

    private Integer guideId;

    private Integer inboxId;

    private Date postDate;

    /**
     * Transient, so the session is left out of Java serialization; it is set only through
     * __setDaoSession.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MessageDao myDao;

    public Message() {
    }

    public Message(Long id) {
        this.id = id;
    }

    public Message(Long id, String title, String text, String author, Boolean hasRead, Integer guideId, Integer inboxId, Date postDate) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.author = author;
        this.hasRead = hasRead;
        this.guideId = guideId;
        this.inboxId = inboxId;
        this.postDate = postDate;
    }

    /**
     * Passing null detaches the entity, after which delete, update and refresh throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMessageDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Boolean getHasRead() {
        return hasRead;
    }

    public void setHasRead(Boolean hasRead) {
        this.hasRead = hasRead;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public Integer getInboxId() {
        return inboxId;
    }

    public void setInboxId(Integer inboxId) {
        this.inboxId = inboxId;
    }

    public Date getPostDate() {
        return postDate;
    }

    public void setPostDate(Date postDate) {
        this.postDate = postDate;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /**
     * Returns null for null extras. Otherwise the id is looked up under "id" and then under "m",
     * and the result is passed to messageDao.load even when both lookups give -1.
     */
    public static Message fromBundle(Bundle extras, MessageDao messageDao) {
        if (extras == null) {
            return null;
        }

        long id = getMessageId(extras, "id");
        if (id == -1) {
            id = getMessageId(extras, "m");
        }
        return messageDao.load(id);
    }

    public static long getMessageId(Bundle extras, String key) {

        if (extras == null) {
            return -1;
        }

        if (!extras.containsKey(key)) {
            return -1;
        }

        // A value stored as a String makes getLong return the default -1, so the string form is
        // parsed next: "57" yields 57, while "abc" falls through to -1. A stored long of -1 cannot
        // be told apart from a missing value.
        long id = extras.getLong(key, -1);
        if (id == -1) {
            String idString = extras.getString(key);
            if (idString != null) {
                try {
                    return Long.parseLong(idString);
                } catch (NumberFormatException e) { }
            }
        } else {
            return id;
        }
        return -1;
    }

    /**
     * Missing keys fall back to 0 for optInt, an empty string for optString and false for
     * optBoolean. The id is read through optInt, so a value outside the int range is not kept
     * intact. A missing or malformed post_date makes parseDate throw.
     */
    public static Message fromJson(JSONObject jsonObject) {
        Message result = new Message(Long.valueOf(jsonObject.optInt("id")));
        result.setTitle(jsonObject.optString("title"));
        result.setText(jsonObject.optString("text"));
        result.setHasRead(jsonObject.optBoolean("has_read"));
        result.setGuideId(jsonObject.optInt("guide_id"));
        result.setInboxId(jsonObject.optInt("inbox_id"));
        result.setPostDate(parseDate(jsonObject.optString("post_date")));
        result.setAuthor(jsonObject.optString("author_name"));

        return result;
    }

    /**
     * Wraps ParseException in an unchecked RuntimeException; the empty string that optString gives
     * for a missing key fails here.
     */
    private static Date parseDate(String text) {
        try {
            return FORMAT_POST_DATE.parse(text);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Expects postDate to be set, since the shared format is applied to it directly.
     */
    public String getPostDateString() {
        return FORMAT_POST_DATE.format(getPostDate());
    }

}
