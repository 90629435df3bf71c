/*
 * Lists the guides of one category, page by page, through PaginatorHelper, which calls back into
 * this activity for each request and result. The category id, title and download method type
 * arrive as intent extras written by start. The first page replaces the adapter's rows and later
 * pages are appended. A failed page shows a short snackbar and leaves the list as it was.
 */
package com.sydato.android.home.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.home.feed.HomeFeedApi
import com.sydato.android.home.feed.view.GuideCardAdapter
import com.sydato.android.home.feed.view.GuideRowView
import com.sydato.android.util.PaginatorHelper
import com.sydato.models.PaginatedResponse
import com.sydato.module_common.ObservableActivity
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

import retrofit2.Call

/**
 * The guides of one category of the current space, loaded page by page, as rows that open the
 * guide or its download screen.
 */
class CategoryDetailActivity : ObservableActivity(), PaginatorHelper.PaginatorListener<HomeGuide> {

    private val api: HomeFeedApi = RetrofitProvider.newBuilderApi(HomeFeedApi::class.java)
    private val adapter = GuideCardAdapter<GuideRowView>(R.layout.home_feed_guide_item_row)
    private val paginator = PaginatorHelper(this, 5)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_list)
        supportActionBar?.title = intent.getStringExtra(CATEGORY_NAME_KEY)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Downloads started here are reported with the category's name and where it was opened.
        adapter.setMethodType(intent.getStringExtra(METHOD_TYPE_KEY))

        // The layout must contain this view; the non-null assertion fails fast if it does not.
        val recyclerView = findViewById<GuidebookRecyclerView>(R.id.recyclerView)!!
        recyclerView.adapter = adapter
        // The paginator is attached to the list before refresh, so the first page has a list to
        // fill.
        paginator.attach(recyclerView)
        paginator.refresh()
    }

    /**
     * The paginator is stopped and unhooked before super.onDestroy, while the activity and its
     * list still exist.
     */
    override fun onDestroy() {
        paginator.cancel()
        paginator.detach()
        super.onDestroy()
    }

    override fun getFirstPage(): Call<PaginatedResponse<HomeGuide>> {
        // The space is read at request time, so a refresh uses whatever space is current then. A
        // missing category id extra becomes -1.
        return api.getCategory(SpacesManager.get().currentSpace.uid, intent.getIntExtra(CATEGORY_ID_KEY, -1))
    }

    override fun getNextPage(nextUrl: String?): Call<PaginatedResponse<HomeGuide>> {
        // Later pages follow the next URL handed over by the paginator rather than rebuilding the
        // category request.
        return api.getMoreGuides(nextUrl)
    }

    /**
     * A first page, including one after a refresh, replaces the rows; any other page is appended,
     * so the rows keep server order.
     */
    override fun onPageLoaded(results: List<HomeGuide>, firstPage: Boolean) {
        if (firstPage) {
            adapter.setItems(results)
        } else {
            adapter.addItems(results)
        }
    }

    override fun onPageLoadFailed(t: Throwable?) {
        // The snackbar is anchored on the list; rows loaded earlier stay in place.
        t?.printStackTrace()
        Snackbar.make(findViewById<View>(R.id.recyclerView)!!, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes this screen and returns to whatever opened it, rather than going
        // to a fixed parent.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val CATEGORY_ID_KEY = "categoryId"
        private const val CATEGORY_NAME_KEY = "categoryName"
        private const val METHOD_TYPE_KEY = "methodType"

        @JvmStatic
        fun start(context: Context, categoryId: Int, categoryName: String?, methodType: String?) {
            context.startActivity(Intent(context, CategoryDetailActivity::class.java)
                    .putExtra(CATEGORY_ID_KEY, categoryId)
                    .putExtra(CATEGORY_NAME_KEY, categoryName)
                    .putExtra(METHOD_TYPE_KEY, methodType))
        }
    }
}
