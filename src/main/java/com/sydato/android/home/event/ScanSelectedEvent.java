package com.sydato.android.home.event;

import com.sydato.util.eventbus.Event;

/**
 * The user chose to scan a code from the Find Guides page; the scanner opens.
 */
public class ScanSelectedEvent extends Event {
}
