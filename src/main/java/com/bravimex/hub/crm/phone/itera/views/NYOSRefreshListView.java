package com.bravimex.hub.crm.phone.itera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a pull-to-refresh header (its one header row) and loading of the next page when the
 * last row comes into view.
 */
public class NYOSRefreshListView extends ListView implements AbsListView.OnScrollListener {

    private TextView header;
    private float downY = -1;
    private boolean refreshing;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    public NYOSRefreshListView(Context context) {
        this(context, null);
    }

    public NYOSRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setHeight(0);
        addHeaderView(header, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /** Starts a refresh as a pull past the header does. */
    public void refresh() {
        if (onRefreshListener != null && !refreshing) {
            refreshing = true;
            header.setText("正在刷新…");
            header.setHeight((int) (40 * getResources().getDisplayMetrics().density));
            onRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setText("");
        header.setHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && getFirstVisiblePosition() == 0 && ev.getY() - downY > 80 * getResources().getDisplayMetrics().density) {
                    refresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onLoadMoreListener != null && totalItemCount > getHeaderViewsCount() && firstVisibleItem + visibleItemCount >= totalItemCount) {
            OnLoadMoreListener listener = onLoadMoreListener;
            onLoadMoreListener = null;
            listener.onLoadMore();
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
