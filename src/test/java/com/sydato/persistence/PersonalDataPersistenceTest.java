/*
 * Writes My Schedule and to-do rows into the app database through the creators, builders and
 * wrappers the screens use. It then reads them back through fresh sessions to check what was
 * actually stored. A static counter gives each test its own guide id, because the app database
 * persists for the whole process. The GuideProvider is a dynamic proxy that answers only the guide
 * id and product identifier.
 */
package com.sydato.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.migration.GuideProvider;
import com.sydato.persistence.migration.MyScheduleItemCreator;
import com.sydato.sync.SystemTimestampProvider;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My Schedule and to-do rows in the app database, written and read through the classes the
 * schedule and to-do screens use; every change is stamped for sync with a newer version.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataPersistenceTest {

    private static int nextGuideId = 9500;

    private Application app;
    private int guideId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The app database is one per process, so ids are new in every test.
        guideId = nextGuideId++;
    }

    @Test
    public void myScheduleItemIsAddedHiddenAndRestampedOnEveryChange() {
        // The event id is derived from the guide id; guide 9500 gives event 95001, so ids never
        // repeat between tests.
        long eventId = guideId * 10L + 1;
        MyScheduleItemDao dao = new GuidebookDatabase(app).newAppSession().getMyScheduleItemDao();
        // The row is stamped with the sync version that getNextVersion returns and then stored
        // with insertOrReplace.
        MyScheduleItem created = new MyScheduleItemCreator(10, eventId, guide(guideId, "schedule-guide"),
                new SystemTimestampProvider(), ScheduleUtil.getNextVersion(app)).toMyScheduleItem();
        dao.insertOrReplace(created);
        assertTrue(ScheduleUtil.isAddedToMySchedule(app, eventId));
        assertTrue(ScheduleUtil.getMyScheduleItemEventIds(dao, guideId).contains(eventId));

        MyScheduleItemWrapper wrapper = new MyScheduleItemWrapper(app, Persistence.SESSION_STATE, EventAlertAlarm.class, eventId);
        // The receive stamp is captured before the changes so that the check below can see it move
        // forward.
        long receivedBefore = wrapper.getMyScheduleItem().getReceived();
        wrapper.setHiddenNoSync(true);
        // Minutes are stored as milliseconds, so 15 becomes 15 × 60 × 1000 = 900000.
        wrapper.setMinutesPriorNoSync(15);

        // A new session is used so that the assertions see the stored row rather than objects
        // cached in an earlier session.
        MyScheduleItem stored = new GuidebookDatabase(app).newAppSession().getMyScheduleItemDao().load(eventId);
        assertEquals(Boolean.TRUE, stored.getHidden());
        assertEquals(Long.valueOf(15 * 60 * 1000L), stored.getPrior());
        assertTrue(stored.getReceived() > receivedBefore);
        // A hidden item counts as not added, and it also drops out of the guide's set of event
        // ids.
        assertFalse(ScheduleUtil.isAddedToMySchedule(app, eventId));
        assertFalse(ScheduleUtil.getMyScheduleItemEventIds(dao, guideId).contains(eventId));
        // A wrapper of a session never added changes nothing.
        MyScheduleItemWrapper absent = new MyScheduleItemWrapper(app, Persistence.SESSION_STATE, EventAlertAlarm.class, eventId + 1);
        absent.setHiddenNoSync(true);
        assertNull(dao.load(eventId + 1));
    }

    @Test
    public void todoItemsAreRankedFoundByTheirPoiCompletedAndDeletedByHiding() {
        DaoSession session = new GuidebookDatabase(app).newAppSession();
        // A second getter for the same guide returns a list with the same id, so the first call's
        // list is reused rather than duplicated.
        TodoList list = new TodoListGetter(app, session, guideId).get();
        assertEquals(list.getId(), new TodoListGetter(app, session, guideId).get().getId());
        new TodoItemBuilder().setTodoList(list).setTitle("Visit booth")
                .setAttachmentUrl(TodoUtil.getPoiUrl(guideId, 11L)).build(app, session);
        new TodoItemBuilder().setTodoList(list).setTitle("Try food")
                .setAttachmentUrl(TodoUtil.getPoiUrl(guideId, 12L)).build(app, session);
        // The two items built in turn take ranks 1 and 2, so the highest rank is 2.
        assertEquals(2, TodoUtil.getMaxRank(list));

        String guide = String.valueOf(guideId);
        TodoItemWrapper food = TodoItemWrapper.getTodoItemWrapper(app, Persistence.SESSION_STATE, guide, "12");
        assertNotNull(food);
        assertEquals("Try food", food.getTitle());
        // Poi 1 is not poi 12 or 11, although both urls hold a "1".
        assertNull(TodoItemWrapper.getTodoItemWrapper(app, Persistence.SESSION_STATE, guide, "1"));

        food.setCompleted(true);
        assertTrue(TodoItemWrapper.getTodoItemWrapper(app, Persistence.SESSION_STATE, guide, "12").isCompleted());
        food.setHidden(true);
        assertNull(TodoItemWrapper.getTodoItemWrapper(app, Persistence.SESSION_STATE, guide, "12"));

        // The hidden item stays in the full list but leaves the active one. The highest rank now
        // counts only the remaining item, giving 1.
        TodoList reloaded = new GuidebookDatabase(app).newAppSession().getTodoListDao().load(guide);
        assertEquals(1, reloaded.getActiveTodoItemList().size());
        assertEquals(2, reloaded.getTodoItemList().size());
        assertEquals(1, TodoUtil.getMaxRank(reloaded));
    }

    private static GuideProvider guide(int guideId, String productIdentifier) {
        // Only getGuideId and getProductIdentifier return real values; every other method called
        // on the proxy returns null.
        return (GuideProvider) Proxy.newProxyInstance(GuideProvider.class.getClassLoader(), new Class<?>[]{GuideProvider.class},
                (proxy, method, args) -> method.getName().equals("getGuideId") ? (Object) guideId
                        : method.getName().equals("getProductIdentifier") ? productIdentifier : null);
    }
}
