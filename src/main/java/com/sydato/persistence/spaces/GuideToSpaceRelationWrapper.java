/*
 * Reads and writes guide-to-space relations, each keyed by a guide's product identifier and
 * holding a list of space uids. removeGuide and update post a GuideToSpaceRelationUpdatedEvent for
 * each space whose linked guides changed, so listeners can refresh per space.
 */
package com.sydato.persistence.spaces;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuideToSpaceRelationDao;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.util.eventbus.Event;

import java.util.ArrayList;
import java.util.List;

public class GuideToSpaceRelationWrapper {

    private GuideToSpaceRelationDao dao;

    public GuideToSpaceRelationWrapper(GuideToSpaceRelationDao dao) {
        this.dao = dao;
    }

    public GuideToSpaceRelationWrapper(Context context) {
        this.dao = new GuidebookDatabase(context).newAppSession().getGuideToSpaceRelationDao();
    }

    @NonNull
    public GuideToSpaceRelation getOrCreateRelation(String productIdentifier) {
        GuideToSpaceRelation relation = getRelation(productIdentifier);
        if (relation == null) {
            relation = new GuideToSpaceRelation();
            relation.setProductIdentifier(productIdentifier);
        }

        return relation;
    }

    @Nullable
    public GuideToSpaceRelation getRelation(String productIdentifier) {
        return dao.queryBuilder().where(GuideToSpaceRelationDao.Properties.ProductIdentifier.eq(productIdentifier)).unique();
    }

    public List<GuideToSpaceRelation> getRelationsForSpace(String spaceUid) {
        // A SQL LIKE with the uid wrapped in % matches any row whose stored SpaceUids text
        // contains the uid anywhere.
        return dao.queryBuilder().where(GuideToSpaceRelationDao.Properties.SpaceUids.like("%" + spaceUid + "%")).list();
    }

    public void removeGuide(String productIdentifier) {
        GuideToSpaceRelation relation = getRelation(productIdentifier);
        if (relation == null) return;

        // The relation object stays in memory after deletion, so its space list can still drive
        // the notifications below.
        dao.delete(relation);

        for (String spaceUid : relation.getSpaces()) {
            new GuideToSpaceRelationUpdatedEvent(spaceUid).post();
        }
    }

    public void update(GuideToSpaceRelation relation) {
        // Old uids are read before insertOrReplace, because reading afterwards would return the
        // new list and no change would be found.
        List<String> oldSpaceUids = getOrCreateRelation(relation.getProductIdentifier()).getSpaces();
        List<String> newSpaceUids = relation.getSpaces();

        dao.insertOrReplace(relation);

        // Collects the symmetric difference: for old [a, b] and new [b, c], a and c are notified
        // and b is not.
        List<String> spaceUidsToNotify = new ArrayList<>();

        for (String spaceUid : oldSpaceUids) {
            if (!newSpaceUids.contains(spaceUid)) {
                spaceUidsToNotify.add(spaceUid);
            }
        }

        for (String spaceUid : newSpaceUids) {
            if (!oldSpaceUids.contains(spaceUid)) {
                spaceUidsToNotify.add(spaceUid);
            }
        }

        for (String spaceUid : spaceUidsToNotify) {
            new GuideToSpaceRelationUpdatedEvent(spaceUid).post();
        }
    }

    public class GuideToSpaceRelationUpdatedEvent extends Event {
        public final String spaceUid;

        public GuideToSpaceRelationUpdatedEvent(String spaceUid) {
            this.spaceUid = spaceUid;
        }
    }
}
