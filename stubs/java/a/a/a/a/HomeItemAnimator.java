/* Stand-in for a.a.a.a.HomeItemAnimator (shortened package; no served library has it): the
   RecyclerView item animator of the home feed rows, the standard fade/move animations of the
   served DefaultItemAnimator with durations set by the caller. */
package a.a.a.a;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class HomeItemAnimator extends DefaultItemAnimator {

    public HomeItemAnimator() {
    }
}
