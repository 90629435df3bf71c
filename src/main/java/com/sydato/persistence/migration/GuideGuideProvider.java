/*
 * Adapts a downloaded guide-set Guide to the GuideProvider interface used during migration. The
 * wrapped guide can be null when no downloaded guide matches. exists() and getGuideId() handle
 * that case, while the other getters dereference the guide and need exists() to be true first.
 */
package com.sydato.persistence.migration;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import org.joda.time.DateTimeZone;

public class GuideGuideProvider implements GuideProvider {

    private final Guide guide;

    @Override
    public String getName() {
        return this.guide.getName();
    }

    @Override
    public boolean exists() {
        return this.guide != null;
    }

    @Override
    public int getGuideId() {
        // A missing guide reports -1 instead of throwing.
        return this.exists()
                ? this.guide.getGuideId()
                : -1;
    }

    @Override
    public String getProductIdentifier() {
        return this.guide.getProductIdentifier();
    }

    @Override
    public String getDatabasePath() {
        return this.guide.getDatabasePath();
    }

    @Override
    public DateTimeZone getDateTimeZone() {
        return this.guide.getSummary().dateTimeZone;
    }

    public GuideGuideProvider(Guide guide) {
        this.guide = guide;
    }

    public GuideGuideProvider(com.sydato.persistence.guide.Guide guide) {
        // Narrows the persistence guide's Long id to int before the downloaded-guide lookup, so id
        // 1234L asks GuideSet for guide 1234.
        this.guide = GuideSet.get().getDownloadedWithId((int) guide.getId().longValue());
    }

    public GuideGuideProvider(int guideId) {
        this.guide = GuideSet.get().getDownloadedWithId(guideId);
    }


}
