/*
 * Lays out a RecyclerView from the user search layout, using an adapter that also supplies a
 * category for each row. It then scrolls the list and checks that the AlphabetScroller bound to it
 * shows the category of the top row. Rows are a fixed 50 pixels tall, so a scroll offset maps
 * directly to a row index.
 */
package com.sydato.materialscroller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlphabetScrollerTest {

    /** The bubble follows the list: it names the category of the first fully visible row. */
    @Test
    public void bubbleShowsCategoryOfFirstVisibleRowAfterScroll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the layout is inflated, so that the layout's styled attributes
        // resolve against it.
        activity.setTheme(R.style.AppTheme);
        activity.setContentView(R.layout.activity_user_search);
        RecyclerView list = activity.findViewById(R.id.user_list);
        AlphabetScroller scroller = activity.findViewById(R.id.fastScroller);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new NamesAdapter("Ada", "Alan", "Barbara", "Claude", "Dennis", "Edsger",
                "Frances", "Grace", "Hedy", "Ivan", "John", "Ken", "Linus", "Margaret"));
        // The scroller is bound only after the layout manager and adapter are in place, so the
        // list it attaches to already has rows.
        scroller.setRecyclerView(list);
        // Measuring and laying out by hand gives the list a 480 by 300 pixel viewport without a
        // window. At 50 pixels per row that shows six rows, positions 0 to 5.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);

        // Scrolling 250 pixels moves exactly five 50-pixel rows off the top. Position 5 then sits
        // fully visible at offset 0, and its name starts with E.
        list.scrollBy(0, 250);

        assertEquals("E", scroller.getAlphabetBubble().getText().toString());
    }

    private static class NamesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CategoryProvider {
        private final String[] names;

        NamesAdapter(String... names) {
            this.names = names;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            // Every row is exactly 50 pixels tall, and the scroll arithmetic in the test depends
            // on that.
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            // ViewHolder is abstract, so an empty anonymous subclass is enough to hold the
            // TextView.
            return new RecyclerView.ViewHolder(text) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(names[position]);
        }

        @Override
        public int getItemCount() {
            return names.length;
        }

        @Override
        public String getCategoryForPosition(int position) {
            // A row's category is the first character of its name, which sorts the rows into
            // single-letter groups.
            return names[position].substring(0, 1);
        }
    }
}
