/*
 * Persists a merged list through the dao and then announces the change by sending messageKey
 * through the message manager.
 */
package com.sydato.greendaosync;

import com.sydato.sync.messaging.MessageManager;
import com.sydato.sync.syncables.local.Storage;

import java.util.List;

import org.greenrobot.greendao.a_2;

public class GreenDaoStorage<T> implements Storage<List<T>> {
    private final a_2<T, ?> dao;
    private final MessageManager messageManager;
    private final String messageKey;

    public GreenDaoStorage(a_2<T, ?> dao, MessageManager messageManager, String messageKey) {
        this.dao = dao;
        this.messageManager = messageManager;
        this.messageKey = messageKey;
    }

    @Override
    public void store(List<T> t) {
        dao.insertOrReplaceInTx(t);

        // Sent only after the dao call returns; if that call throws, no message goes out.
        messageManager.sendMessage(messageKey);
    }
}
