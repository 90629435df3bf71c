/*
 * Shows a guide's download details by binding the same GuideDownloadData to its header,
 * description, location and download-button children. It also shows or hides a map depending on
 * whether the guide has a venue. A map click opens the native maps app for the bound guide.
 */
package com.sydato.android.home.guide_download

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.sydato.android.R
import com.sydato.android.mapview.LocationViewCompat
import com.sydato.android.util.GoogleMapsUtil
import com.sydato.bindableadapter.Bindable

class DownloadDetailsView(context: Context, attrs: AttributeSet) :
        LinearLayout(context, attrs),
        View.OnClickListener,
        Bindable<GuideDownloadData> {

    lateinit var guide: GuideDownloadData

    /**
     * Must run before any click reaches handleMapClick, since guide is lateinit and reading it
     * unset throws.
     */
    override fun bindObject(data: GuideDownloadData) {
        this.guide = data

        findViewById<DownloadDetailsHeaderView>(R.id.detailsHeader).bindObject(data)
        findViewById<DownloadDescriptionView>(R.id.detailsDescription).bindObject(data)
        findViewById<DownloadLocationView>(R.id.detailsLocation).bindObject(data)
        findViewById<DownloadButton>(R.id.downloadButtonView).bindObject(data)

        // Without a venue there are no coordinates, so the map is hidden rather than left blank.
        if (data.guide.venue == null) {
            findViewById<LocationViewCompat>(R.id.locationMap).visibility = View.GONE
        } else {
            findViewById<LocationViewCompat>(R.id.locationMap).visibility = View.VISIBLE
            findViewById<LocationViewCompat>(R.id.locationMap).setLocation(
                    data.guide.venue.latitude, data.guide.venue.longitude)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The map is initialized once here after inflation, before any bindObject call sets its
        // location.
        findViewById<LocationViewCompat>(R.id.locationMap).initialize(context)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.locationmap || v.id == R.id.details_location) {
            handleMapClick()
        }
    }

    private fun handleMapClick() {
        GoogleMapsUtil.startNativeMap(context, guide.guide)
    }
}
