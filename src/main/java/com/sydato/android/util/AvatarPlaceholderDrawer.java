/*
 * Draws round placeholder avatars into bitmaps. createAvatar(context, name, allowPlaceholders)
 * picks the text and color and passes them to the sized overload, which paints a filled circle
 * with the text centered on it. The color comes from the name's hash, so the same name always gets
 * the same color.
 */
package com.sydato.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.sydato.android.R;

/**
 * Round avatars drawn from a name: the initials on a color picked from the name, so the same
 * name always gets the same color.
 */
public class AvatarPlaceholderDrawer {

    private static final int[] COLORS = {
            0xFF1ABC9C, 0xFF2ECC71, 0xFF3498DB, 0xFF9B59B6, 0xFF34495E,
            0xFF16A085, 0xFF27AE60, 0xFF2980B9, 0xFF8E44AD, 0xFFF39C12,
            0xFFD35400, 0xFFC0392B, 0xFF7F8C8D
    };

    public static int getBackgroundColor(String name) {
        if (TextUtils.isEmpty(name)) {
            // A null or empty name always falls back to the last color in the table.
            return COLORS[COLORS.length - 1];
        }
        // Masking the sign bit keeps the index non-negative even for Integer.MIN_VALUE, where
        // Math.abs would stay negative. For example, a hash of -7 becomes 2147483641, and
        // 2147483641 % 13 picks index 4.
        return COLORS[(name.hashCode() & 0x7fffffff) % COLORS.length];
    }

    /**
     * The name's initials on its color; with placeholders not allowed, a plain gray circle.
     */
    public static Drawable createAvatar(Context context, String name, boolean allowPlaceholders) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.avatar_placeholder_size);
        if (!allowPlaceholders) {
            // The gray circle gets empty text, so the overload draws no letters on it.
            return createAvatar(context, "", size, Color.WHITE, Color.LTGRAY);
        }
        return createAvatar(context, getInitials(name), size, Color.WHITE, getBackgroundColor(name));
    }

    /**
     * The text drawn centered on a circle of the given size and colors.
     */
    public static Drawable createAvatar(Context context, String text, int size, int textColor, int backgroundColor) {
        // Bitmap.createBitmap rejects a zero or negative size, so the size is clamped to at least
        // 1 pixel.
        size = Math.max(size, 1);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(backgroundColor);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, background);

        if (!TextUtils.isEmpty(text)) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(textColor);
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            // The letters are sized to 40 percent of the diameter.
            textPaint.setTextSize(size * 0.4f);
            textPaint.setTextAlign(Paint.Align.CENTER);
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            // drawText's y is the baseline, so adding half the text's bounds height moves the
            // glyphs down to sit roughly centered on the circle.
            canvas.drawText(text, size / 2f, size / 2f + bounds.height() / 2f, textPaint);
        }

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private static String getInitials(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder initials = new StringBuilder();
        // Takes the first code point of up to the first two whitespace-separated words,
        // uppercased, so "red fox den" gives "RF". Working on code points keeps characters outside
        // the basic plane whole.
        for (String part : name.trim().split("\\s+")) {
            if (!part.isEmpty() && initials.length() < 2) {
                initials.appendCodePoint(Character.toUpperCase(part.codePointAt(0)));
            }
        }
        return initials.toString();
    }
}
