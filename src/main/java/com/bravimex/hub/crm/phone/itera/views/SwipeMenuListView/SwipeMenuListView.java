package com.bravimex.hub.crm.phone.itera.views.SwipeMenuListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A list whose rows open a menu of buttons when swiped to the left (the menu comes from the
 * creator, by the row's view type). A tap on a button reports the row, the menu and the button.
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private RowLayout mTouchRow;
    private RowLayout mOpenRow;
    private int mTouchSlop;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.mOnMenuItemClickListener = listener;
    }

    /** The menu of a new row, handed to the creator. */
    protected SwipeMenu newMenu() {
        return new SwipeMenu(getContext());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Closes an open menu; true when one was open. */
    public boolean closeMenu() {
        if (mOpenRow != null && mOpenRow.isOpen()) {
            mOpenRow.close();
            mOpenRow = null;
            return true;
        }
        mOpenRow = null;
        return false;
    }

    /** Opens the menu of the row at the position, when the row is on screen. */
    public void openMenu(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child instanceof RowLayout) {
            closeMenu();
            mOpenRow = (RowLayout) child;
            mOpenRow.open();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                View child = getChildAt(position - getFirstVisiblePosition());
                mTouchRow = child instanceof RowLayout ? (RowLayout) child : null;
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    closeMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (mTouchRow != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onInterceptTouchEvent(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mSwiping && mTouchRow != null) {
            float dx = ev.getX() - mDownX;
            mSwiping = Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY);
        }
        if (mSwiping && mTouchRow != null) {
            float dx = ev.getX() - mDownX;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    mTouchRow.swipe((int) -dx + (mTouchRow == mOpenRow ? mTouchRow.menuWidth() : 0));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mSwiping = false;
                    if (mTouchRow.getScrollX() > mTouchRow.menuWidth() / 2) {
                        mTouchRow.open();
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.close();
                        mOpenRow = null;
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /** A row: the adapter's view and, to its right out of sight, the menu; swiping scrolls the menu in. */
    class RowLayout extends ViewGroup {
        final View content;
        final SwipeMenuView menuView;

        RowLayout(View content, SwipeMenuView menuView) {
            super(content.getContext());
            this.content = content;
            this.menuView = menuView;
            addView(content);
            addView(menuView);
        }

        int menuWidth() {
            return menuView.getMeasuredWidth();
        }

        boolean isOpen() {
            return getScrollX() > 0;
        }

        void swipe(int x) {
            scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
        }

        void open() {
            scrollTo(menuWidth(), 0);
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            int contentHeightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            content.layout(0, 0, r - l, content.getMeasuredHeight());
            menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), content.getMeasuredHeight());
        }
    }

    /** Wraps each row of the adapter with its menu. */
    class MenuAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View old = convertView instanceof RowLayout ? ((RowLayout) convertView).content : null;
            if (convertView instanceof RowLayout && ((RowLayout) convertView).menuView.getMenu().getViewType() == mAdapter.getItemViewType(position)) {
                RowLayout row = (RowLayout) convertView;
                row.removeView(old);
                View content = mAdapter.getView(position, old, parent);
                if (content != old) {
                    row.removeView(row.menuView);
                    row = new RowLayout(content, row.menuView);
                } else {
                    row.addView(content, 0);
                }
                row.menuView.setPosition(position);
                row.close();
                return row;
            }
            View content = mAdapter.getView(position, null, parent);
            SwipeMenu menu = newMenu();
            menu.setViewType(mAdapter.getItemViewType(position));
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            SwipeMenuView menuView = new SwipeMenuView(menu);
            menuView.setPosition(position);
            menuView.setOnSwipeItemClickListener(this);
            return new RowLayout(content, menuView);
        }

        @Override
        public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
            if (mOnMenuItemClickListener != null) {
                mOnMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
