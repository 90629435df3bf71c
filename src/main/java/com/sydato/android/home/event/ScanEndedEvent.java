package com.sydato.android.home.event;

import com.sydato.util.eventbus.Event;

/**
 * Scanning is over (dismissed or a code was read); the scanner closes.
 */
public class ScanEndedEvent extends Event {
}
