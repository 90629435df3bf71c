/*
 * Shows the details of one RSS item passed in as arguments. onCreateView wraps the layout in
 * RssInfoFragmentView, copies the arguments into the view and into the fields, and then hands the
 * description and encoding to the view. The order matters: loadData reads the fields that the
 * argument step sets.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.view.RssInfoFragmentView;

import java.util.Date;

public class RssInfoFragment extends Fragment {

    private RssInfoFragmentView fragmentView;

    private String description;
    /**
     * Stays null unless the arguments carry "encoding"; loadData replaces null or empty with
     * UTF-8.
     */
    private String encoding = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rss_info, container,
                false);

        fragmentView = new RssInfoFragmentView(view);

        // Must run before loadData, which uses the description and encoding set here.
        getExtrasAndSetFields();

        loadData();

        return view;
    }

    private void loadData() {

        // For example, an "encoding" argument of "" is replaced by "UTF-8".
        if (encoding == null || encoding.isEmpty())
            encoding = "UTF-8";

        fragmentView.loadData(description, encoding);

    }

    private void getExtrasAndSetFields() {

        Bundle args = this.getArguments();
        // Without arguments nothing is set, and loadData receives a null description.
        if (args != null) {
            if (args.containsKey("link"))
                fragmentView.setMoreClickListener(args.getString("link"));
            // A Date under "pubDate" is formatted with the device's time-of-day format. Without
            // that key, the string under "date" is shown as is, or null if it is also absent.
            if (args.containsKey("pubDate")) {
                Date date = (Date) args.get("pubDate");
                java.text.DateFormat dateFormat = DateFormat.getTimeFormat(getActivity());
                String text = dateFormat.format(date.getTime());
                fragmentView.setTime(text);
            } else {
                String date = args.getString("date");
                fragmentView.setTime(date);
            }
            if (args.containsKey("description"))
                description = args.getString("description");
            if (args.containsKey("title"))
                fragmentView.setTitle(args.getString("title"));
            if (args.containsKey("encoding"))
                encoding = args.getString("encoding");
        }
    }

}
