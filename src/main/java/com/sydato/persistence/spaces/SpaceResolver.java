package com.sydato.persistence.spaces;

import android.content.Context;

import androidx.annotation.Nullable;

import com.sydato.models.Subspace;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.Space;
import com.sydato.persistence.home.HomeGuide;

import java.util.List;

/**
 * Picks the most suitable space for a guide, based on the guide's spaces
 * and the spaces known to the SpacesManager.
 */
public class SpaceResolver {
    private final SpacesManager manager;

    public SpaceResolver(SpacesManager manager) {
        this.manager = manager;
    }

    public Subspace resolveOptimalSpace(HomeGuide guide) {
        return resolveOptimalSpace(guide, null);
    }

    /**
     * The order is the global search space, then the current space, then any space stored on the
     * device, and finally the guide's first space. With no guide spaces the current space is used.
     */
    public Subspace resolveOptimalSpace(HomeGuide guide, String globalSearchSpaceUid) {
        List<Subspace> spaces = guide.getSpaces();
        // This is resolved before the empty check because it is also the fallback.
        Subspace resolvedSpace = manager.getCurrentSpace().toSubspace();
        if(spaces == null || spaces.isEmpty()) {
            return resolvedSpace;
        }

        for (Subspace space : guide.getSpaces()) {
            if (globalSearchSpaceUid != null && space.getUid().equals(globalSearchSpaceUid)) {
                return space;
            }
        }

        // If the current space is in the guide's spaces list, use it
        String currentSpaceUid = resolvedSpace.getUid();
        for (Subspace space : guide.getSpaces()) {
            if (space.getUid().equals(currentSpaceUid)) {
                return space;
            }
        }

        // Next best option: If the user has that space on their device, use that
        for (Subspace space : spaces) {
            if (manager.spaceExists(space.getUid())) {
                return space;
            }
        }

        // If there is some space for the guide, use that one instead of the default
        if (spaces.size() > 0) {
            return spaces.get(0);
        }

        return resolvedSpace;
    }

    @Nullable
    public Space resolveOptimalSpace(Context context, String productIdentifier) {
        GuideToSpaceRelation relation = new GuideToSpaceRelationWrapper(context).getRelation(productIdentifier);

        if (relation == null) {
            return null;
        }

        // The current space is used when the relation lists it; otherwise the first listed space
        // is used if it is stored on the device. An empty list yields null.
        if (relation.getSpaces().contains(SpacesManager.get().getCurrentSpace().getUid())) {
            return SpacesManager.get().getCurrentSpace();
        } else if (relation.getSpaces().size() > 0 && SpacesManager.get().spaceExists(relation.getSpaces().get(0))) {
            return SpacesManager.get().getSpace(relation.getSpaces().get(0));
        } else {
            return null;
        }
    }
}
