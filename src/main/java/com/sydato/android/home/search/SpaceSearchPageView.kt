/*
 * Renders one search-container page listing matching subspaces. The container's search, cancel and
 * listener calls are passed to the presenter. The presenter drives a PaginatorHelper through this
 * view and feeds pages back through setItems and addItems. The first page decides whether the
 * recycler or the empty-state container is visible.
 */
package com.sydato.android.home.search

import android.content.Context
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

import com.sydato.android.R
import com.sydato.android.home.searchcontainer.SearchPage
import com.sydato.android.home.searchcontainer.SearchPageListener
import com.sydato.android.spaces.search.SubspaceItemView
import com.sydato.android.util.PaginatorHelper
import com.sydato.bindableadapter.Delegate
import com.sydato.bindableadapter.DelegateAdapter
import com.sydato.models.Subspace
import com.sydato.persistence.spaces.update.SpacesApi
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.themeable.ChameleonGBFrameLayout
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

class SpaceSearchPageView(
    context: Context,
    attrs: AttributeSet?,
    val presenter: SpaceSearchPageViewPresenter
) : ChameleonGBFrameLayout(context, attrs), SpaceSearchPageViewPresenter.View, SearchPage {

    val spaceDelegate = Delegate(Subspace::class.java, SubspaceItemView::class.java, R.layout.view_space_search_item)
    val adapter = DelegateAdapter<Subspace>(spaceDelegate)
    /**
     * Created on first use with the presenter as its listener. The presenter supplies the page
     * calls and receives the loaded results.
     */
    val paginator: PaginatorHelper<Subspace> by lazy {
        PaginatorHelper(presenter, 5)
    }

    init {
        // Runs during primary construction, so the presenter's lateinit view is set before
        // anything can call search or cancel on it.
        presenter.view = this
    }

    /**
     * The inflation constructor builds its own presenter on a Retrofit SpacesApi. It throws if the
     * provider returns null.
     */
    constructor(context: Context, attrs: AttributeSet?): this(
        context,
        attrs,
        SpaceSearchPageViewPresenter(
            RetrofitProvider.newBuilderApi(SpacesApi::class.java)!!
        )
    )

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The adapter is attached once, after the inflated children exist.
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun refreshPaginator() {
        paginator.refresh()
    }

    override fun cancelPaginator() {
        paginator.cancel()
    }

    override fun setItems(items: List<Subspace>) {
        adapter.setItems(items)
        // Only a full replacement switches visibility: an empty list shows the empty-state
        // container and hides the list. addItems and clear leave visibility as it was.
        findViewById<NestedScrollView>(R.id.emptyStateContainer).visibility = if (items.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).visibility = if (items.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
    }

    override fun addItems(items: List<Subspace>) {
        adapter.addItems(items)
    }

    override fun clear() {
        adapter.clear()
    }

    override fun cancel() {
        presenter.cancel()
    }

    override fun search(currentQuery: String) {
        presenter.search(currentQuery)
    }

    override fun setListener(listener: SearchPageListener) {
        presenter.setListener(listener)
    }

}
