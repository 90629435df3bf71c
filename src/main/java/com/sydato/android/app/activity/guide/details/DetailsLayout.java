/*
 * Turns a guide id, an item id and a type into a DetailsContext, and inflates a details layout
 * through it. getContext loads the guide and, for a nonzero id, the matching event or POI. It
 * falls back to a guide-level context when the id is 0, the type is unknown or no record is found.
 * inflate installs a TypeFilter so that layout elements appear only when their type and exclude
 * attributes match the context's pipe-separated type list.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.android.activity.Filter;
import com.sydato.android.activity.LayoutInterceptor;
import com.sydato.android.app.activity.guide.details.guide.GuideDetailsContext;
import com.sydato.android.app.activity.guide.details.poi.PoiDetailsContext;
import com.sydato.android.app.activity.guide.details.session.LimitedSessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuidePoi;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DetailsLayout {

    public static View inflate(final Context context, LayoutInflater inflater, ViewGroup container, int type, long guideId, long id) {
        // Builds a fresh context, then inflates the default view_details layout.
        return inflate(getContext(context, type, guideId, id), inflater, container);
    }

    public static View inflate(DetailsContext context, LayoutInflater inflater, ViewGroup container) {
        return inflate(context, inflater, container, R.layout.view_details);
    }

    public static View inflate(DetailsContext context, LayoutInflater inflater, ViewGroup container, int layout) {
        String types = context.getType();

        inflater = context.wrap(inflater);
        // The filter is installed on the wrapped inflater, so it applies to this inflation.
        LayoutInterceptor.apply(inflater, new TypeFilter(types));

        // attachToRoot is false: the container only supplies layout params, and callers attach the
        // view themselves.
        return inflater.inflate(layout, container, false);
    }

    public static DetailsContext getContext(Context context, int type, long guideId, long id) {
        // The guide is loaded for every type, including the fallback.
        Guide guide = Persistence.GUIDE_SESSION
                .get(guideId)
                .getGuideDao()
                .load(guideId);

        // An id of 0 skips the item lookup and yields the guide context.
        if (id != 0) {
        	DaoSession session = Persistence.GUIDE_SESSION.get(guideId);
        	GuideEvent event;

            // type 1 is an event, 4 a limited event, 2 a POI
            if (type == 1) {
                // Types 1 and 4 both load a GuideEvent and differ only in the context class they
                // build.
                event = session.getGuideEventDao().load(id);
                if (event != null) {
                	return new SessionDetailsContext(context, guide, event);
                }
            } else if (type == 4) {
                event = session.getGuideEventDao().load(id);
                if (event != null) {
                	return new LimitedSessionDetailsContext(context, guide, event);
                }
            } else if (type == 2) {
            	GuidePoi poi = session.getGuidePoiDao().load(id);
            	if (poi != null) {
                	return new PoiDetailsContext(context, guide, poi);
            	}
            }
        }

        return new GuideDetailsContext(context, guide);
    }

    private static class TypeFilter implements Filter {

        private final Set<String> typeSet = new HashSet<String>();

        private TypeFilter(@NonNull String types) {
            // A type string "a|b" gives the set {a, b}; a string with no pipe gives a one-element
            // set.
            typeSet.addAll(Arrays.asList(types.split("\\|")));
        }

        @Override
        public boolean allow(String name, Context context, AttributeSet attributeSet) {
            // Read with no namespace, so these are plain type and exclude attributes on the layout
            // element.
            String type = attributeSet.getAttributeValue(null, "type");
            String exclude = attributeSet.getAttributeValue(null, "exclude");

            // With type="x" an element is kept only when x is in the set, and with exclude="x" it
            // is dropped when x is in the set. Elements with neither attribute are kept.
            if (type != null && !typeSet.contains(type)) {
                return false;
            }

            if (exclude != null && typeSet.contains(exclude)) {
                return false;
            }

            return true;
        }
    }
}
