// Stand-in for the XRefreshView pull-to-refresh library: the state callbacks of a load-more footer.
// XRefreshView calls them on the footer view held by the list's BaseRecyclerAdapter.
package com.andview.refreshview.callback;

public interface IFooterCallBack {

    /** Ready to load more (idle, more data possible). */
    void onStateReady();

    /** Loading more is in progress. */
    void onStateRefreshing();

    /** Loading more finished; hideFooter asks the footer to hide until the next load. */
    void onStateFinish(boolean hideFooter);

    /** All data is loaded, nothing more to come. */
    void onStateComplete();

    void show(boolean show);
}
