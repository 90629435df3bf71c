/* Stand-in under the shortened name com.a.a.a.a_2: a line-background span that draws rounded
   rectangles behind chosen parts of a text (a rounded-corners background span). Nested b_2 =
   its Builder: a(dimenRes) = corner radius, b(px) = padding around each part, b(text) = add a
   part with no background, a(text, color) = add a part on a rounded background of that colour,
   a(text) = separator put between parts, a() = build the text with the span set. */
package com.a.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.LineBackgroundSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class a_2 implements LineBackgroundSpan {

    /** A stretch of the text drawn on a rounded background. */
    static final class Part {
        final int start;
        final int end;
        final int color;

        Part(int start, int end, int color) {
            this.start = start;
            this.end = end;
            this.color = color;
        }
    }

    private final List<Part> parts;
    private final float cornerRadius;
    private final float padding;
    private final RectF rect = new RectF();

    a_2(List<Part> parts, float cornerRadius, float padding) {
        this.parts = Collections.unmodifiableList(new ArrayList<>(parts));
        this.cornerRadius = cornerRadius;
        this.padding = padding;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top,
                               int baseline, int bottom, CharSequence text, int start, int end,
                               int lineNumber) {
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        for (Part part : parts) {
            int from = Math.max(part.start, start);
            int to = Math.min(part.end, end);
            if (from >= to) {
                continue;
            }
            float x1 = left + paint.measureText(text, start, from);
            float x2 = x1 + paint.measureText(text, from, to);
            rect.set(x1 - padding, top - padding, x2 + padding, bottom + padding);
            paint.setColor(part.color);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }

    /** Builds a text whose parts may have rounded backgrounds (Builder). */
    public static final class b_2 {
        private final Context context;
        private final List<CharSequence> texts = new ArrayList<>();
        private final List<Integer> colors = new ArrayList<>();
        private CharSequence separator = "";
        private float cornerRadius;
        private float padding;

        public b_2(Context context) {
            this.context = context;
        }

        /** Corner radius from a dimension resource. */
        public b_2 a(@DimenRes int cornerRadiusRes) {
            this.cornerRadius = context.getResources().getDimension(cornerRadiusRes);
            return this;
        }

        /** Padding around each background, in pixels. */
        public b_2 b(int paddingPx) {
            this.padding = paddingPx;
            return this;
        }

        /** Adds a part with no background. */
        public b_2 b(CharSequence text) {
            texts.add(text);
            colors.add(null);
            return this;
        }

        /** Adds a part drawn on a rounded background of the colour. */
        public b_2 a(CharSequence text, @ColorInt int backgroundColor) {
            texts.add(text);
            colors.add(backgroundColor);
            return this;
        }

        /** The separator put between parts. */
        public b_2 a(CharSequence separator) {
            this.separator = separator == null ? "" : separator;
            return this;
        }

        /** The joined text, with the background span set over it. */
        public Spannable a() {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            List<Part> parts = new ArrayList<>();
            for (int i = 0; i < texts.size(); i++) {
                if (i > 0) {
                    builder.append(separator);
                }
                int start = builder.length();
                CharSequence text = texts.get(i);
                builder.append(text == null ? "" : text);
                Integer color = colors.get(i);
                if (color != null && builder.length() > start) {
                    parts.add(new Part(start, builder.length(), color));
                }
            }
            builder.setSpan(new a_2(parts, cornerRadius, padding), 0, builder.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return builder;
        }
    }
}
