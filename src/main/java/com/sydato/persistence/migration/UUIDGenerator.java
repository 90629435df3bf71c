/*
 * Gives getRandom a fresh java.util.UUID on every call, printed as 36 characters with hyphens.
 */
package com.sydato.persistence.migration;

import java.util.UUID;

/**
 * Random (version 4) UUIDs in their usual text form.
 */
public class UUIDGenerator implements GUIDGenerator {

    @Override
    public String getRandom() {
        return UUID.randomUUID().toString();
    }
}
