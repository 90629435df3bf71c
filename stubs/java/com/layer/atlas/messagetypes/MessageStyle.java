/* Stand-in for the messaging UI kit's com.layer.atlas.messagetypes.MessageStyle: colours, text sizes and typefaces of message bubbles. */
package com.layer.atlas.messagetypes;

import android.graphics.Color;
import android.graphics.Typeface;

public class MessageStyle {

    private final int myBubbleColor;
    private final int myTextColor;
    private final float myTextSize;
    private final int otherBubbleColor;
    private final int otherTextColor;
    private final float otherTextSize;
    private Typeface myTextTypeface;
    private Typeface otherTextTypeface;

    private MessageStyle(Builder builder) {
        myBubbleColor = builder.myBubbleColor;
        myTextColor = builder.myTextColor;
        myTextSize = builder.myTextSize;
        otherBubbleColor = builder.otherBubbleColor;
        otherTextColor = builder.otherTextColor;
        otherTextSize = builder.otherTextSize;
    }

    public int getMyBubbleColor() {
        return myBubbleColor;
    }

    public int getMyTextColor() {
        return myTextColor;
    }

    /** In pixels; 0 keeps the TextView's own size. */
    public float getMyTextSize() {
        return myTextSize;
    }

    public int getOtherBubbleColor() {
        return otherBubbleColor;
    }

    public int getOtherTextColor() {
        return otherTextColor;
    }

    /** In pixels; 0 keeps the TextView's own size. */
    public float getOtherTextSize() {
        return otherTextSize;
    }

    public Typeface getMyTextTypeface() {
        return myTextTypeface;
    }

    public void setMyTextTypeface(Typeface myTextTypeface) {
        this.myTextTypeface = myTextTypeface;
    }

    public Typeface getOtherTextTypeface() {
        return otherTextTypeface;
    }

    public void setOtherTextTypeface(Typeface otherTextTypeface) {
        this.otherTextTypeface = otherTextTypeface;
    }

    public static class Builder {
        private int myBubbleColor = Color.rgb(0x21, 0x96, 0xF3);
        private int myTextColor = Color.WHITE;
        private float myTextSize;
        private int otherBubbleColor = Color.rgb(0xEE, 0xEE, 0xEE);
        private int otherTextColor = Color.BLACK;
        private float otherTextSize;

        public Builder myBubbleColor(int color) {
            myBubbleColor = color;
            return this;
        }

        public Builder myTextColor(int color) {
            myTextColor = color;
            return this;
        }

        /** In pixels. */
        public Builder myTextSize(float size) {
            myTextSize = size;
            return this;
        }

        public Builder otherBubbleColor(int color) {
            otherBubbleColor = color;
            return this;
        }

        public Builder otherTextColor(int color) {
            otherTextColor = color;
            return this;
        }

        /** In pixels. */
        public Builder otherTextSize(float size) {
            otherTextSize = size;
            return this;
        }

        public MessageStyle build() {
            return new MessageStyle(this);
        }
    }
}
