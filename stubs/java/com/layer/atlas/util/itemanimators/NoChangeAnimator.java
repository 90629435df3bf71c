/* Stand-in for the messaging UI kit's com.layer.atlas.util.itemanimators.NoChangeAnimator: RecyclerView's default animator without change (cross-fade) animations. */
package com.layer.atlas.util.itemanimators;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class NoChangeAnimator extends DefaultItemAnimator {

    public NoChangeAnimator() {
        setSupportsChangeAnimations(false);
    }
}
