/*
 * Lists every guide category, page by page, through PaginatorHelper, which calls back here for
 * requests and results. The first request goes to the detail URL passed to start. Each following
 * request goes to the next URL from the previous page, through the same API call. The first page
 * replaces the rows and later ones append; a failure shows a snackbar.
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
import com.sydato.android.home.feed.view.RowCategoryItemView
import com.sydato.android.util.PaginatorHelper
import com.sydato.bindableadapter.BindableAdapter
import com.sydato.models.PaginatedResponse
import com.sydato.module_common.ObservableActivity
import com.sydato.persistence.home.Category
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

import retrofit2.Call

/**
 * Every guide category of the space, loaded page by page from the categories card's detail URL;
 * tapping one opens its guides.
 */
class CategoryListActivity : ObservableActivity(), PaginatorHelper.PaginatorListener<Category> {

    private val api: HomeFeedApi = RetrofitProvider.newBuilderApi(HomeFeedApi::class.java)
    private val adapter = BindableAdapter<Category, RowCategoryItemView>(R.layout.view_category_row_item)
    private val paginator = PaginatorHelper(this, 5)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_list)
        supportActionBar?.setTitle(R.string.CATEGORIES)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The layout must contain this view; the assertion fails fast if it does not.
        val recyclerView = findViewById<GuidebookRecyclerView>(R.id.recyclerView)!!
        recyclerView.adapter = adapter
        // Attached before refresh so the first page has a list to land in.
        paginator.attach(recyclerView)
        paginator.refresh()
    }

    /**
     * The paginator is stopped and unhooked before the activity finishes tearing down.
     */
    override fun onDestroy() {
        paginator.cancel()
        paginator.detach()
        super.onDestroy()
    }

    override fun getFirstPage(): Call<PaginatedResponse<Category>> {
        // The categories card's own URL serves as the first page, so no ids are built here; a
        // missing extra passes null.
        return api.getCategories(intent.getStringExtra(DETAIL_URL_KEY))
    }

    override fun getNextPage(nextUrl: String?): Call<PaginatedResponse<Category>> {
        // Next pages use the same getCategories call, since every page is reached by URL.
        return api.getCategories(nextUrl)
    }

    /**
     * A first page replaces the rows; other pages append them in the order received.
     */
    override fun onPageLoaded(results: List<Category>, firstPage: Boolean) {
        if (firstPage) {
            adapter.setItems(results)
        } else {
            adapter.addItems(results)
        }
    }

    /**
     * The rows already loaded stay; the user only sees a short snackbar.
     */
    override fun onPageLoadFailed(t: Throwable?) {
        t?.printStackTrace()
        Snackbar.make(findViewById<View>(R.id.recyclerView)!!, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val DETAIL_URL_KEY = "detailUrl"

        @JvmStatic
        fun start(context: Context, detailUrl: String?) {
            context.startActivity(Intent(context, CategoryListActivity::class.java).putExtra(DETAIL_URL_KEY, detailUrl))
        }
    }
}
