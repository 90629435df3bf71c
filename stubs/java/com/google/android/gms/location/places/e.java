/* Stand-in under the shortened name com.google.android.gms.location.places.e: the buffer of
   places a look-up by id answers (PlaceBuffer). */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.d;
import com.google.android.gms.common.data.f;

import java.util.List;

public class e extends f.ListBuffer<com.google.android.gms.location.places.d> {
    private final d.ResultStatus status;

    public e(d.ResultStatus status, List<com.google.android.gms.location.places.d> places) {
        super(places);
        this.status = status;
    }

    /** Releases the buffer (release). */
    public void a() {
        release();
    }

    /** The outcome of the look-up (getStatus). */
    public d.ResultStatus b() {
        return status;
    }

    /** The place at a position (get). */
    public com.google.android.gms.location.places.d b(int position) {
        return get(position);
    }
}
