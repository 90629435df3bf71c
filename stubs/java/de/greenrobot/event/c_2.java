/*
 * Stand-in under the shortened name de.greenrobot.event.c_2: EventBus 2.4's builder
 * (de.greenrobot.event.EventBus.builder()), which installs the served EventBus that
 * EventBus.getDefault() returns. The app's other code uses EventBus by its own name; this stays
 * because it lets a host that creates the Application again in one process install a fresh bus.
 */
package de.greenrobot.event;

public final class c_2 {

    private c_2() {
    }

    /** builder() */
    public static Builder b() {
        return new Builder(EventBus.builder());
    }

    /** EventBusBuilder (a = logNoSubscriberMessages, b = sendNoSubscriberEvent, a() = installDefaultEventBus). */
    public static final class Builder {
        private final EventBusBuilder builder;

        Builder(EventBusBuilder builder) {
            this.builder = builder;
        }

        public Builder a(boolean logNoSubscriberMessages) {
            builder.logNoSubscriberMessages(logNoSubscriberMessages);
            return this;
        }

        public Builder b(boolean sendNoSubscriberEvent) {
            builder.sendNoSubscriberEvent(sendNoSubscriberEvent);
            return this;
        }

        /** Installs the bus as the default one, so EventBus.getDefault() returns it. */
        public EventBus a() {
            synchronized (EventBus.class) {
                // Once per process on a device; a host that creates the Application again in the
                // same process (Robolectric, per test) gets a fresh default bus each time.
                EventBus.defaultInstance = null;
                // Clearing the default first keeps this from throwing, unlike EventBus's own
                // installDefaultEventBus, which throws once a default bus exists.
                builder.installDefaultEventBus();
            }
            return EventBus.getDefault();
        }
    }
}
