/* Stand-in under the shortened name com.google.android.gms.location.places.b_2: the buffer of
   predictions an autocomplete search answers (AutocompletePredictionBuffer). */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.d;
import com.google.android.gms.common.data.f;

import java.util.List;

public class b_2 extends f.ListBuffer<a_2> {
    private final d.ResultStatus status;

    public b_2(d.ResultStatus status, List<a_2> predictions) {
        super(predictions);
        this.status = status;
    }

    /** Releases the buffer (release). */
    public void a() {
        release();
    }

    /** The outcome of the search (getStatus). */
    public d.ResultStatus b() {
        return status;
    }
}
