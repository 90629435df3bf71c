/*
 * Shows the details screen for one guide session, a limited session or an ad-hoc schedule item,
 * picked by the arguments packed in newInstance. onCreate reads those arguments and builds a
 * DetailsContext with getDetailsContext. onCreateView then inflates a shared layout through that
 * context, with a TypeFilter that drops layout elements whose type or exclude attributes don't fit
 * the context's type. While resumed, the fragment listens on the EventBus for ad-hoc updates and
 * deletions and either restarts or closes its activity.
 */
package com.sydato.android.schedule.details.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.activity.Filter;
import com.sydato.android.activity.LayoutInterceptor;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.app.activity.guide.details.guide.GuideDetailsContext;
import com.sydato.android.app.activity.guide.details.session.AdHocSessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.LimitedSessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.SessionQuickInfoView;
import com.sydato.android.app.fragment.ModuleFragment;
import com.sydato.android.schedule.adhoc.AdHocSessionDeletedEvent;
import com.sydato.android.schedule.adhoc.AdHocSessionUpdatedEvent;
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.ObservableActivity;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.ui.component.ComponentButton;
import com.sydato.util.Util1;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class SessionDetailsFragment extends ModuleFragment {

    /**
     * Argument key for the item id, written as a String by newInstance and read back in onCreate
     * with Util.getLong.
     */
    public static String KEY_ID = "guide_id";
    /**
     * Argument key for the guide id, written as a long by newInstance and read in onCreate with
     * Util1.getLong.
     */
    public static String KEY_GUIDE_ID = "session_id";
    public static String KEY_IS_LIMITED = "session_is_limited";
    public static String KEY_IS_ADHOC = "session_is_adhoc";
    /**
     * Loaded from the arguments in onCreate and used by every lookup and by the edit and event
     * handlers.
     */
    private long guideId;
    private long id;

    /**
     * Built once in onCreate; onCreateView uses its type and inflater wrapping, so onCreate must
     * run before onCreateView.
     */
    private DetailsContext detailsContext;
    private LayoutInflater inflater;
    private ObservableActivity observableActivity;
    private View contentView;
    private ComponentButton editSession;
    private boolean isAdhoc;

    /**
     * The guide id is passed to GuideParams as an int, so guide ids beyond int range would not
     * survive that cast. The item id is stored as a String and the guide id as a long, and
     * onCreate reads each with its own helper.
     */
    public static SessionDetailsFragment newInstance(long guideId, long id, boolean isLimited, boolean isAdhoc) {
        SessionDetailsFragment fragment = new SessionDetailsFragment();

        Intent intent = new Intent();
        new GuideParams((int) guideId).setAsExtras(intent);
        intent.putExtra(KEY_ID, String.valueOf(id));
        intent.putExtra(KEY_GUIDE_ID, guideId);
        intent.putExtra(KEY_IS_LIMITED, isLimited);
        intent.putExtra(KEY_IS_ADHOC, isAdhoc);

        fragment.setArguments(intent.getExtras());

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not retained, so contentView and detailsContext are rebuilt for each new
        // activity rather than kept from a destroyed one.
        this.setRetainInstance(false);

        observableActivity = (ObservableActivity) getContext();

        inflater = LayoutInflater.from(getContext());

        guideId = Util1.getLong(SessionDetailsFragment.KEY_GUIDE_ID, getArguments());
        id = Util.getLong(getArguments(), SessionDetailsFragment.KEY_ID);

        boolean isLimited = Util.getBoolean(getArguments(), SessionDetailsFragment.KEY_IS_LIMITED, false);
        isAdhoc = Util.getBoolean(getArguments(), SessionDetailsFragment.KEY_IS_ADHOC, false);

        // 4: limited session, 1: full session
        detailsContext = getDetailsContext(
                observableActivity,
                isLimited ? 4 : 1,
                guideId,
                id
        );

        // Refreshes the process-wide guide only when none is set or it belongs to another guide,
        // so reopening within the same guide keeps the loaded one.
        if (GlobalsUtil.GUIDE == null || GlobalsUtil.GUIDE_ID != guideId) {
            GlobalsUtil.setGuide(GuideSet.get().getDownloadedWithId((int) guideId));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sticky registration delivers update or delete events posted while this fragment was
        // paused, such as during editing in CreateAdHocEventActivity, as soon as it resumes.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once per fragment instance. Later calls on the same instance return the
        // same view.
        if (contentView == null) {

            String type = detailsContext.getType();

            // The wrapped inflater replaces the field, so the filter installed next and the
            // context's wrapping both apply to the inflate call below.
            this.inflater = detailsContext.wrap(this.inflater);
            LayoutInterceptor.apply(this.inflater, new SessionDetailsFragment.TypeFilter(type));

            contentView = this.inflater.inflate(R.layout.view_event_details, container, false);

            editSession = (ComponentButton) contentView.findViewById(R.id.editSession);
            // Only ad-hoc items get a visible edit button; for other items it keeps the visibility
            // set in the layout.
            if (isAdhoc) {
                editSession.setVisibility(View.VISIBLE);
                editSession.setOnClickListener(view ->
                        CreateAdHocEventActivity.start(getContext(), (int) guideId, id));
            }

            GuideTrackDao guideTrackDao = Persistence.GUIDE_SESSION.get(guideId).getGuideTrackDao();
            // The lookup always uses type 1, so for a limited session it still returns a full
            // SessionDetailsContext when the event exists. The divider appears only when that
            // session has at least one track.
            SessionDetailsContext sessionDetailsContext = getSessionDetailsContext(detailsContext, 1, guideId, id);
            if (sessionDetailsContext != null && sessionDetailsContext.session != null
                    && !ScheduleUtil.getTracks(sessionDetailsContext.session, guideTrackDao).isEmpty()) {
                contentView.findViewById(R.id.dateTimeDivider).setVisibility(View.VISIBLE);
            }
        }

        return contentView;
    }

    /**
     * Picks a context by trying, in order: a guide event for type 1 or 4 when id is nonzero, then
     * an ad-hoc item with that id, then the whole guide. For example, id 0 skips the guide-event
     * lookup, and if no ad-hoc item matches, a GuideDetailsContext is returned. Other type values
     * also fall through to the ad-hoc lookup.
     */
    public static DetailsContext getDetailsContext(Context context, int type, long guideId, long id) {
        Guide guide = Persistence.GUIDE_SESSION.get(guideId).getGuideDao().load(guideId);

        if (id != 0) {
            DaoSession session = Persistence.GUIDE_SESSION.get(guideId);

            if (type == 1) {
                GuideEvent guideEvent = session.getGuideEventDao().load(id);

                if (guideEvent != null) {
                    return new SessionDetailsContext(context, guide, guideEvent);
                }
            } else if (type == 4) {
                GuideEvent guideEvent = session.getGuideEventDao().load(id);

                if (guideEvent != null) {
                    return new LimitedSessionDetailsContext(context, guide, guideEvent);
                }
            }
        }

        AdHocScheduleItem adHocScheduleItem = ScheduleUtil.getAdHocScheduleItem(context.getApplicationContext(), guideId, id);
        if (adHocScheduleItem != null) {
            return new AdHocSessionDetailsContext(context, guide, new GuideEvent(adHocScheduleItem));
        }

        return new GuideDetailsContext(context, guide);
    }

    @Nullable
    public static SessionDetailsContext getSessionDetailsContext(Context context, int type, long guideId, long id) {
        Guide guide = Persistence.GUIDE_SESSION.get(guideId).getGuideDao().load(guideId);

        if (id != 0) {
            DaoSession session = Persistence.GUIDE_SESSION.get(guideId);

            if (type == 1) {
                GuideEvent guideEvent = session.getGuideEventDao().load(id);

                if (guideEvent != null) {
                    return new SessionDetailsContext(context, guide, guideEvent);
                }
            } else if (type == 4) {
                GuideEvent guideEvent = session.getGuideEventDao().load(id);

                if (guideEvent != null) {
                    return new LimitedSessionDetailsContext(context, guide, guideEvent);
                }
            }
        }

        AdHocScheduleItem adHocScheduleItem = ScheduleUtil.getAdHocScheduleItem(context.getApplicationContext(), guideId, id);
        if (adHocScheduleItem != null) {
            return new AdHocSessionDetailsContext(context, guide, new GuideEvent(adHocScheduleItem));
        }

        return null;
    }

    /**
     * Decides during inflation whether a layout element is kept, based on its plain type and
     * exclude attributes.
     */
    private static class TypeFilter implements Filter {
        private final Set<String> typeSet = new HashSet<>();

        private TypeFilter(String type) {
            // Splits on a literal pipe, so a type of "a|b" gives the set {"a", "b"}.
            typeSet.addAll(Arrays.asList(type.split(Pattern.quote("|"))));
        }

        @Override
        public boolean allow(String tag, Context context, AttributeSet attrs) {
            String type = attrs.getAttributeValue(null, "type");
            String exclude = attrs.getAttributeValue(null, "exclude");

            if (type != null && !setContains(type)) {
                return false;
            }

            if (exclude != null && setContains(exclude)) {
                return false;
            }

            return true;
        }

        private boolean setContains(String test) {
            for (String type : typeSet) {
                if (type.equals(test)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Only reacts to the event for this ad-hoc item. The sticky event is removed so it is not
     * delivered again after the restart. The activity is then finished and relaunched with no
     * transition animations, so the screen is rebuilt from the updated item.
     */
    public void onEventMainThread(AdHocSessionUpdatedEvent event) {
        if (isAdhoc && event.getSessionId() == id) {
            EventBus.getDefault().removeStickyEvent(event);
            getActivity().overridePendingTransition(0, 0);
            getActivity().finish();

            Intent intent = EventDetailsActivity.getIntent(getContext(), (int) guideId, id, isAdhoc);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
        }
    }

    public void onEventMainThread(AdHocSessionDeletedEvent event) {
        if (isAdhoc && event.getSessionId() == id) {
            // Removing the sticky event stops a later details screen for the same id from closing
            // itself on resume.
            EventBus.getDefault().removeStickyEvent(event);
            getActivity().finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebinds the quick-info adapter after a configuration change. This relies on the view
        // already being created, since getView() is used directly.
        SessionQuickInfoView sessionQuickInfo = ((SessionQuickInfoView) getView().findViewById(R.id.sessionQuickInfo));
        sessionQuickInfo.setAdapter();
    }
}
