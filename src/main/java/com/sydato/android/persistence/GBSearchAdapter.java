/*
 * Runs a text search against the guide database on a background thread, groups the rows under
 * track and category dividers, and shows them through a nested ArrayAdapter. doMySearch registers
 * a numbered search, cancels the one before it, and has a Runnable read the cursor into one map of
 * lists per divider. It then flattens the map in divider order and posts a message to a
 * SearchHandler. The SearchHandler drops results from cancelled searches, otherwise publishes them
 * into the outer fields, builds a fresh SearchAdapter and forwards the message to the caller's
 * Handler. The static guide summary must be set through setGuide before events are read or drawn,
 * because its time zone is dereferenced in both places.
 */
package com.sydato.android.persistence;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.Event;
import com.sydato.android.model.GBObject;
import com.sydato.android.model.POI;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the latest published results and the lookup tables (category titles, track colours) that
 * the row views read when drawing dividers.
 */
public class GBSearchAdapter {

	public static final int DEFAULT_THEME = 0;
	public static final int MAP_THEME = 1;
	
	/**
	 * Written only by SearchHandler.handleMessage from the counts on the handler; the Runnable
	 * never increments those counts, so they stay at zero.
	 */
	public int numEvents;
	public int numPOIs = 0;

	public Activity activity = null;

	private Context context;
	private boolean sort = true;

	public int scheme = 0;

	private boolean gmaps = false;

	/**
	 * Replaced, never mutated, on each accepted search; it is also the list backing the
	 * SearchAdapter built alongside it.
	 */
	private ArrayList<GBObject> allSearchResults;
	
	/**
	 * Id for the next search; ids start at 0 and increase by one per doMySearch call.
	 */
	private int searchIdCounter;
	private Thread searchThread;
	/**
	 * Maps each search id to whether it is cancelled; entries are never removed, so this grows by
	 * one per search.
	 */
	private HashMap<Integer,Boolean> cancelSearch = new HashMap<Integer,Boolean>();
	

	private View header;


    private HashMap<String, String> categoryTitles;
	private ArrayList<Pair<String, Pair<String, String>>> trackColors;

	private Handler handler;


	/**
	 * Created on the thread that calls doMySearch, so handleMessage runs on that thread's Looper
	 * rather than on the search thread.
	 */
	protected class SearchHandler extends Handler {
		
		/**
		 * Compared against cancelSearch when the result arrives to decide whether it is stale.
		 */
		private int searchId;

		/**
		 * Filled by the search Runnable before the message is sent; handleMessage reads only this
		 * list, not the map or dividers.
		 */
		public ArrayList<GBObject> newSearchResults;
		public HashMap<String, ArrayList<GBObject>> newSearchResultMap;
		public ArrayList<String> newDividers = new ArrayList<String>();
		public int newNumEvents;
		public int newNumPOIs;
		
		public void setSearchId(int id) {
			searchId = id;
		}

		@Override
		public void handleMessage(Message msg) {
			
			// A newer doMySearch call has marked this id true, so its results are discarded and
			// the caller's handler is not told.
			if(cancelSearch.get(searchId)) return;

			allSearchResults = newSearchResults;
			numEvents = newNumEvents;
			numPOIs = newNumPOIs;
			// The previous adapter is notified before it is replaced; the new adapter is the one
			// the caller must pick up after the forwarded message.
			if (newSearchAdapter != null) {
				newSearchAdapter.notifyDataSetChanged();
			}

			// The row layout actually used comes from setTheme, picked from the current theme.
			newSearchAdapter = new SearchAdapter(context, R.layout.searchresultsrow,
					allSearchResults, theme, header);

			// Only the data bundle is copied (it carries the query), because the original Message
			// is still in use by this handler's dispatch.
			Message forwardMessage = new Message();
			forwardMessage.setData(msg.getData());

			handler.sendMessage(forwardMessage);

		}
	}
	
	/**
	 * Static, so values persist across instances; searchingActivity keeps its old value when the
	 * extras omit it, while the two schedule fields are overwritten even with null.
	 */
	static String searchingActivity;
	static String scheduleType, scheduleTrack;
	private static GuideSummary mGuideSummary;
	static String prodIdent;

	/**
	 * Reads optional extras and loads category titles and track colours from a second database
	 * adapter; the adapter passed in is kept separately for the search itself.
	 */
	public GBSearchAdapter(Context context, Bundle extras, String productIdentifier, GuidebookDBAdapter al, View header) {
		Log.d("Guidebook","Searchable  being created");
		this.header = header;
		searchIdCounter = 0;
		mAdapter = al;
		this.context = context;
		this.activity = (Activity)context;
		theme  = 0;

		if(extras != null) {
			String x;
			x = extras.getString("searchingActivity");
			if(x != null) searchingActivity = x;

			scheduleType = extras.getString("scheduleType");
			scheduleTrack = extras.getString("scheduleTrack");
		}

		this.productIdentifier = productIdentifier;
		GuidebookDBAdapter mSearch = new GuidebookDBAdapter(this.context, this.productIdentifier);
		// gmaps is still false when this runs from either constructor, because the seven-argument
		// one sets it only after delegating here, so the titles and colours are always loaded.
		if (!gmaps) {
			mSearch.open();
			categoryTitles = mSearch.getCategoryTitles();
			trackColors = mSearch.getTrackTitleColors();
		}
	}

	public int theme = DEFAULT_THEME;
	private GuidebookDBAdapter mAdapter;
	private String productIdentifier; 

	public SearchAdapter newSearchAdapter;

	/**
	 * Delegates first, then overrides theme and sort; MAP_THEME also switches the search to its
	 * map mode through gmaps.
	 */
	public GBSearchAdapter(Context context, Bundle extras,
                           String productIdentifier, int theme, boolean sort, GuidebookDBAdapter al, View header) {
		this(context, extras, productIdentifier, al, header);

		this.theme = theme;
		this.sort = sort;

		if(theme == MAP_THEME)
			gmaps = true;
	}

	/**
	 * Counts, with repeats, the event's tracks that appear in the whitelist; tracks {"A","B"}
	 * against whitelist ["B","C"] give 1, and any count of 0 hides the event.
	 */
	private int scheduleTracksInMenuCount(List<String> scheduleTrackWhitelist, String[] eventTracks) {
		int scheduleTrackMatches = 0;
		for (String eventTrack: eventTracks) {
			if (scheduleTrackWhitelist.contains(eventTrack)) {
				scheduleTrackMatches += 1;
			}
		}
		return scheduleTrackMatches;
	}

	/**
	 * Takes the "track" query parameter of the item's URL; a URL ending in "?track=7" gives "7",
	 * and a URL without one gives null.
	 */
	private String getScheduleTrackFromMenuItem(GuideMenuItem item) {
        Uri actionUri = Uri.parse(item.getUrl());
        return actionUri.getQueryParameter("track");
    }

	/**
	 * The limiting lists are not read by the search; only query, handler and prepopulate affect
	 * the result.
	 */
	public void doMySearch(final String query, final ArrayList<String> limitingCats, final ArrayList<String> limitingTracks, final Handler handler, final boolean prepopulate) {

		final GBSearchAdapter.SearchHandler searchHandler = new GBSearchAdapter.SearchHandler();
		searchHandler.setSearchId(searchIdCounter);

        // Cancel any existing search.
		if(searchIdCounter > 0) {
			cancelSearch.put(searchIdCounter - 1, true);
		}

		// Register the new search as active
		cancelSearch.put(searchIdCounter++, false);

		this.handler = handler;

		Runnable runSearch = new Runnable() {

			@Override
			public void run() {
				// Fresh containers on every run, so a handler never mixes rows from two searches.
				searchHandler.newSearchResults = new ArrayList<GBObject>();
				searchHandler.newSearchResultMap = new HashMap<String, ArrayList<GBObject>>();
				searchHandler.newDividers = new ArrayList<String>();

				searchHandler.newNumEvents = 0;
				searchHandler.newNumPOIs = 0;
				Cursor sCursor;

				boolean userHasSchedule = false;

				// check whether the current guide has a schedule menu item.
				List<GuideMenuItem> scheduleTracksAsMenuItems = GuideUtil.getMenuItemsWithPurpose(context,GlobalsUtil.GUIDE,"Schedule");
				if (scheduleTracksAsMenuItems.size() > 0) {
					userHasSchedule = true;
				}

                // schedule tracks
                scheduleTracksAsMenuItems = GuideUtil.getMenuItemsWithPurpose(context,GlobalsUtil.GUIDE,"Schedule Track");
                List<String> scheduleTrackWhitelist = new ArrayList<String>();
                for (GuideMenuItem item : scheduleTracksAsMenuItems) {
                    String track = getScheduleTrackFromMenuItem(item);
                    scheduleTrackWhitelist.add(track);
                }

				// With a null query no cursor is read, and an empty result list is still posted.
				if (query != null) {
					sCursor = mAdapter.newSearch(sort, query, gmaps, prepopulate);
					// Returning here sends no message, so neither the outer results nor the
					// caller's handler are updated for this search.
					if (sCursor == null || sCursor.isClosed()) 
						return;

					Log.d("Guidebook","Retrieved the search results....");

					int typeCol = sCursor.getColumnIndex("type");
					int nameCol = sCursor.getColumnIndex("name");
					int snippetCol = sCursor.getColumnIndex("snippet");
					int catCol = sCursor.getColumnIndex("catOrTrack");
					int objIdCol = sCursor.getColumnIndex("obj_id");
					int locationCol = sCursor.getColumnIndex("location");
					int labelCol = sCursor.getColumnIndex("label");
					int startDateCol = sCursor.getColumnIndex("startTime");
					int endDateCol = sCursor.getColumnIndex("endTime");

					if (sCursor.getCount() == 0) {
						// do nothing
					}
					else {
						// do-while assumes the cursor already sits on the first row; a "continue"
						// still advances through moveToNext in the loop condition.
						do {
							Event searchEvent;
							POI searchPOI;
							String type = sCursor.getString(typeCol);
							if (type.equals("event")) {
								String[] trackArray = sCursor.getString(catCol).split("\\|");
								// The split uses an escaped pipe because split takes a regex;
								// "Keynote|Workshop" yields two tracks.
								if (!userHasSchedule && scheduleTracksInMenuCount(scheduleTrackWhitelist, trackArray) == 0) continue;
								searchEvent = new Event(sCursor.getString(nameCol),"",sCursor.getString(objIdCol),"",sCursor.getString(locationCol),sCursor.getString(startDateCol),sCursor.getString(endDateCol), mGuideSummary.timeZone);
								if (snippetCol != -1) {
									searchEvent.setSnippet(sCursor.getString(snippetCol));
								}
								searchEvent.allDay = sCursor.getString(sCursor.getColumnIndex("allday")).equalsIgnoreCase("1");
								// Each accepted event first joins the "" group, which collects all
								// events. The first object placed in any group gets title set, and
								// getView draws the divider above that row.
								if (searchHandler.newSearchResultMap.containsKey("")) {
									searchHandler.newSearchResultMap.get("").add(searchEvent);
								}
								else {
									ArrayList<GBObject> catList = new ArrayList<GBObject>();
									searchEvent.title = true;
									catList.add(searchEvent);
									searchHandler.newSearchResultMap.put("", catList);
									searchHandler.newDividers.add("");
								}
								// The event is added again, as a new object, once per non-empty
								// track; with tracks "Keynote|Workshop" it appears three times in
								// total.
								for (String track : trackArray) {
									if (!track.equals("")) {
										searchEvent = new Event(sCursor.getString(nameCol),"",sCursor.getString(objIdCol),track,sCursor.getString(locationCol),sCursor.getString(startDateCol),sCursor.getString(endDateCol), mGuideSummary.timeZone);
										if (snippetCol != -1) {
											searchEvent.setSnippet(sCursor.getString(snippetCol));
										}
										searchEvent.allDay = sCursor.getString(sCursor.getColumnIndex("allday")).equalsIgnoreCase("1");
										if (searchHandler.newSearchResultMap.containsKey(track)) {
											searchHandler.newSearchResultMap.get(track).add(searchEvent);
										}
										else {
											ArrayList<GBObject> catList = new ArrayList<GBObject>();
											searchEvent.title = true;
											catList.add(searchEvent);
											searchHandler.newSearchResultMap.put(track, catList);
											searchHandler.newDividers.add(track);
										}
									}
								}
							}
							// The type is read again here; an event row never equals "poi", so at
							// most one branch runs per row.
							if (sCursor.getString(typeCol).equals("poi")) {
								// POIs go into every category in the list, one object each, and
								// are not filtered by the schedule rules.
								String[] catArray = sCursor.getString(catCol).split("\\|");
								for (String category : catArray) {
									searchPOI = new POI(sCursor.getString(nameCol),"",sCursor.getString(objIdCol),category,sCursor.getString(locationCol),sCursor.getString(labelCol));
									if (snippetCol != -1) {
										searchPOI.setSnippet(sCursor.getString(snippetCol));
									}
									if (searchHandler.newSearchResultMap.containsKey(category)) {
										searchHandler.newSearchResultMap.get(category).add(searchPOI);
									}
									else {
										ArrayList<GBObject> catList = new ArrayList<GBObject>();
										searchPOI.title = true;
										catList.add(searchPOI);
										searchHandler.newSearchResultMap.put(category, catList);
										searchHandler.newDividers.add(category);
									}
								}
							}
						} while (sCursor.moveToNext());
					}
					sCursor.close();
				}

				// Dividers keep first-seen order, so groups appear in the order their first row
				// came from the cursor, each group's items in cursor order.
				for(String divider : searchHandler.newDividers) {
					for (GBObject object : searchHandler.newSearchResultMap.get(divider)) {
						searchHandler.newSearchResults.add(object);
					}
				}

				// The query travels in the bundle so the caller's handler can tell which search
				// the forwarded message belongs to.
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("query", query);
				msg.setData(b);

				searchHandler.sendMessage(msg);

			}
		};

        // A new thread per call; earlier threads keep running and are only ignored through
        // cancelSearch.
        searchThread = new Thread(runSearch);
        searchThread.start();
	}

	/**
	 * Convenience overload that passes no category or track limits.
	 */
	public void doMySearch(String query, Handler handler, boolean prepopulate) {
		Log.d("Guidebook","GBSearchAdapter - doMySearch(String query, Handler handler, boolean prepopulate");

		ArrayList<String> limitingCats = null;
		ArrayList<String> limitingTracks = null;
		
		doMySearch(query, limitingCats, limitingTracks, handler, prepopulate);
	}

	/**
	 * Null until the first accepted search has been handled.
	 */
	public ArrayList<GBObject> getAllSearchResults() {
		return allSearchResults;
	}

    /**
     * Static and shared by all instances; required before events are built or shown, since both
     * read its time zone.
     */
    public static void setGuide(GuideSummary guide) {
		GBSearchAdapter.mGuideSummary = guide;
	}

	public void setAdapter(GuidebookDBAdapter adapter) {
		mAdapter = adapter;
	}

	/**
	 * Linear scan returning the first entry whose key equals the track; the result holds the
	 * display title first and the colour string second, or null when the track is unknown.
	 */
	private Pair<String, String> getTrackColor(String trackName) {
		for (Pair<String, Pair<String, String>> track: trackColors) {
			if (track.first.equals(trackName)) {
				return track.second;
			}
		}
		return null;
	}

	/**
	 * Draws each result row, showing a divider header above rows flagged as the first of their
	 * group.
	 */
	public class SearchAdapter extends ArrayAdapter {
        private LayoutInflater mInflater;

        int searchResultsHeader;
        int searchResultRow;

        /**
         * The time formatter is initialised here so the date strings built in getView use it.
         */
        public SearchAdapter(Context context, int textViewResourceId, ArrayList<GBObject> filters, int theme, View header) {
            super(context, textViewResourceId, filters);
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
            DateUtil.initializeTimeFormatter(context);
            this.setTheme(theme);
        }

        /**
         * Values other than the two themes leave the layout ids at 0.
         */
        public void setTheme(int theme) {
            if(theme == DEFAULT_THEME) {
                searchResultsHeader = R.layout.searchresultsheader;
                searchResultRow = R.layout.searchresultsrow;
            }
            else if(theme == MAP_THEME) {
                searchResultsHeader = R.layout.searchresultsheadermap;
                searchResultRow = R.layout.searchresultsrowmap;
            }
        }

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled, so every branch below sets visibility both ways rather than
			// relying on the inflated defaults.
			if (convertView == null) {
				convertView = mInflater.inflate(searchResultRow, parent, false);
			}

			GBObject snippet;
			String details, finalString;
			TextView textView;

			snippet = (GBObject) this.getItem(position);

			Resources res = convertView.getContext().getResources();
			
			// Track titles from the colour table take precedence; category titles are the fallback
			// for POIs and unknown tracks.
			if (snippet.title) {
				View divider = convertView.findViewById(R.id.searchDividerContainer);
				divider.setVisibility(View.VISIBLE);

				// Get event track and category title from DB;
				TextView titleTextView = (TextView)divider.findViewById(R.id.searchDividerTitle);
				Pair<String,String> trackColorPair = getTrackColor(snippet.getCatTrack());
				if (trackColorPair == null) {
					String mTrack = categoryTitles.get(snippet.getCatTrack());
					if (!TextUtils.isEmpty(mTrack)) {
						titleTextView.setText(mTrack);
					}
				}
				else {
					titleTextView.setText(trackColorPair.first);
				}
				// Only event dividers with a colour other than empty or "None" get a swatch; the
				// box drawable is tinted by multiplying with the parsed colour.
				if (snippet.getType().equals("event") && (trackColorPair != null)
						&& !TextUtils.isEmpty(trackColorPair.second) && !trackColorPair.second.trim().equals("None")) {
					convertView.findViewById(R.id.dividerSchedColorOverlay).setVisibility(View.VISIBLE);
					ImageView colorBox = (ImageView)convertView.findViewById(R.id.dividerSchedColor);
					@SuppressWarnings("deprecation")
					Resources resources = context.getResources();
					Bitmap b = BitmapFactory.decodeResource(resources, R.drawable.track_color_box);
					
					colorBox.setImageBitmap(b);
					colorBox.setVisibility(View.VISIBLE);
					
					ImageView v = colorBox;
					if (v != null) {
						// Tint the color box with the track color.
                        v.setColorFilter(Color.parseColor(trackColorPair.second), PorterDuff.Mode.MULTIPLY);
					}
				}
				else {
					// Hides the swatch a recycled view may still show from an earlier event
					// divider.
					View colorBox = convertView.findViewById(R.id.dividerSchedColor);
					if (colorBox != null) {
						colorBox.setVisibility(View.GONE);
					}
					View colorOverlay = convertView.findViewById(R.id.dividerSchedColorOverlay);
					if (colorOverlay != null) {
						colorOverlay.setVisibility(View.GONE);
					}
				}
				
			} 
			else {
				// Non-title rows belong to a group whose divider was already drawn above them.
				View divider = convertView.findViewById(R.id.searchDividerContainer);
				divider.setVisibility(View.GONE);
			}

			
			// POI subtitle is "label, location" when both exist, either one alone, or hidden when
			// neither exists.
			if (snippet.getType().equals("poi")) {
				textView = (TextView)convertView.findViewById(R.id.searchResultsSubtitle);
				textView.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(snippet.getLabel()) || !TextUtils.isEmpty(snippet.getLocation())) {
					if (TextUtils.isEmpty(snippet.getLabel())) {
						textView.setText(snippet.getLocation());
					}
					else if (TextUtils.isEmpty(snippet.getLocation())) {
						textView.setText(snippet.getLabel());
					}
					else {
						textView.setText(snippet.getLabel() + ", " + snippet.getLocation());
					}
				}
				else {
					textView.setVisibility(View.GONE);
				}
			} 
			else {
				textView = (TextView)convertView.findViewById(R.id.searchResultsSubtitle);
				String builtString = null;
				// Every non-POI result is treated as an Event; all-day wins over dates, then a
				// start-end range, then start alone.
				Event event = (Event)snippet;
                if (event.allDay) { 
                	builtString = res.getString(R.string.ALL_DAY_EVENT);
                } else if (event.startDate != null && event.endDate != null) { 
                    builtString = DateUtil.getDateTimeRangeString(event.startDate, event.endDate, mGuideSummary.timeZone, false);
                } else if (event.startDate != null) {
                    builtString = DateUtil.getDateTimeString(event.startDate, mGuideSummary.timeZone);
                }
                if (TextUtils.isEmpty(builtString)) {
                	textView.setVisibility(View.GONE);
                }
                else {
                	textView.setText(builtString);
                	textView.setVisibility(View.VISIBLE);
                }
			}

			textView = (TextView)convertView.findViewById(R.id.searchResultsDetails);
			int start, end, diff;
			ArrayList<String> textList = new ArrayList<String>();
			details = snippet.getSnippet();
			// Collects each text wrapped in <b>…</b>, the matched terms, before the HTML is
			// rendered to plain text.
			start = details.indexOf("<b>");
			end = details.indexOf("</b>");

			if (start != -1) {
				start += 3;
				textList.add(details.substring(start, end));
				diff = 4;
				// diff is the length of "</b>", so the next closing tag is searched past the
				// current one; the loop stops at the first unmatched tag.
				while ((end + diff) < details.length()) {
					start = details.indexOf("<b>",end);
					end = details.indexOf("</b>", end + diff);
					if ((start != -1) && (end != -1)) {
						start += 3;
						textList.add(details.substring(start, end));
					}
					else {
						break;
					}
				}

                // The details text is shown through Html.fromHtml first, so the highlight offsets
                // below are positions in the rendered text, not the raw HTML.
                textView.setText(Html.fromHtml(details));

				SpannableStringBuilder sb = new SpannableStringBuilder(textView.getText());
				finalString  = textView.getText().toString();

				start = 0; 
				for (String term : textList) {
					if (term.equals("...")) {
						continue;
					}
					// The term is looked for with a leading space, and a hit is shifted by one
					// past it. In "the jazz night" the term "jazz" is found at 3 and highlighted
					// over 4 to 8. The search resumes from the last match, so repeated terms mark
					// successive occurrences.
					start = finalString.indexOf(" " + term, start);
					if (start == -1) start = finalString.indexOf(term + " ", start);
					else if (start == -1) start = finalString.indexOf("." + term, start);
					else if (start == -1) start = finalString.indexOf(term, start);
					else start += 1;
					if (start != -1) {
						end = start + term.length();
						sb.setSpan(new BackgroundColorSpan(convertView.getResources().getColor(R.color.pressed_tint_dark)), start, end, 0);
					}
				}
                textView.setText(sb, TextView.BufferType.SPANNABLE);
				textView.setVisibility(View.VISIBLE);
			}
			else {
				// With no bold markup in the snippet, the details line is hidden entirely.
				textView.setVisibility(View.GONE);
			}
			
			// The name is set last and unconditionally, so a recycled view always shows the
			// current result's title.
			textView = (TextView)convertView.findViewById(R.id.searchResultsTitle);
			textView.setText(snippet.getName());
			
			return convertView;
		}
	}

}
