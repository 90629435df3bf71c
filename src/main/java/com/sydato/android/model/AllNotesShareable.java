/*
 * Builds all shared text once, in the constructor, and then serves fixed values through the
 * Sharer.Shareable getters. Notes are joined in list order. A new analytics event is built on
 * every getTrackerEvent call.
 */
package com.sydato.android.model;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.module_common.Sharer;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.Note;

import java.util.List;

/**
 * Shares every note of a guide as one text: each note's title, then its text, with a blank line
 * between notes. The text is built when the object is created.
 */
public class AllNotesShareable implements Sharer.Shareable {

    private final String message;
    private final String title;
    private final String content;
    private final long guideOwnerId;

    /**
     * The notes carry their own titles, so the guide database is not read.
     */
    public AllNotesShareable(Context context, List<Note> notes, String guideName, long guideOwnerId, GuideDatabase database) {
        this.message = context.getString(R.string.SHARE_ON);
        // A null guide name becomes an empty title rather than null.
        this.title = guideName != null ? guideName : "";
        this.guideOwnerId = guideOwnerId;

        StringBuilder builder = new StringBuilder();
        // With null or empty notes, the content is an empty string.
        if (notes != null) {
            for (Note note : notes) {
                // Null notes are skipped before the separator check, so they leave no blank lines
                // behind.
                if (note == null) {
                    continue;
                }
                // The separator goes before every note after the first one that wrote text. A note
                // with neither title nor text still adds one separator. For example, ("A", "x")
                // followed by an empty note gives "A\nx\n\n".
                if (builder.length() > 0) {
                    builder.append("\n\n");
                }
                // The title always ends with a newline, so a note with only a title leaves a
                // trailing newline.
                if (!TextUtils.isEmpty(note.getTitle())) {
                    builder.append(note.getTitle()).append('\n');
                }
                if (!TextUtils.isEmpty(note.getText())) {
                    builder.append(note.getText());
                }
            }
        }
        this.content = builder.toString();
    }

    @Override
    public String getShareMessage() {
        return message;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getGuideOwnerId() {
        return guideOwnerId;
    }

    @Override
    public TrackerEvent getTrackerEvent() {
        return new TrackerEventBuilder()
                .setEvent("SocialShare")
                .addProperty("content_type", "Notes")
                .build();
    }
}
