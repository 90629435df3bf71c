/* Stand-in under the shortened name com.squareup.picasso.x: Picasso's RequestCreator, wrapping the served one (names as noted per member). */
package com.squareup.picasso;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class x {

    private final RequestCreator real;

    x(RequestCreator real) {
        this.real = real;
    }

    /** placeholder(resourceId) */
    public x a(int placeholderResId) {
        real.placeholder(placeholderResId);
        return this;
    }

    /** placeholder(drawable) */
    public x a(Drawable placeholder) {
        real.placeholder(placeholder);
        return this;
    }

    /** error(resourceId) */
    public x b(int errorResId) {
        real.error(errorResId);
        return this;
    }

    /** error(drawable) */
    public x b(Drawable error) {
        real.error(error);
        return this;
    }

    /** fit() */
    public x b() {
        real.fit();
        return this;
    }

    /** centerCrop() */
    public x d() {
        real.centerCrop();
        return this;
    }

    /** centerInside() */
    public x e() {
        real.centerInside();
        return this;
    }

    /** onlyScaleDown() */
    public x f() {
        real.onlyScaleDown();
        return this;
    }

    /** resize(width, height) */
    public x a(int targetWidth, int targetHeight) {
        real.resize(targetWidth, targetHeight);
        return this;
    }

    /** transform(transformation) */
    public x a(Transformation transformation) {
        real.transform(transformation);
        return this;
    }

    /** memoryPolicy(policy, additional...) */
    public x a(o policy, o... additional) {
        MemoryPolicy[] more = new MemoryPolicy[additional.length];
        for (int i = 0; i < additional.length; i++) {
            more[i] = additional[i].real;
        }
        real.memoryPolicy(policy.real, more);
        return this;
    }

    /** into(imageView) */
    public void a(ImageView target) {
        real.into(target);
    }

    /** into(target): the target itself is handed to Picasso, which holds it weakly. */
    public void a(ac target) {
        real.into(target);
    }
}
