/*
 * Locates a downloaded guide's files on disk and loads its images. Static helpers build the paths.
 * The storage root is the external or internal app files directory, chosen on each call from
 * GuideStorageOptions, plus "guides/", and each product identifier gets its own subdirectory under
 * it. Instances are memoized per identifier by get and resolve names relative to that
 * subdirectory. Image lookups choose a density-postfixed variant such as "@2x" for the screen's
 * densityDpi, trying .png, .9.png, .jpg and .jpeg in turn, then decode it with BitmapFactory. A
 * miss comes back as the FILE_NOT_FOUND sentinel path rather than null.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.sydato.models.Image;
import com.sydato.models.ImageSet;
import com.sydato.util.Util1;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class GuideBundle {
    /**
     * Sentinel that the path lookups return instead of null when no candidate file exists; callers
     * test for it with equals.
     */
    public static final String FILE_NOT_FOUND = "^#@!/file_not_found";

    public static final String GUIDE_ICON_FILENAME = "logo.png";

    static final String POST_DEFAULT = "";
    static final String POST_MDPI = "@mdpi";
    static final String POST_HDPI = "@hdpi";
    static final String POST_XHDPI = "@xhdpi";
    static final String POST_LDPI = "@ldpi";
    static final String POST_X1_5 = "@1.5x";
    static final String POST_X2 = "@2x";
    static final String POST_X3 = "@3x";
    static final String POST_X4 = "@4x";

    static final String[] DENSITIES = {
            POST_DEFAULT,
            POST_X1_5,
            POST_X2,
            POST_X3,
            POST_X4
    };

    private static final String EXT_9_PNG = ".9.png";
    private static final String EXT_PNG = ".png";
    private static final String EXT_JPEG = ".jpeg";
    private static final String EXT_JPG = ".jpg";

    /**
     * .9.png comes before .png so that stripImageExtension turns "button.9.png" into "button"
     * rather than "button.9".
     */
    private static final String[] EXTENSIONS = {
            EXT_9_PNG,
            EXT_PNG,
            EXT_JPEG,
            EXT_JPG
    };

    private final String productIdentifier;
    private final Context context;
    /**
     * Holds one bundle per product identifier for the life of the process. deleteGuide does not
     * remove entries, but exists() rereads the disk, so a cached bundle still reports a deleted
     * guide as absent.
     */
    private static final Map<String, GuideBundle> GUIDE_BUNDLES = new HashMap<>();

    protected GuideBundle(String productIdentifier, Context context) {
        this.productIdentifier = productIdentifier;
        this.context = context;
    }

    /**
     * Returns the memoized instance when present, so the context from the first call for an
     * identifier is the one kept; GuideBundleFactory.get adds the check that the directory exists.
     */
    static GuideBundle get(String productIdentifier, Context context) {
        if (GUIDE_BUNDLES.containsKey(productIdentifier)) {
            return GUIDE_BUNDLES.get(productIdentifier);
        }

        GuideBundle bundle = new GuideBundle(productIdentifier, context);
        GUIDE_BUNDLES.put(productIdentifier, bundle);
        return bundle;
    }

    public static boolean guideExists(String productIdentifier, Context context) {
        return GuideBundleFactory.get(productIdentifier, context).exists();
    }

    public static boolean deleteGuide(String productIdentifier, Context context) {
        try {
            // Removes the bundle root recursively, contents included; any IOException during the
            // delete yields false.
            FileUtils.deleteDirectory(GuideBundle.getGuideBundleRootDirectory(productIdentifier, context));
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

    public static boolean isGuidesSavedToSDCard(Context c) {
        return new GuideStorageOptions(c).isGuidesSavedToSDCard();
    }
    public static File getTemporaryGuideBundleDirectory(String productIdentifier, Context context) {
        // Lies inside the bundle root, for example /x/files/guides/abc/abc_temp for identifier abc
        // and files directory /x/files.
        String guideRootDirectory = getGuideBundlesPath(context) + productIdentifier + File.separator +productIdentifier + "_" + "temp";
        return new File(guideRootDirectory);
    }

    public static File getGuideBundleRootDirectory(String productIdentifier, Context context) {
        return new File(getGuideBundleRootPath(productIdentifier, context));
    }

    public static String getGuideBundleRootPath(String productIdentifier, Context context) {
        // The trailing separator lets makeFullPath append a bare name, so /x/files/guides/abc/
        // plus logo.png gives /x/files/guides/abc/logo.png.
        return getGuideBundlesPath(context) + productIdentifier + File.separator;
    }

    static File getExternalGuideBundlesDirectory(Context context) {
        return new File(getExternalGuideBundlesPath(context));
    }

    static File getInternalGuideBundlesDirectory(Context context) {
        return new File(getInternalGuideBundlesPath(context));
    }

    static String getExternalGuideBundlesPath(Context context) {
        // getExternalFilesDir(null) can return null when shared storage is unavailable, and this
        // path is then null as well.
        return getGuideBundlesPath(context.getExternalFilesDir(null), context);
    }

    static String getInternalGuideBundlesPath(Context context) {
        return getGuideBundlesPath(context.getFilesDir(), context);
    }

    static boolean isValidDirectory(String path) {
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    /**
     * Consulted on every call, so changing the storage option redirects all later path lookups,
     * including those of already cached bundles.
     */
    private static String getGuideBundlesPath(Context context) {
        if (isGuidesSavedToSDCard(context)) {
            return getExternalGuideBundlesPath(context);
        } else {
            return getInternalGuideBundlesPath(context);
        }
    }

    private static File getGuideBundlesDirectory(Context context) {
        String guideBundlesPath = getGuideBundlesPath(context);
        return !TextUtils.isEmpty(guideBundlesPath) ? new File(guideBundlesPath) : null;
    }

    public static File[] getGuideBundleDirectories(Context context) {
        File guideBundlesDirectory = getGuideBundlesDirectory(context);

        if (guideBundlesDirectory == null) {
            return new File[0];
        } else {
            File[] files = guideBundlesDirectory.listFiles();
            // listFiles returns null for a missing or unreadable directory, and an empty array is
            // substituted. The entries include any loose files as well as bundle folders.
            return files == null ? new File[0] : files;
        }
    }

    private static String getGuideBundlesPath(File root, Context context) {
        // A root of /x/files gives /x/files/guides/, and a null root gives null.
        return root == null ? null : (root.getAbsolutePath() + File.separator + "guides/");
    }

    /**
     * Removes only the first extension that matches in EXTENSIONS order; the length comparison
     * detects that stripExtension shortened the name. A name without any of these extensions, such
     * as "map" or "map.gif", comes back unchanged.
     */
    private static String stripImageExtension(String aFilename) {
        String filename = aFilename;
        for (String extension : EXTENSIONS) {
            filename = stripExtension(filename, extension);
            if (filename.length() < aFilename.length()) {
                return filename;
            }
        }
        return aFilename;
    }

    private static String stripExtension(String filename, String extension) {
        if (!filename.endsWith(extension)) {
            return filename;
        } else {
            // endsWith has already confirmed the suffix, so lastIndexOf lands on that trailing
            // occurrence: "a.png.png" becomes "a.png".
            return filename.substring(0, filename.lastIndexOf(extension));
        }
    }

    /**
     * Throws FileNotFoundException when the name does not resolve to a readable file; the caller
     * owns the stream and must close it.
     */
    public InputStream getInputStream(String aFileName) throws IOException {
        return new FileInputStream(getFile(aFileName));
    }

    public Uri getFileUri(String name) {
        File file = new File(makeFullPath(name));
        return Uri.fromFile(file);
    }

    public String getFilePath(String name) {
        return makeFullPath(name);
    }

    public File getFile(String name) {
        return new File(makeFullPath(name));
    }

    public Bitmap getBitmap(String aFileNameWithoutExtension) {
        try {
            // Decoding a large image can throw OutOfMemoryError; it is caught here and reported as
            // null, the same result as a missing file.
            return getResolutionScaledBitmap(aFileNameWithoutExtension);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap getResolutionScaledBitmap(String aFileName) {
        // Picks the best existing variant for the screen density; when none exists, the path is
        // the FILE_NOT_FOUND sentinel and null is returned.
        String filename = makeScaledBitmapPath(aFileName);

        if (!fileExists(filename)) {
            return null;
        }

        return getBitmapWithCache(filename);
    }

    public ImageSet getImageSet(String aFileName) {
        ImageSet set = new ImageSet();

        // A null or empty name yields an empty set without touching the disk.
        if (aFileName == null || aFileName.equals("")) {
            return set;
        }

        for (String density : DENSITIES) {
            String imagePath = getScaledBitmapPath(aFileName, density);
            if (!imagePath.equals(FILE_NOT_FOUND)) {
                Pair<Integer, Integer> imageSize = getImageSize(imagePath);
                if (imageSize != null) {
                    set.add(new Image(imageSize.first, imageSize.second, "file://" + imagePath));
                }
            }
        }

        return set;
    }

    public File[] getFiles() {
        // Unlike getGuideBundleDirectories, this passes on the null from listFiles when the root
        // directory does not exist.
        return getRootDirectory().listFiles();
    }

    public File getRootDirectory() {
        return getGuideBundleRootDirectory(productIdentifier, context);
    }

    public String getRootPath() {
        return getGuideBundleRootPath(productIdentifier, context);
    }

    public boolean exists() {
        // Checks the disk on each call, so it reflects deletes or unzips made after this instance
        // was created.
        return isValidDirectory(getRootPath());
    }

    /**
     * The name is appended as given, so it may include subfolders; no existence check is made.
     */
    public String makeFullPath(String name) {
        return getRootPath() + name;
    }

    private Bitmap getBitmapWithCache(String filename) {
        // Decodes at the file's own pixel size with default options; the result is null when the
        // file cannot be decoded.
        Bitmap b = BitmapFactory.decodeFile(filename);
        if (b != null) {
            return b;
        }
        return null;
    }

    public Drawable getScaledBitmapDrawable(String aFileName, Resources resources) {
        // When Util1.getDrawableId returns a nonzero id, that app drawable takes precedence over
        // any bundle file.
        int id = Util1.getDrawableId(aFileName, context);
        if (id != 0) {
            return resources.getDrawable(id);
        }

        File file = makeScaledBitmapFile(aFileName);

        // makeScaledBitmapFile wraps the sentinel path when no variant exists, so this check also
        // covers that miss.
        if (!file.exists()) {
            return null;
        }

        Drawable result = decodeBitmap(resources, file.getAbsolutePath());
        return result;
    }

    public File makeScaledBitmapFile(String aFileName) {
        return new File(makeScaledBitmapPath(aFileName));
    }

    public String makeScaledBitmapPath(String aFileName) {
        String filename;
        // densityDpi buckets are: above 480 prefers @4x, 321 to 480 prefers @3x, 241 to 320
        // @xhdpi, 161 to 240 @1.5x, 120 to 160 @mdpi, and below 120 @ldpi. For example, 320 dpi is
        // not above 320 but is above 240, so the XHIGH order is used.
        if (getScreenDensity() > 480) {
            filename = getScaledBitmapPath_XXXHIGH(aFileName);
        } else if (getScreenDensity() > 320) {
            filename = getScaledBitmapPath_XXHIGH(aFileName);
        } else if (getScreenDensity() > 240) {
            filename = getScaledBitmapPath_XHIGH(aFileName);
        } else if (getScreenDensity() > 160) {
            filename = getScaledBitmapPath_HIGH(aFileName);
        } else if (getScreenDensity() >= 120) {
            filename = getScaledBitmapPath_MEDIUM(aFileName);
        } else {
            filename = getScaledBitmapPath_LOW(aFileName);
        }
        return filename;
    }

    @Nullable
    private Pair<Integer, Integer> getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Decode only the bounds, not the pixels
        options.inJustDecodeBounds = true;

        // Invalidate values of options
        options.outWidth = -1;
        options.outHeight = -1;

        // Decode file
        BitmapFactory.decodeFile(imagePath, options);

        // Check outWidth and outHeight (if File was an image at all)
        if (options.outWidth <= -1 && options.outHeight <= -1) {
            // not an image
            return null;
        }
        return new Pair<>(options.outWidth, options.outHeight);
    }

    private Drawable decodeBitmap(Resources resources, String filename) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inScaled=false keeps the bitmap at the file's own size instead of rescaling it by
        // density, since makeScaledBitmapFile already picked the file for this screen.
        opts.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filename, opts);
        BitmapDrawable result = new BitmapDrawable(resources, bitmap);
        return result;
    }

    private int getScreenDensity() {
        return context.getResources().getDisplayMetrics().densityDpi;
    }


    private String getScaledBitmapPath_XXXHIGH(String aFileName) {
        // Each list runs from most to least preferred. The two highest buckets never fall back to
        // @mdpi or @ldpi, and the LOW bucket never tries @2x or larger.
        return getScaledBitmapPath(aFileName, POST_X4, POST_X3, POST_X2, POST_XHDPI, POST_X1_5, POST_HDPI, POST_DEFAULT);
    }

    private String getScaledBitmapPath_XXHIGH(String aFileName) {
        return getScaledBitmapPath(aFileName, POST_X3, POST_X2, POST_XHDPI, POST_X1_5, POST_HDPI, POST_DEFAULT);
    }

    private String getScaledBitmapPath_XHIGH(String aFileName) {
        return getScaledBitmapPath(aFileName, POST_XHDPI, POST_X2, POST_X1_5, POST_HDPI, POST_DEFAULT, POST_MDPI, POST_LDPI);
    }

    private String getScaledBitmapPath_HIGH(String aFileName) {
        return getScaledBitmapPath(aFileName, POST_X1_5, POST_HDPI, POST_MDPI, POST_DEFAULT, POST_X2, POST_XHDPI, POST_LDPI);
    }

    private String getScaledBitmapPath_MEDIUM(String aFileName) {
        return getScaledBitmapPath(aFileName, POST_MDPI, POST_X2, POST_DEFAULT, POST_HDPI, POST_X1_5, POST_XHDPI, POST_LDPI);
    }

    private String getScaledBitmapPath_LOW(String aFileName) {
        return getScaledBitmapPath(aFileName, POST_LDPI, POST_DEFAULT, POST_MDPI, POST_HDPI, POST_X1_5, POST_XHDPI);
    }

    private String getScaledBitmapPath(String aFileName, String... postfixes) {
        //try to see if it's a .png
        String filename = getScaledBitmapPathWithExtension(aFileName, EXT_PNG, postfixes);
        if (!filename.equals(FILE_NOT_FOUND)) {
            return filename;
        }
        //try to see if it's a .9.png
        filename = getScaledBitmapPathWithExtension(aFileName, EXT_9_PNG, postfixes);
        if (!filename.equals(FILE_NOT_FOUND)) {
            return filename;
        }
        //try to see if it's a .jpg
        filename = getScaledBitmapPathWithExtension(aFileName, EXT_JPG, postfixes);
        if (!filename.equals(FILE_NOT_FOUND)) {
            return filename;
        }
        //try to see if it's a .jpeg
        return getScaledBitmapPathWithExtension(aFileName, EXT_JPEG, postfixes);
    }

    /**
     * Callers may pass "map" or "map.jpg" and get the same lookup, because the extension is
     * stripped first; the name's own extension does not restrict which file type is found.
     */
    private String getScaledBitmapPathWithExtension(String aFileName, String extension, String... postfixes) {
        //gets the filename without its image extension
        String filename = stripImageExtension(aFileName);

        //try each postfix in the given order and return the first existing file
        for (String postfix : postfixes) {
            String scaledBitmapPath = makeFullPath(filename + postfix + extension);
            if (fileExists(scaledBitmapPath)) {
                return scaledBitmapPath;
            }
        }
        return FILE_NOT_FOUND;
    }

    private boolean fileExists(String filename) {
        return new File(filename).exists();
    }
}
