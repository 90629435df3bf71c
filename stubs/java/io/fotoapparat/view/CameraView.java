/* Stand-in for io.fotoapparat.view.CameraView (real name; the camera library is not served):
   the view a camera preview is shown in. The camera is a host service here, so it is a plain
   FrameLayout that shows nothing. */
package io.fotoapparat.view;

import android.content.Context;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {

    /**
     * Lacks Fotoapparat's AttributeSet constructors for XML layouts.
     */
    public CameraView(Context context) {
        super(context);
    }
}
