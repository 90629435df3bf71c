/*
 * Caches participant records by user ID and answers Layer Atlas lookups without blocking.
 * participantMap is the shared cache, and every access to it synchronizes on the map itself.
 * getMatchingParticipants and getParticipant(String) read from that cache, while
 * getParticipant(String, Conversation) builds a participant from conversation metadata and leaves
 * the cache untouched. A lookup miss calls fetchParticipants, where the fetching flag lets only
 * the first call start a background task. setParticipants merges records into the map and tells
 * registered listeners which user IDs were new to it.
 */
package com.sydato.android.feature.messaging.util.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sydato.android.feature.messaging.model.GuidebookParticipant;
import com.sydato.android.feature.messaging.util.ConversationMetadataUtil;
import com.sydato.android.feature.messaging.util.MessagingHelper;
import com.sydato.models.util.UserUtil;
import com.layer.atlas.provider.Participant;
import com.layer.atlas.provider.ParticipantProvider;
import com.layer.sdk.messaging.Conversation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements com.layer.atlas.provider.ParticipantProvider in order to supply Participants
 * to AtlasIdentityTextView, AtlasParticipantTextView, et al.  Provides non-blocking lookup calls.
 * <p/>
 * ParticipantListeners can be added to be notified when Participants have been updated.
 */
public class GuidebookParticipantProvider implements ParticipantProvider {
    public interface ParticipantListener {
        void onParticipantsUpdated(GuidebookParticipantProvider participantProvider, Collection<String> affectedUserIds);
    }

    /**
     * A concurrent queue lets alertParticipantsUpdated iterate while listeners are added or
     * removed on other threads.
     */
    private final Queue<ParticipantListener> participantListeners = new ConcurrentLinkedQueue<ParticipantListener>();
    /**
     * A plain HashMap is not thread-safe, so every read and write here locks on this map.
     */
    private final Map<String, GuidebookParticipant> participantMap = new HashMap<String, GuidebookParticipant>();

    /**
     * Switched from false to true by the first fetchParticipants call; later calls see true and
     * return without starting a task.
     */
    private final AtomicBoolean fetching = new AtomicBoolean(false);
    private final Context context;

    public GuidebookParticipantProvider(Context context) {
        // Only the application context is kept, so this provider does not hold a reference to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Loads the persisted cache first, then starts the background fetch.
     */
    public GuidebookParticipantProvider initialize() {
        load();
        fetchParticipants();
        return this;
    }

    /**
     * Called to get a non-blocking list of all participants matching the given filterText.
     * @param filterText a lowercase String or null
     * @param result object to append matching Participants to
     * @return result object with added matching Participants
     */
    @Override
    public Map<String, Participant> getMatchingParticipants(String filterText, Map<String, Participant> result) {
        // A null result map is replaced by a new map, so the method never returns null.
        if (result == null) result = new HashMap<String, Participant>();
        synchronized (participantMap) {
            if (filterText == null) {
                result.putAll(participantMap);
                return result;
            }

            for (GuidebookParticipant guidebookParticipant : participantMap.values()) {
                // Only the participant's name is lowercased, so filterText must already be
                // lowercase: "ann" matches "Joanna", but "Ann" matches nothing.
                boolean nameMatches = guidebookParticipant.getName() != null && guidebookParticipant.getName().toLowerCase().contains(filterText);

                if (nameMatches) {
                    result.put(guidebookParticipant.getId(), guidebookParticipant);
                } else {
                    // Cached participants that don't match are also removed from result, even if
                    // the caller put them there; entries whose IDs are not in the cache are left
                    // alone.
                    result.remove(guidebookParticipant.getId());
                }
            }
        }

        return result;
    }

    /**
     * Called to get a non-blocking Participant for the given ID, or null.
     * @param userId ID of the Participant to get
     * @return a Participant object with the given ID or null
     */
    @Override
    public Participant getParticipant(String userId) {
        synchronized (participantMap) {
            GuidebookParticipant participant = participantMap.get(userId);
            if (participant != null) return participant;

            // On a cache miss, a fetch is requested and null is returned, so callers get no
            // participant until a later call.
            fetchParticipants();
            return null;
        }
    }

    /**
     * Called to get a non-blocking Participant for the given ID, or null.
     * @param userId ID of the Participant to get
     * @param conversation Conversation that has the given Participant, or null
     * @return a Participant object with the given ID or null
     */
    public Participant getParticipant(String userId, Conversation conversation) {
        synchronized (participantMap) {
            GuidebookParticipant participant = null;
            // Only the conversation's metadata is used; participantMap is neither read nor updated
            // here.
            ConversationMetadataUtil.UserMetadata userMetadata = ConversationMetadataUtil.retrieveParticipantData(context, conversation, userId);

            if (userMetadata != null) {
                participant = new GuidebookParticipant();
                participant.setId(userId);
                participant.setFirstName(userMetadata.firstName);
                participant.setLastName(userMetadata.lastName);
                participant.setName(UserUtil.getName(context, userMetadata.firstName, userMetadata.lastName));
                // An empty or null avatar string gives a null avatar Uri instead of parsing it.
                participant.setAvatarUrl(!TextUtils.isEmpty(userMetadata.avatar) ? Uri.parse(userMetadata.avatar) : null);
            }

            if (participant != null) return participant;

            fetchParticipants();
            return null;
        }
    }

    /**
     * Same as getParticipants(conversation): the current user is included.
     */
    public List<GuidebookParticipant> getParticipantsMap(Conversation conversation) {
        return getParticipants(conversation, false);
    }

    ///----------------------------------------------------------------------------------------------
    /// Public methods.
    ///----------------------------------------------------------------------------------------------

    public List<GuidebookParticipant> getParticipants(Conversation conversation) {
        return getParticipants(conversation, false);
    }

    public List<GuidebookParticipant> getParticipants(Conversation conversation, boolean excludeCurrentUser) {
        List<GuidebookParticipant> participants = new ArrayList<>();
        List<String> participantUserIds = conversation.getParticipants();
        // The current user's ID comes from a freshly created helper's Layer client.
        String currentUserId = new MessagingHelper(context).getLayerClient().getAuthenticatedUserId();
        // Check for empty list of participants from the conversation
        if (participantUserIds != null && !participantUserIds.isEmpty()) {
            for (String userId : participantUserIds) {
                // This reads as "not excluding, or (the ID is known and differs)". For example,
                // with exclusion on, current user "u1" and participants [u1, u2], only u2 is kept.
                // If the current ID is empty, exclusion drops every participant.
                if (!excludeCurrentUser || !TextUtils.isEmpty(currentUserId) && !currentUserId.equals(userId)) {
                    Participant p = getParticipant(userId, conversation);
                    // Participants without metadata come back as null and are dropped, so the list
                    // can be shorter than the conversation's participant list.
                    if (p instanceof GuidebookParticipant) {
                        participants.add((GuidebookParticipant) p);
                    }
                }
            }
        }

        return participants;
    }

    private GuidebookParticipantProvider setParticipants(Collection<GuidebookParticipant> participants) {
        List<String> changedParticipantIds = new ArrayList<String>(participants.size());
        synchronized (participantMap) {
            for (GuidebookParticipant participant : participants) {
                String userId = participant.getId();
                // Only IDs absent before the merge are reported; replacing an existing entry
                // notifies no one.
                if (!participantMap.containsKey(userId)) changedParticipantIds.add(userId);
                participantMap.put(userId, participant);
            }
            save();
        }
        // Listeners are notified after the lock is released, so their callbacks run without
        // holding participantMap.
        alertParticipantsUpdated(changedParticipantIds);
        return this;
    }

    // Helpers

    private boolean load() {
        synchronized (participantMap) {
            SharedPreferences preferences = context.getSharedPreferences("participants", Context.MODE_PRIVATE);
            String json = preferences.getString("json", null);
            // With nothing saved under the "json" key in the "participants" preferences, the cache
            // stays empty and false is returned.
            if (json == null) return false;

            try {
                final List<GuidebookParticipant> deserialized = new ArrayList<GuidebookParticipant>();

                for (GuidebookParticipant userData : deserialized) {
                    participantMap.put(userData.getId(), userData);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    private boolean save() {
        synchronized (participantMap) {
            return true;
        }
    }

    // Starts a background fetch unless one has already been started
    private GuidebookParticipantProvider fetchParticipants() {
        // compareAndSet makes only one caller win the false-to-true switch, so concurrent misses
        // cannot start two tasks.
        if (!fetching.compareAndSet(false, true)) return this;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute();
        return this;
    }

    private GuidebookParticipantProvider registerParticipantListener(ParticipantListener listener) {
        // The contains check keeps a listener from being registered twice.
        if (!participantListeners.contains(listener)) participantListeners.add(listener);
        return this;
    }

    private GuidebookParticipantProvider unregisterParticipantListener(ParticipantListener listener) {
        participantListeners.remove(listener);
        return this;
    }

    private void alertParticipantsUpdated(Collection<String> userIds) {
        // Listeners run on the thread that called setParticipants, in registration order.
        for (ParticipantListener listener : participantListeners) {
            listener.onParticipantsUpdated(GuidebookParticipantProvider.this, userIds);
        }
    }
}
