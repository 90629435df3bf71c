/*
 * Holds the parsed parts of a guide uri, space uid, guide id, module segments, string parameters
 * and the raw uri text, in final fields, and can pass between Android components as a Parcelable.
 * Segment names one module with an optional numeric id, and Parameters wraps a Bundle of string
 * values; both are Parcelable and written inside the outer object. Equality covers all five parts,
 * with modules compared element by element.
 */
package com.sydato.android.controller.urilauncher;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sydato.util.Util1;

import java.util.Arrays;
import java.util.Set;

/**
 * An Object representation of a guide uri which allows for easy creation and validation of uris.
 */
public class GuideUri implements Parcelable {

    public final String spaceUid;
    /**
     * A negative guideId means no guide; hasGuideId treats 0 and above as present.
     */
    public final int guideId;
    public final Segment[] modules;
    public final Parameters parameters;
    /**
     * The raw uri text passed to the constructor; it also takes part in equality.
     */
    public final String guideUri;

    public boolean hasSpaceUid() {
        return spaceUid != null;
    }

    public boolean hasGuideId() {
        return guideId >= 0;
    }

    public boolean hasModules() {
        return modules.length > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them: spaceUid,
        // guideId, modules, parameters, guideUri; changing one side without the other misreads
        // every later field.
        dest.writeString(spaceUid);
        dest.writeInt(guideId);
        dest.writeTypedArray(modules, 0);
        dest.writeParcelable(parameters, 0);
        dest.writeString(guideUri);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (o == this)
            return true;
        if (!(o instanceof GuideUri))
            return false;

        GuideUri other = (GuideUri)o;

        // TextUtils.equals treats two null space uids as equal.
        if (!TextUtils.equals(spaceUid, other.spaceUid))
            return false;

        if (guideId != other.guideId)
            return false;

        if (!parameters.equals(other.parameters))
            return false;

        if (!guideUri.equals(other.guideUri))
            return false;

        // Arrays.equals compares length and then each pair through Segment.equals.
        return Arrays.equals(modules, other.modules);
    }

    @Override
    public String toString() {
        return toString(" | ");
    }

    /**
     * Gives Util1.joinArray the delimiter and four pieces: the space uid (a null one prints as
     * "null"), the guide id, the module strings from Segment.toString joined by "][" inside one
     * pair of brackets, and the parameters as "[key:value]" groups.
     */
    public String toString(String delimiter) {
        return Util1.joinArray(delimiter, new String[] {
            String.format("%s", spaceUid),
            String.format("%d", guideId),
            String.format("[%s]", Util1.joinArray("][", modules)),
            parameters.toString()
        });
    }

    /**
     * One module path segment: a name plus an id, where -1 marks a segment built without one.
     */
    public static class Segment implements Parcelable {
        private final String name;
        private final int id;

        public String getName() {
            return name;
        }

        public int getId() {
            // Only the -1 sentinel throws; any other stored value, including 0, is returned.
            if (id == -1)
                throw new RuntimeException("Segment '" + name + "' does not have an id.");

            return id;
        }

        public boolean hasId() {
            // Only positive ids count, so toString prints "12:schedule" for id 12 but just
            // "schedule" for id -1 or 0.
            return id > 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(id);
        }

        public Segment(String name) {
            this.name = name;
            this.id = -1;
        }

        public Segment(String name, int id) {
            this.name = name;
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null)
                return false;
            if (o == this)
                return true;

            if (!(o instanceof Segment))
                return false;

            Segment other = (Segment)o;

            // Ids must match exactly, then names must both be null or be equal strings.
            if (id != other.id)
                return false;

            if (name == null && other.name != null)
                return false;

            return name == null || name.equals(other.name);
        }

        @Override
        public String toString() {
            if (hasId())
                return id + ":" + name;
            else
                return name;
        }

        /**
         * Reads name then id, the order writeToParcel uses.
         */
        private Segment(Parcel in) {
            name = in.readString();
            id = in.readInt();
        }

        public static final Creator<Segment> CREATOR = new Creator<Segment>() {
            @Override
            public Segment createFromParcel(Parcel parcel) {
                return new Segment(parcel);
            }

            @Override
            public Segment[] newArray(int i) {
                return new Segment[i];
            }
        };
    }

    /**
     * String key/value parameters backed by a Bundle; only code in this package can add entries,
     * through put.
     */
    public static class Parameters implements Parcelable {
        private final Bundle parameters;

        public boolean hasKey(String key) {
            return parameters.containsKey(key);
        }

        public String get(String key) {
            // A missing key throws rather than returning null, so an optional parameter needs a
            // hasKey check first.
            if (!hasKey(key)) {
                throw new RuntimeException("Parameter does not exist: " + key);
            } else {
                return parameters.getString(key);
            }
        }

        public Set<String> getKeys() {
            return parameters.keySet();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeBundle(parameters);
        }

        public Parameters() {
            parameters = new Bundle();
        }

        /**
         * The given bundle is stored as is, not copied, so later changes to it show through here;
         * null is refused at once.
         */
        public Parameters(Bundle bundle) {
            if (bundle == null) {
                throw new NullPointerException();
            }
            parameters = bundle;
        }

        void put(String key, String value) {
            parameters.putString(key, value);
        }

        @Override
        public boolean equals(Object o) {
            if (o == null)
                return false;
            if (o == this)
                return true;

            if (!(o instanceof Parameters))
                return false;

            Parameters other = (Parameters)o;

            // Bundle does not override equals, so content comparison goes through
            // Util1.bundlesEqual.
            return Util1.bundlesEqual(parameters, other.parameters);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            // Keys follow the Bundle's keySet order, which is not sorted by name.
            for (String key: parameters.keySet()) {
                sb.append(
                    String.format(
                        "[%s:%s]",
                        key,
                        parameters.get(key)
                    )
                );
            }

            return sb.toString();
        }

        private Parameters(Parcel in) {
            parameters = in.readBundle();
        }

        public static final Creator<Parameters> CREATOR = new Creator<Parameters>() {
            @Override
            public Parameters createFromParcel(Parcel parcel) {
                return new Parameters(parcel);
            }

            @Override
            public Parameters[] newArray(int i) {
                return new Parameters[i];
            }
        };
    }

    protected GuideUri(String spaceKey, int guideId, Segment[] modules, Parameters parameters, String rawUri) {
        this.spaceUid = spaceKey;
        this.guideId = guideId;
        this.modules = modules;
        this.parameters = parameters;
        this.guideUri = rawUri;
    }

    private GuideUri(Parcel in) {
        spaceUid = in.readString();
        guideId = in.readInt();
        // createTypedArray pairs with writeTypedArray and rebuilds each Segment through
        // Segment.CREATOR.
        modules = in.createTypedArray(Segment.CREATOR);
        // The Parameters class loader is passed so readParcelable can find this nested Parcelable
        // class when unpacking.
        parameters = (Parameters) in.readParcelable(Parameters.class.getClassLoader());
        guideUri = in.readString();
    }

    public static final Creator<GuideUri> CREATOR = new Creator<GuideUri>() {
        @Override
        public GuideUri createFromParcel(Parcel parcel) {
            return new GuideUri(parcel);
        }

        @Override
        public GuideUri[] newArray(int i) {
            return new GuideUri[i];
        }
    };
}
