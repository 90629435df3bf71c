/*
 * Each call to getRandom should give a fresh string id; UUIDGenerator is one such source.
 */
package com.sydato.persistence.migration;

/**
 * Makes globally unique ids for new synced rows.
 */
public interface GUIDGenerator {

    String getRandom();
}
