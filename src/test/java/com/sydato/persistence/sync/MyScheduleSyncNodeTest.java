/*
 * Tests a Node built the way the My Schedule edge builds it: rows are matched on their id,
 * Received is the version column, and the edge's message key is used for broadcasts. setUp empties
 * the table and gives each test a new guide id and block of row ids. update merges incoming rows
 * against stored ones by edit time. getVersion and getUpdates both read the Received column.
 */
package com.sydato.persistence.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.syncables.Node;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The My Schedule sync node built as MyScheduleItemAsyncEdge builds it (rows matched by key over
 * the app database): which of two edits of a row is kept, and what the node hands out to send.
 */
@RunWith(RobolectricTestRunner.class)
public class MyScheduleSyncNodeTest {

    private static int nextGuideId = 9100;

    private Application app;
    private MyScheduleItemDao dao;
    private Node<List<MyScheduleItem>> node;
    private int guideId;
    private long firstId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dao = new GuidebookDatabase(app).newAppSession().getMyScheduleItemDao();
        dao.deleteAll();
        node = new KeyMatchingNodeBuilder(item -> ((MyScheduleItem) item).getId())
                .setMessageManager(new BroadcastMessageManager(app))
                .build(dao, MyScheduleItemDao.Properties.Received, MyScheduleItemAsyncEdge.MESSAGE_KEY);
        guideId = nextGuideId++;
        // Ten ids per guide keep the tests' rows apart, e.g. guide 9100 uses ids 91000 to 91003.
        firstId = guideId * 10L;
    }

    @Test
    public void theLaterEditWinsATieGoesToTheIncomingRowAndStoringIsAnnounced() {
        AtomicInteger messages = new AtomicInteger();
        // Counts broadcasts on the edge's key. Delivery goes through the main looper, so the count
        // is read only after the looper is idled.
        new BroadcastMessageManager(app).registerListener(MyScheduleItemAsyncEdge.MESSAGE_KEY, messages::incrementAndGet);
        // Stored rows: two edited at 2000 and one never edited (null edit time), all with Received
        // 1.
        dao.insert(item(firstId, false, 2000L, 1L));
        dao.insert(item(firstId + 1, false, 2000L, 1L));
        dao.insert(item(firstId + 2, false, null, 1L));

        node.update(Arrays.asList(
                item(firstId, true, 1000L, 5L),       // older than the stored edit: dropped
                item(firstId + 1, true, 2000L, 5L),   // same edit time: the incoming row wins
                item(firstId + 2, true, 1L, 5L),      // stored row never edited: incoming wins
                item(firstId + 3, true, 500L, 5L)));  // not stored yet: added
        // Runs the queued broadcast before it is counted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(false, dao.load(firstId).getHidden());
        assertEquals(true, dao.load(firstId + 1).getHidden());
        assertEquals(true, dao.load(firstId + 2).getHidden());
        assertEquals(true, dao.load(firstId + 3).getHidden());
        // Three rows were stored, yet there is only one broadcast, so the whole batch is announced
        // once.
        assertEquals(1, messages.get());

        // A newer edit time (3000 against the stored 2000) now replaces the row that the older
        // edit could not.
        node.update(Collections.singletonList(item(firstId, true, 3000L, 6L)));
        assertEquals(true, dao.load(firstId).getHidden());
    }

    @Test
    public void updatesToSendAreTheRowsReceivedAfterAVersionAndTheVersionIsTheHighestStored() {
        // With an empty table the version is 0.
        assertEquals(0, node.getVersion());
        dao.insert(item(firstId, false, 10L, 3L));
        dao.insert(item(firstId + 1, false, 10L, 7L));
        dao.insert(item(firstId + 2, false, 10L, 5L));

        // The version is the highest Received among stored rows: the maximum of 3, 7 and 5.
        assertEquals(7, node.getVersion());
        // The rows with Received 7 and 5 come back; the one with 3 is left out.
        List<MyScheduleItem> updates = node.getUpdates(4);
        assertEquals(2, updates.size());
        for (MyScheduleItem update : updates) {
            assertTrue(update.getReceived() > 4);
        }
    }

    /**
     * Builds a row for this test's guide. edited is the edit time the merge compares, and received
     * goes into the version column.
     */
    private MyScheduleItem item(long id, boolean hidden, Long edited, Long received) {
        return new MyScheduleItem(id, guideId, "sync-guide", 1, 1, 0L, hidden, edited, received);
    }
}
