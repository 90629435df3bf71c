package com.sydato.android.admin.sessions.util;

/**
 * Posted on the event bus when the clear button of the selected location row is tapped, so the
 * session is left without a location.
 */
public class SelectedLocationClearedEvent {
}
