package com.bravimex.hub.crm.phone.itera.views;

/**
 * Paging of a NYOSRefreshListView: which page is loaded and whether it refreshes the list (state 1)
 * or adds to it (state 2); the handler loads the page.
 */
public class NYOSRefreshListViewUtil {

    private NYOSRefreshListView listView;
    private int pageSize;
    private IRefreshListenerHandler handler;
    private int page_currentPage = 1;
    private int page_uploadState = 1;

    public NYOSRefreshListViewUtil(NYOSRefreshListView listView, int pageSize, IRefreshListenerHandler handler) {
        this.listView = listView;
        this.pageSize = pageSize;
        this.handler = handler;
    }

    public int getPage_currentPage() {
        return page_currentPage;
    }

    public void setPage_currentPage(int page_currentPage) {
        this.page_currentPage = page_currentPage;
    }

    public int getPage_uploadState() {
        return page_uploadState;
    }

    public void setPage_uploadState(int page_uploadState) {
        this.page_uploadState = page_uploadState;
    }

    /** The next scroll to the end loads nextPage, added to the list. */
    public void setOnLoadMoreListener(final int nextPage) {
        listView.setOnLoadMoreListener(new NYOSRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page_currentPage = nextPage;
                page_uploadState = 2;
                handler.refreshListenerHandler(nextPage);
            }
        });
    }

    /** A pull reloads the list from page 1. */
    public void setOnRefreshListener() {
        listView.setOnRefreshListener(new NYOSRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page_currentPage = 1;
                page_uploadState = 1;
                handler.refreshListenerHandler(1);
            }
        });
    }

    public void refreshListViewOnComplete() {
        listView.onRefreshComplete();
    }

    public interface IRefreshListenerHandler {
        void refreshListenerHandler(int page);
    }
}
