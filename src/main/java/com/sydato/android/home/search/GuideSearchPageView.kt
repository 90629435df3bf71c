/*
 * Shows guide search results in a recycler view, inserting a passphrase suggestion row and a
 * keyline among the guides. Search, cancel and listener calls go straight to the presenter, which
 * drives a paginator and calls back setItems for the first page and addItems for each later page.
 * setItems also switches between the list and an empty-state message built from the presenter's
 * current query. Subclasses must supply isGlobalGuideSearch.
 */
package com.sydato.android.home.search

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.sydato.android.R
import com.sydato.android.home.searchcontainer.SearchPage
import com.sydato.android.home.searchcontainer.SearchPageListener
import com.sydato.android.util.PaginatorHelper
import com.sydato.android.view.Keyline
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.bindableadapter.Delegate
import com.sydato.bindableadapter.DelegateAdapter
import com.sydato.persistence.home.HomeGuide
import com.sydato.ui.themeable.ChameleonGBFrameLayout
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

abstract class GuideSearchPageView(context: Context, val attrs: AttributeSet?, val presenter: GuideSearchPageViewPresenter):
    ChameleonGBFrameLayout(context, attrs), GuideSearchPageViewPresenter.View, SearchPage {

    companion object {
        const val PASSPHRASE_SUGGESTION_INDEX = 2
    }

    init {
        // presenter.view is lateinit, so it must be assigned here before the presenter calls back
        // into this view; otherwise the presenter throws UninitializedPropertyAccessException.
        presenter.view = this
    }

    val guideDelegate = GuideDelegate()
    val passphraseDelegate = Delegate(PassphraseSuggestionItem::class.java, PassphraseSuggestionView::class.java,
        R.layout.view_search_passphrase_suggestion)
    val keylineDelegate = Delegate(KeylineItem::class.java, Keyline::class.java, R.layout.keyline_full)

    val adapter = DelegateAdapter<Any?>(guideDelegate, passphraseDelegate, keylineDelegate)
    /**
     * Built on first use by refreshPaginator or cancelPaginator, with the presenter as the
     * listener that supplies page requests and receives loaded pages.
     */
    val paginator by lazy {PaginatorHelper<HomeGuide>(presenter, 5)}

    protected abstract val isGlobalGuideSearch: Boolean

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The recycler view only exists once the layout is inflated, so the adapter is attached
        // here and not in init.
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun refreshPaginator() {
        paginator.refresh()
    }

    override fun cancelPaginator() {
        paginator.cancel()
    }

    override fun setItems(guides: List<HomeGuide>) {
        adapter.setItems(guides)
        // With two or more guides the suggestion goes to index 2 and the keyline to index 3. For
        // example, five guides become guide, guide, suggestion, keyline, guide, guide, guide. With
        // exactly one guide both rows are appended after it. With no guides nothing is added.
        if (guides.size >= PASSPHRASE_SUGGESTION_INDEX) {
            adapter.addItem(PASSPHRASE_SUGGESTION_INDEX, PassphraseSuggestionItem())
            adapter.addItem(PASSPHRASE_SUGGESTION_INDEX + 1, KeylineItem())
        } else if (guides.isNotEmpty()) {
            adapter.addItem(PassphraseSuggestionItem())
            adapter.addItem(KeylineItem())
        }

        // An empty list shows the empty-state container and hides the recycler view. A non-empty
        // list does the reverse.
        setEmptyStateMsg(guides.isNotEmpty())

        findViewById<GuidebookRecyclerView>(R.id.recyclerView).visibility =
            if (guides.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
    }

    private fun setEmptyStateMsg(hasContent: Boolean) {
        if (hasContent) {
            findViewById<NestedScrollView>(R.id.emptyStateContainer).visibility = android.view.View.GONE
        } else {
            findViewById<NestedScrollView>(R.id.emptyStateContainer).visibility = android.view.View.VISIBLE
            val primaryEmptyStateView = findViewById<TextView>(R.id.primaryEmptyStateMsg)
            // The message is filled with presenter.currentQuery, so search must set the query
            // before results arrive.
            primaryEmptyStateView.text = String.format(context.getString(R.string.NO_MATCHES_FOUND),
                presenter.currentQuery)
        }
    }

    override fun addItems(guides: List<HomeGuide>) {
        // Later pages are appended at the end, and the suggestion and keyline stay where setItems
        // placed them.
        adapter.addItems(guides)
    }

    override fun clear() {
        adapter.clear()
    }

    override fun cancel() {
        presenter.cancel()
    }

    override fun search(query: String) {
        presenter.search(query)
    }

    override fun setListener(listener: SearchPageListener) {
        presenter.setListener(listener)
    }

    class GuideDelegate: Delegate<HomeGuide, GuideSearchItemView>(HomeGuide::class.java, GuideSearchItemView::class.java,
        R.layout.view_global_search_guide_item) {

        override fun onBindViewHolder(holder: BindableViewHolder<HomeGuide, GuideSearchItemView>?, item: HomeGuide?, position: Int, itemCount: Int) {
            super.onBindViewHolder(holder, item, position, itemCount)
            // The holder is force-unwrapped, so a null holder throws here.
            holder!!.getItemView().setKeylineMargin(shouldInsetKeyline(position, itemCount))
        }

        /**
         * Returns false for positions 1 and 3, and also for position 0 when itemCount is 3, which
         * is one guide plus the suggestion and keyline. With five guides (itemCount 7), the guide
         * at position 1 sits above the suggestion and gets false, while positions 0 and 4 to 6 get
         * true.
         */
        private fun shouldInsetKeyline(position: Int, itemCount: Int): Boolean {
            // A single guide is followed directly by the passphrase suggestion and keyline
            if (itemCount == 3 && position == 0) {
                return false
            }
            return position != 1 && position != 3
        }


    }

}
