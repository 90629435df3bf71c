/*
 * Filters and enriches a list of feed cards on a background thread. doInBackground reads the
 * guide's event table, the photo album menu items and the current user's attendance, then walks
 * the list once, removing cards that do not apply and trimming or filling in the rest. Removal
 * goes through the list's own iterator, so the caller's list is changed and the same object is
 * returned. My-schedule cards also rewrite the session ids kept in FeedUtil.
 */
package com.sydato.android.feed;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.LikeUtil;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.models.feed.card.CheckIn;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.JoinTheFun;
import com.sydato.models.feed.card.LatestCheckIn;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.feed.card.SessionCard;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.util.DateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.d.k;

public class AsyncFeedFilterTask extends AsyncTask<Void, Void, List<? super FeedCard>> {
    private final Context context;
    private List<? super FeedCard> feedCards;

    public AsyncFeedFilterTask(List<? super FeedCard> feedCards, Context context) {
        this.feedCards = feedCards;
        this.context = context;
    }

    @Override
    protected List<? super FeedCard> doInBackground(Void... params) {

        // A null or empty list yields null rather than an empty list.
        if (feedCards == null || feedCards.isEmpty()) return null;

        GuideEventDao guideEventDao = null;

        DaoSession guideSession = null;
        // Without a guide or its database there is no event DAO, and the session-based cards
        // checked below are then removed.
        if (GlobalsUtil.GUIDE != null && GlobalsUtil.GUIDE.getDatabase(context) != null) {
            guideSession = GlobalsUtil.GUIDE.getDatabase(context).getSession();
        }

        boolean hasUploadPermissions = false;
        if (guideSession != null) {
            guideEventDao = guideSession.getGuideEventDao();
        }

        // Upload is allowed if any album's URL has an upload query parameter that parses as true;
        // parseBoolean accepts only "true" in any case, so upload=TRUE counts while upload=1 or a
        // missing parameter does not.
        List<GuideMenuItem> albums = PhotoAlbumUtil.getGuideAlbums(context);
        for (GuideMenuItem guideMenuItem : albums) {
            hasUploadPermissions |= Boolean.parseBoolean(Uri.parse(guideMenuItem.getUrl()).getQueryParameter("upload"));
        }
        Iterator<? super FeedCard> iterator = feedCards.iterator();


        while (iterator.hasNext()) {
            Object card = iterator.next();
            if (card == null) {
                continue;
            }
            if (card instanceof CheckIn) {
                // A check-in prompt is dropped once the user is attending this guide.
                if (CurrentUserAttendingEvents.getInstance().getAttendance(GlobalsUtil.GUIDE_ID)) {
                    iterator.remove();
                    continue;
                }
            }
            if (card instanceof LatestCheckIn) {
                // When the user is not attending, a latest check-in card is removed if its
                // attendance list is empty or holds only the current user, and is otherwise kept;
                // either way the later checks are skipped, and a card with a null list is kept.
                // When the user is attending, the card goes on to the checks below.
                if (!CurrentUserAttendingEvents.getInstance().getAttendance(GlobalsUtil.GUIDE_ID)) {
                    boolean isCurrentUserOnly = false;

                    LatestCheckIn latestCheckIn = (LatestCheckIn) card;
                    if (latestCheckIn.getAttendanceList() != null) {
                        isCurrentUserOnly = latestCheckIn.getAttendanceList().isEmpty();
                        if (!isCurrentUserOnly) {
                            // Example: one entry whose user equals CURRENT_USER counts as
                            // current-user-only; a single entry for someone else, or two entries,
                            // keeps the card.
                            isCurrentUserOnly = GlobalsUtil.CURRENT_USER != null &&
                                    latestCheckIn.getAttendanceList().size() == 1 &&
                                    latestCheckIn.getAttendanceList().get(0) != null &&
                                    latestCheckIn.getAttendanceList().get(0).getUser() != null &&
                                    latestCheckIn.getAttendanceList().get(0).getUser().equals(GlobalsUtil.CURRENT_USER);
                        }
                        if (isCurrentUserOnly) {
                            iterator.remove();
                            continue;
                        }
                    }
                    continue;
                }
            }
            if ((card instanceof SessionCard)) {
                SessionCard sessionCard = (SessionCard) card;
                // For these three kinds only ids that still match an event in the guide database
                // survive. Example: ids [3, null, 7] where only 7 is found become [7]; if none are
                // found, or there is no DAO, the card is removed.
                if ((sessionCard.getCardType().equals("most_popular_session")
                        || sessionCard.getCardType().equals("upcoming_session")
                        || sessionCard.getCardType().equals("limited_space_session"))) {
                    List<Integer> ids = new ArrayList<>();
                    if (guideEventDao != null && guideEventDao.queryBuilder() != null) {
                        for (Integer id : sessionCard.getSessionIds()) {
                            if (id == null) {
                                continue;
                            }
                            GuideEvent guideEvent = guideEventDao.queryBuilder().a(GuideEventDao.Properties.Id.a(id)).f();
                            if (guideEvent == null) {
                                continue;
                            }
                            ids.add(id);
                        }
                        if (!ids.isEmpty()) {
                            sessionCard.setSessionIds(ids);
                            continue;
                        } else {
                            iterator.remove();
                            continue;
                        }
                    } else {
                        iterator.remove();
                        continue;
                    }
                }
            }

            // The three kinds handled above have already continued or been removed, so only other
            // card types reach this check.
            if (card instanceof SessionCard) {
                SessionCard sessionCard = (SessionCard) card;
                if (sessionCard.getCardType().equals("my_schedule")) {
                    // The card needs a logged-in user with at least one saved schedule item.
                    if (!SessionState.getInstance().isUserLoggedIn()) {
                        iterator.remove();
                        continue;
                    }

                    List<MyScheduleItem> mySessionList = ScheduleUtil.loadMyScheduleItems(context);
                    if (mySessionList == null || mySessionList.isEmpty()) {
                        iterator.remove();
                        continue;
                    }

                    List<Integer> listOfIds = new ArrayList<>();
                    if (guideEventDao != null && guideEventDao.queryBuilder() != null) {
                        for (MyScheduleItem item : mySessionList) {
                            if (item == null) {
                                continue;
                            }

                            GuideEvent event = guideEventDao.queryBuilder().a(GuideEventDao.Properties.Id.a(item.getId())).f();
                            // Keeps saved items whose event exists and for which
                            // DateUtil.isInNextHour holds on the localized start time.
                            if (event != null && DateUtil.isInNextHour(DateUtil.getLocalizedDate(context, event.getLocalStartTimeString()))) {
                                listOfIds.add(item.getId().intValue());
                            }
                        }
                        if (!listOfIds.isEmpty()) {
                            sessionCard.setSessionIds(listOfIds);
                            // The ids stored in FeedUtil are replaced with the kept ids, or
                            // cleared when none are kept, so after this branch they match this
                            // card's ids.
                            FeedUtil.removeAllMyScheduleSessionIds();
                            FeedUtil.setMyScheduleSessionIds(listOfIds);
                            continue;
                        } else {
                            iterator.remove();
                            FeedUtil.removeAllMyScheduleSessionIds();
                            continue;
                        }
                    } else {
                        iterator.remove();
                        continue;
                    }
                }
            }

            if (card instanceof JoinTheFun) {
                // Photo upload prompts need upload permission from some album, worked out before
                // the loop.
                if (!hasUploadPermissions) {
                    iterator.remove();
                    continue;
                }
            }
            // hydrate likes
            if (card instanceof Posting) {
                // Like state is read for the photo inside a photo post when there is one,
                // otherwise for the posting itself; these cards always stay in the list.
                Object targetObject = card;

                if (FeedUtil.getPhotoFromPhotoPost(card) != null) {
                    targetObject = FeedUtil.getPhotoFromPhotoPost(card);
                }

                ((Posting) card).setLiked(LikeUtil.isLiked(context, targetObject));
                ((Posting) card).setLikeCount(LikeUtil.getLikeCount(context, targetObject));
            }
        }

        return feedCards;
    }
}
