/*
 * Turns any kind of image source into an ImageSource that loads lazily through Picasso. The
 * factory holds a Picasso instance, a Loader, an Into and an optional Transformation that every
 * source it builds shares. build only captures the source. Each set call then creates a new
 * request, applies the transformation, and hands the request and target to Into, so one source can
 * be set into several targets.
 */
package com.sydato.util;

import com.squareup.picasso.Transformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Makes ImageSources that load their image with Picasso: the loader starts a request for the
 * source, the optional transformation is applied, and Into puts the result into the target.
 *
 * @param <T> what the image is shown in
 */
public class PicassoImageSourceFactory<T> {

    /**
     * Starts a Picasso request for a source.
     */
    public interface Loader {
        RequestCreator load(Picasso picasso, Object source);
    }

    /**
     * Runs a request into a target, usually through a Picasso target adapter.
     */
    public interface Into<T> {
        void into(RequestCreator creator, T target);
    }

    /**
     * Loads java.io.File sources; any other source is loaded by its string form as a path or url.
     */
    public static final Loader FILE_LOADER = new Loader() {
        @Override
        public RequestCreator load(Picasso picasso, Object source) {
            // A File goes to picasso.load(File). Any other source, such as a Uri, is loaded from
            // String.valueOf(source), and a null source becomes the string "null".
            if (source instanceof java.io.File) {
                return picasso.load((java.io.File) source);
            }
            return picasso.load(String.valueOf(source));
        }
    };

    private final Picasso picasso;
    private final Loader loader;
    private final Into<T> into;
    private final Transformation transformation;

    /**
     * @param transformation applied to every image, or null for none
     */
    public PicassoImageSourceFactory(Picasso picasso, Loader loader, Into<T> into, Transformation transformation) {
        this.picasso = picasso;
        this.loader = loader;
        this.into = into;
        this.transformation = transformation;
    }

    /**
     * Nothing is loaded here; the source is kept and loaded again on each set call.
     */
    public ImageSource<T> build(final Object source) {
        return new ImageSource<T>() {
            @Override
            public void set(T target) {
                // A new RequestCreator is made on every call, so one target's request never
                // carries another's settings.
                RequestCreator creator = loader.load(picasso, source);
                if (transformation != null) {
                    // transform returns the creator, and it is reassigned to follow the chain.
                    creator = creator.transform(transformation);
                }
                into.into(creator, target);
            }
        };
    }
}
