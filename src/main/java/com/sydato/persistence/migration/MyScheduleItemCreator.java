/*
 * Builds a MyScheduleItem, the synced schedule entry, for one event in one guide. Both
 * constructors capture the edit timestamp right away, so the item carries the time of
 * construction, not the time of conversion. toMyScheduleItem then copies the event id, the guide's
 * id and product identifier, the received value and the reminder lead time.
 */
package com.sydato.persistence.migration;

import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.sync.syncables.TimestampProvider;

import java.util.concurrent.TimeUnit;

public class MyScheduleItemCreator {

    private final long eventId;
    private final GuideProvider guideProvider;
    private final int minutesPrior;
    private final long currentSince;
    private final long received;

    public MyScheduleItemCreator(int minutesPrior,
                                 GuideEvent guideEvent,
                                 GuideProvider guideProvider,
                                 TimestampProvider timestampProvider,
                                 long received) {
        this.minutesPrior = minutesPrior;
        this.currentSince = timestampProvider.getTimestamp();
        this.guideProvider = guideProvider;
        this.received = received;
        // Only the event id is kept, so the GuideEvent is not retained after construction.
        this.eventId = guideEvent.getId();
    }

    public MyScheduleItemCreator(int minutesPrior,
                                 long eventId,
                                 GuideProvider guideProvider,
                                 TimestampProvider timestampProvider,
                                 long received) {
        this.minutesPrior = minutesPrior;
        this.currentSince = timestampProvider.getTimestamp();
        this.guideProvider = guideProvider;
        this.received = received;
        this.eventId = eventId;
    }

    public MyScheduleItem toMyScheduleItem() {
        MyScheduleItem myScheduleItem = new MyScheduleItem();

        myScheduleItem.setGuideId(this.guideProvider.getGuideId());
        myScheduleItem.setId(this.eventId);
        myScheduleItem.setEdited(this.currentSince);
        myScheduleItem.setReceived(this.received);
        // New items are always visible.
        myScheduleItem.setHidden(false);
        // The reminder lead is stored in milliseconds, so 15 minutes becomes 900000.
        myScheduleItem.setPrior(TimeUnit.MINUTES.toMillis(this.minutesPrior));
        myScheduleItem.setProductIdentifier(this.guideProvider.getProductIdentifier());

        return myScheduleItem;
    }

}
