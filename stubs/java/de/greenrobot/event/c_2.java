/*
 * Stand-in under the shortened name de.greenrobot.event.c_2: EventBus 2.4 (de.greenrobot.event.EventBus).
 * Every c_2 hands on to one served EventBus; c_2.a() is the bus that EventBus.getDefault() returns,
 * so code using either name shares one bus.
 */
package de.greenrobot.event;

public final class c_2 {

    private static volatile c_2 defaultBus;

    private final EventBus bus;

    private c_2(EventBus bus) {
        this.bus = bus;
    }

    /** getDefault() */
    public static c_2 a() {
        EventBus bus = EventBus.getDefault();
        c_2 current = defaultBus;
        if (current == null || current.bus != bus) {
            current = new c_2(bus);
            defaultBus = current;
        }
        return current;
    }

    /** builder() */
    public static Builder b() {
        return new Builder(EventBus.builder());
    }

    /** register(subscriber) */
    public void a(Object subscriber) {
        bus.register(subscriber);
    }

    /** registerSticky(subscriber) */
    public void b(Object subscriber) {
        bus.registerSticky(subscriber);
    }

    /** unregister(subscriber) */
    public void d(Object subscriber) {
        bus.unregister(subscriber);
    }

    /** post(event) */
    public void e(Object event) {
        bus.post(event);
    }

    /** postSticky(event) */
    public void f(Object event) {
        bus.postSticky(event);
    }

    /** getStickyEvent(eventType) */
    public <T> T a(Class<T> eventType) {
        return bus.getStickyEvent(eventType);
    }

    /** removeStickyEvent(eventType) */
    public <T> T b(Class<T> eventType) {
        return bus.removeStickyEvent(eventType);
    }

    /** removeStickyEvent(event) */
    public boolean g(Object event) {
        return bus.removeStickyEvent(event);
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

        /** Installs the bus as the default one, so EventBus.getDefault() and c_2.a() return it. */
        public c_2 a() {
            synchronized (EventBus.class) {
                // Once per process on a device; a host that creates the Application again in the
                // same process (Robolectric, per test) gets a fresh default bus each time.
                EventBus.defaultInstance = null;
                builder.installDefaultEventBus();
            }
            return c_2.a();
        }
    }
}
