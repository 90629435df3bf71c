package com.sydato.greendaosync;

/**
 * Marks a synced entity that belongs to a guide, K being the type of its DAO's key.
 */
public interface GuideProvider<K> {
}
