/*
 * Takes the message DAO from the given session once, at construction.
 */
package com.sydato.persistence;

/**
 * Access to the inbox messages kept in the app database.
 */
public class InboxPersistence {
    private final MessageDao messageDao;

    public InboxPersistence(DaoSession daoSession) {
        this.messageDao = daoSession.getMessageDao();
    }
}
