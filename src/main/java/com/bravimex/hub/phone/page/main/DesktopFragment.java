/*
 * Shows a paged desktop of widget items and keeps each item's page, column and row on its
 * WidgetInfo, where -1 means not placed. A loader delivers the full list to updateWidgetItems,
 * which rebuilds the pages and places the items one type at a time. installWidget, removeWidget
 * and the delete-icon click change the layout at runtime and report the placed items to the
 * Callback through getValidWidgetInfos. A long press enters edit mode and starts a drag, and a
 * click on the finish view leaves edit mode. The mTmpXY array holds the cell found by the latest
 * search, so the placement helpers read it straight after a search.
 */
package com.bravimex.hub.phone.page.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.ImageLoader;
import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.page.main.view.CellLayout;
import com.bravimex.hub.phone.page.main.view.DragLayer;
import com.bravimex.hub.phone.page.main.view.ImageLoadingListenerImpl;
import com.bravimex.hub.phone.page.main.view.Workspace;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.model.WidgetInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DesktopFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<WidgetInfo>>,
        View.OnLongClickListener, View.OnClickListener {

    private static final String TAG = "DesktopFragment";

    /**
     * Marks an unplaced page, column or row and a cell search that found nothing;
     * getValidWidgetInfos compares against a literal -1, so the two values must stay equal.
     */
    private static final int INVALIDE_INDEX = -1;

    /**
     * These strings are matched against Widget.getType() and set the order in which
     * updateWidgetItems places items; an item whose type matches none of them stays in
     * mWidgetInfoList but gets no view.
     */
    public static final String WIDGET_TYPE_NATIVE = "native";

    public static final String WIDGET_TYPE_PACKAGED = "packaged";

    public static final String WIDGET_TYPE_WEB = "web";

    public static final String WIDGET_TYPE_JUMP = "jump";

    public static final String WIDGET_TYPE_APP = "app";

    private DragLayer mDragLayer;

    private Workspace mWorkspace;

    private static final int MSG_REFRESH_WORKSPACE = 1;

    private List<WidgetInfo> mWidgetInfoList = new ArrayList<>();

    private LayoutInflater mLayoutInflater;

    private DisplayImageOptions.Builder mOptions;

    private static final int DELAY_REFRESH = 500;

    private Callback mCallback;

    /**
     * Only acts on MSG_REFRESH_WORKSPACE, which is sent DELAY_REFRESH (500 ms) after onResume and
     * after each rebind so the workspace gets another layout pass.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_WORKSPACE) {
                mWorkspace.requestLayout();
            }
        }
    };

    /**
     * Scratch [column, row] pair that findCellForSpan fills; it is reset to -1 before a search, so
     * a failed search leaves -1 in both slots.
     */
    private final int[] mTmpXY = new int[2];

    /**
     * The same list is returned by every getValidWidgetInfos call, so a list handed to a Callback
     * is overwritten by the next call; a receiver that keeps it must copy it.
     */
    private List<WidgetInfo> mTmpList = new ArrayList<>();

    public interface Callback {

        void onWidgetItemsBinded(List<WidgetInfo> infoList);

        void onEnterEditMode();

        void onExitEditMode(List<WidgetInfo> validList);

        void onClickWidget(Widget widget);

        void onInstalledWidget(List<WidgetInfo> validList, Widget widget);

        void onRemoveWidget(List<WidgetInfo> validList, Widget widget);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One builder is kept and built again for each item view; the default background shows
        // while an icon loads, when loading fails and when the URI is empty.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.sa_desktop_item_bg_default)
                .showImageOnLoading(R.drawable.sa_desktop_item_bg_default)
                .showImageForEmptyUri(R.drawable.sa_desktop_item_bg_default);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView: ");
        mLayoutInflater = inflater;
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.sa_fragment_workspace, container, false);
        mDragLayer = (DragLayer) view.findViewById(R.id.sa_drag_layer);
        mWorkspace = (Workspace) view.findViewById(R.id.sa_workspace);

        // The workspace and the drag layer are linked both ways before any item is bound, because
        // onLongClick starts drags through the workspace.
        mWorkspace.setOnLongClickListener(this);
        mWorkspace.setDragger(mDragLayer);
        mDragLayer.setDragScoller(mWorkspace);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_WORKSPACE, DELAY_REFRESH);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(TAG, "onDestroyView: ");
    }

    @Override
    public Loader<List<WidgetInfo>> onCreateLoader(int id, Bundle args) {
        return new WidgetInfoListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<WidgetInfo>> loader, List<WidgetInfo> datas) {
        updateWidgetItems(datas);
    }

    @Override
    public void onLoaderReset(Loader<List<WidgetInfo>> loader) {

    }

    public void initData() {
        // Loader id 0 is the only one used; an existing loader is restarted so the data is read
        // again, and either path delivers its result to onLoadFinished and then updateWidgetItems.
        Loader<List<WidgetInfo>> loader = getLoaderManager().getLoader(0);
        if (loader == null) {
            getLoaderManager().initLoader(0, null, this);
        } else {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    /**
     * Copies the data, drops all pages and creates getMaxPageIndex + 1 empty pages; for example,
     * stored page indexes 0, 2 and 1 give three pages, and a list with only unplaced items gives
     * one page. Native, packaged, web and jump items are bound first, then a new screen is
     * generated before app items are bound.
     */
    private void updateWidgetItems(List<WidgetInfo> datas) {
        mWidgetInfoList.clear();
        mWidgetInfoList.addAll(datas);
        mWorkspace.removeAllViews();
        List<WidgetInfo> infoList = mWidgetInfoList;
        int maxPageIndex = getMaxPageIndex(infoList);
        LogUtil.d(TAG, "onLoadFinished: maxPageIndex=" + maxPageIndex);
        for (int i = 0; i <= maxPageIndex; i++) {
            CellLayout xCellLayout = (CellLayout) mLayoutInflater.inflate(R.layout.sa_workspace_screen, null);
            mWorkspace.addView(xCellLayout);
        }

        List<WidgetInfo> nativeList = filterItemByType(infoList, WIDGET_TYPE_NATIVE);
        bindItems(nativeList);

        List<WidgetInfo> packagedList = filterItemByType(infoList, WIDGET_TYPE_PACKAGED);
        bindItems(packagedList);

        List<WidgetInfo> webList = filterItemByType(mWidgetInfoList, WIDGET_TYPE_WEB);
        bindItems(webList);

        List<WidgetInfo> jumpList = filterItemByType(infoList, WIDGET_TYPE_JUMP);
        bindItems(jumpList);

        mWorkspace.generateNewScreen();

        List<WidgetInfo> appList = filterItemByType(infoList, WIDGET_TYPE_APP);
        bindItems(appList);

        // Binding can move the current screen, so the view goes back to the first page before
        // listeners are told.
        mWorkspace.setCurrentScreen(0);

        if (mCallback != null) {
            mCallback.onWidgetItemsBinded(mWidgetInfoList);
        }


        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_WORKSPACE, DELAY_REFRESH);
        // Pages left without items after binding are pruned at the end, including the extra screen
        // generated for app items when it stays empty.
        mWorkspace.removeVacantCellLayout();
    }


    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Scans pages from startScreen onward and takes the first one where findSlot succeeds, with
     * cellXY filled in place. If no page fits, a new screen is generated and searched. The
     * returned index therefore comes either from a scanned page or from generateNewScreen, never
     * -1.
     */
    private int findScreenForSpanXY(int startScreen, int spanX, int spanY, int[] cellXY) {
        boolean found = false;
        int screenIndex = INVALIDE_INDEX;
        Workspace workspace = mWorkspace;

        for (int i = startScreen; i < workspace.getChildCount(); i++) {
            CellLayout cellLayout = (CellLayout) workspace.getChildAt(i);
            // The vacancy is recomputed from the occupied cells just before the page's tag is
            // searched; the return value of this call is not used.
            cellLayout.findAllVacantCells(cellLayout.getOccupiedCells(), null);
            found = findSlot(cellLayout.getTag(), cellXY, spanX, spanY);
            if (found) {
                screenIndex = i;
                LogUtil.i(TAG,"findScreenForSpanXY: find it!! " +
                    "screenIndex=" + screenIndex + ", cellX=" + cellXY[0] + ", cellY=" + cellXY[1]);
                break;
            }
        }
        // No screen has room for the span, so create a new one
        if (screenIndex == INVALIDE_INDEX) {
            screenIndex = workspace.generateNewScreen();
            // Find slot again
            findSlot(((CellLayout) workspace.getChildAt(screenIndex)).getTag(), cellXY, spanX, spanY);
        }

        return screenIndex;
    }

    /**
     * spanX comes from the widget width and must be 1 or 2; any other width throws and ends the
     * whole bindItems loop. An item with page -1 gets a slot searched from the current screen, and
     * that slot is written back to the info. An item that already has a page is placed at its
     * stored page, column and row as they are. The method always returns true.
     */
    private boolean installWidgetInternal(Widget widget, WidgetInfo info) {
        Workspace workspace = mWorkspace;
        int currentScreen = workspace.getCurrentScreen();
        int spanX = widget.getWidth();
        int spanY = 1;
        if (spanX != 1 && spanX != 2) {
            throw new IllegalArgumentException("width is out of range. width=" + widget.getWidth());
        }

        boolean result = false;
        Arrays.fill(mTmpXY, INVALIDE_INDEX);
        if (info.getPageIndex() == INVALIDE_INDEX) {
            int screen = findScreenForSpanXY(currentScreen, spanX, 1, mTmpXY);
            currentScreen = screen;
            info.setPageIndex(screen);
            info.setColumnIndex(mTmpXY[0]);
            info.setRowIndex(mTmpXY[1]);
        }

        View view;
        if (spanX == 2) {
            view = mLayoutInflater.inflate(R.layout.sa_widget_desktop_item_2, null);
        } else {
            view = mLayoutInflater.inflate(R.layout.sa_widget_desktop_item, null);
        }

        // The stored page index must be below the page count; for loaded data this holds because
        // updateWidgetItems created getMaxPageIndex + 1 pages.
        CellLayout cellLayout = (CellLayout) workspace.getChildAt(info.getPageIndex());
        // Each bound item overwrites its page's widget type, so the last item bound on a page
        // decides the type that installWidget later checks.
        cellLayout.setWidgetType(widget.getType());

        setupWidgetView(view, info);
        view.setOnLongClickListener(this);

        LogUtil.i(TAG, "installWidgetInternal: screen=" + info.getPageIndex() + ", x=" + info.getColumnIndex() + ", y=" + info.getRowIndex());
        workspace.addInScreen(view, info.getPageIndex(), info.getColumnIndex(), info.getRowIndex(),
            spanX, spanY);
        result = true;
        return result;

    }


    private void bindItems(List<WidgetInfo> list) {

        for (int i = 0; i < list.size(); i++) {
            WidgetInfo widgetInfo = list.get(i);
            installWidgetInternal(widgetInfo.getWidget(), widgetInfo);
        }
    }

    /**
     * TextUtils.equals also matches when both values are null; the input order is kept, so items
     * of one type are bound in list order.
     */
    private List<WidgetInfo> filterItemByType(List<WidgetInfo> infoList, String type) {
        List<WidgetInfo> retList = new ArrayList<>();
        for (WidgetInfo info : infoList) {
            if (TextUtils.equals(type, info.getWidget().getType())) {
                retList.add(info);
            }
        }
        return retList;

    }

    /**
     * The item view and its delete icon both carry the WidgetInfo as their tag. onClick tells them
     * apart by view id: the delete icon id removes the item, and any other id opens the widget.
     */
    private void setupWidgetView(View view, WidgetInfo info) {
        view.setTag(info);
        view.setOnClickListener(this);

        ImageView iconView = (ImageView) view.findViewById(R.id.sa_widget_icon);
        TextView title = (TextView) view.findViewById(R.id.sa_widget_title);
        ImageView deleteIcon = (ImageView) view.findViewById(R.id.sa_widget_delete_icon);

        Widget widget = info.getWidget();


        title.setText(widget.getName());

        ImageLoader.getInstance().displayImage(getIcon(widget), iconView, mOptions.build(), new ImageLoadingListenerImpl(title));
        deleteIcon.setOnClickListener(this);
        deleteIcon.setTag(info);

        Log.d(TAG, "setupWidgetView: title=" + widget.getName() + ", icon=" + widget.getIcon() + ", icon2x=" + widget.getIcon2x() + ", baseIconUrl="
                + widget.getBaseIconUrl());
    }

    /**
     * Joins a fixed "zh_CN/" segment between the base URL and the 2x icon name; for example,
     * "base/" and "a.png" give "base/zh_CN/a.png".
     */
    private String getIcon(Widget widget) {
        return widget.getBaseIconUrl() + "zh_CN/" + widget.getIcon2x();
    }

    /**
     * Starts from 0, so the -1 of unplaced items is ignored and an empty list still yields one
     * page.
     */
    private int getMaxPageIndex(List<WidgetInfo> infoList) {
        int index = 0;
        for (WidgetInfo info : infoList) {
            LogUtil.d(TAG, "getMaxPageIndex: pageIndex=" + info.getPageIndex());
            if (info.getPageIndex() > index) {
                index = info.getPageIndex();
            }
        }
        return index;
    }

    /**
     * Tries the given page's vacancy first and falls back to the vacancy of the whole workspace
     * (null argument); in both cases xy receives the cell.
     */
    private boolean findSlot(CellLayout.CellInfo vacant, int[] xy, int spanX, int spanY) {
        boolean found = vacant.findCellForSpan(xy, spanX, spanY);
        if (!found) {
            CellLayout.CellInfo fullCellInfo = mWorkspace.findAllVacantCells(null);
            found = fullCellInfo.findCellForSpan(xy, spanX, spanY);
        }
        return found;
    }


    /**
     * Always returns true, which consumes the long press. Edit mode is entered before the drag
     * starts, and a press with no cell in its CellInfo starts neither.
     */
    @Override
    public boolean onLongClick(View view) {
        // Resolve the cell layout that holds the long-pressed item
        if (!(view instanceof CellLayout)) {
            // An item view's parent is its CellLayout, whose tag holds the CellInfo that is read
            // here.
            view = (View) view.getParent();
        }
        CellLayout.CellInfo info = (CellLayout.CellInfo) view.getTag();
        if (info == null) return true;
        if (mWorkspace.allowLongPress() && info.cell != null) {
            enterEditMode();
            mWorkspace.startDrag(info);
        }
        return true;
    }


    /**
     * Linear search by Widget.equals that returns the first match, or null when the widget is null
     * or not found.
     */
    public WidgetInfo findWidgetInfoByWidget(Widget widget) {
        if (widget == null) return null;
        List<WidgetInfo> infoList = mWidgetInfoList;
        for (int i = 0; i < infoList.size(); i++) {
            WidgetInfo info = infoList.get(i);
            if (widget.equals(info.getWidget())) {
                return info;
            }
        }
        return null;
    }


    /**
     * Reuses an existing info or appends a new one, then scans pages from 0. Pages typed "app" are
     * skipped unless the widget is also an app. The first page with a free spanX by 1 cell wins. A
     * new page is made when no page fits, or when an app widget's chosen page has a different
     * type. For example, an app widget whose first fitting page is page 0 typed "native" gets a
     * new page. The workspace then moves to the page that was used. The method always returns
     * true.
     */
    public boolean installWidget(Widget widget) {
        WidgetInfo info = findWidgetInfoByWidget(widget);
        if (info == null) {
            info = new WidgetInfo();
            info.setWidget(widget);

            mWidgetInfoList.add(info);
        }
        info.reset();
        int spanX = widget.getWidth();
        int spanY = 1;

        boolean isScreenFound = false;
        int screenIndex = 0;
        int cellX = INVALIDE_INDEX;
        int cellY = INVALIDE_INDEX;
        Workspace workspace = mWorkspace;

        for (int i = 0; i < workspace.getChildCount(); i++) {
            // Reset on every page so a cell left over from an earlier page is never read as a hit.
            Arrays.fill(mTmpXY, INVALIDE_INDEX);
            CellLayout xCellLayout = (CellLayout) workspace.getChildAt(i);
            xCellLayout.resetWidgetTypeIfNeeded(widget);
            String currentWidgetType = xCellLayout.getWidgetType();
            // if current cell layout is app, then can't insert another type of widgets
            // Only app widget can be inserted into the cellLayout which has inserted an app widget.
            if (TextUtils.equals(currentWidgetType, "app")
                    && !TextUtils.equals(widget.getType(), "app")){
                continue;
            }
            CellLayout.CellInfo vacantInfo = xCellLayout.findAllVacantCells(xCellLayout.getOccupiedCells(), null);

            vacantInfo.findCellForSpan(mTmpXY, spanX, spanY);
            cellX = mTmpXY[0];
            cellY = mTmpXY[1];
            if (cellX != INVALIDE_INDEX && cellY != INVALIDE_INDEX) {
                isScreenFound = true;
                screenIndex = i;
                break;
            }
            LogUtil.i(TAG, "installWidget: cellX=" + mTmpXY[0] + ", cellY=" + mTmpXY[1]
                + ", spanX=" + widget.getWidth());

        }
        // When no page was found, screenIndex is still 0, so page 0 is checked here, but the
        // !isScreenFound test makes a new page anyway.
        CellLayout xCellLayout = (CellLayout) workspace.getChildAt(screenIndex);
        xCellLayout.resetWidgetTypeIfNeeded(widget);
        String currentWidgetType = xCellLayout.getWidgetType();

        int pageIndex = screenIndex;
        if (!isScreenFound || cellX == INVALIDE_INDEX || cellY == INVALIDE_INDEX
                || (!TextUtils.equals(currentWidgetType, widget.getType())
                        && TextUtils.equals(widget.getType(), "app"))) {
            pageIndex = workspace.generateNewScreen();
            CellLayout layout = (CellLayout) workspace.getChildAt(pageIndex);
            // mTmpXY is refilled from the new page, which addViewToScreen reads next.
            layout.findAllVacantCells(layout.getOccupiedCells(), null).findCellForSpan(mTmpXY, spanX, spanY);
            layout.setWidgetType(widget.getType());
            cellX = mTmpXY[0];
            cellY = mTmpXY[1];
        }
        info.setPageIndex(pageIndex);
        info.setColumnIndex(cellX);
        info.setRowIndex(cellY);
        // add view
        addViewToScreen(info);

        // screenIndex differs from the page index only when a new page was created, and only then
        // does the workspace snap to it.
        workspace.setCurrentScreen(screenIndex);
        if (workspace.getCurrentScreen() != info.getPageIndex()) {
            workspace.snapToScreen(info.getPageIndex());
            workspace.setCurrentScreen(info.getPageIndex());
        }

        if (mCallback != null) {
            mCallback.onInstalledWidget(getValidWidgetInfos(), widget);
        }
        return true;

    }

    /**
     * Reads the column and row from mTmpXY, not from the info, so it must run straight after the
     * search in installWidget, while both still hold the same values.
     */
    private void addViewToScreen(WidgetInfo info) {
        View view;
        Widget widget = info.getWidget();
        int spanX = widget.getWidth();
        if (spanX == 2) {
            view = mLayoutInflater.inflate(R.layout.sa_widget_desktop_item_2, null);
        } else {
            view = mLayoutInflater.inflate(R.layout.sa_widget_desktop_item, null);
        }

        setupWidgetView(view, info);
        view.setOnLongClickListener(this);

        mWorkspace.addInScreen(view, info.getPageIndex(), mTmpXY[0], mTmpXY[1], spanX, 1);
    }

    /**
     * Finds the view by its WidgetInfo tag and returns false when there is none or when the lookup
     * yields a page itself. Otherwise it detaches the view, drops the info, prunes empty pages and
     * notifies the Callback.
     */
    public boolean removeWidget(Widget widget) {
        WidgetInfo info = findWidgetInfoByWidget(widget);
        View view = mWorkspace.getViewForTag(info);
        if (view == null || view instanceof CellLayout) return false;
        CellLayout parentCellLayout = (CellLayout) view.getParent();
        parentCellLayout.removeView(view);
        view.setVisibility(View.GONE);
        info.reset();
        mWidgetInfoList.remove(info);
        mWorkspace.removeVacantCellLayout();
        // 回调移除后的有效列表
        if (mCallback != null) {
            mCallback.onRemoveWidget(getValidWidgetInfos(), widget);
        }
        return true;
    }

    /**
     * Every child of every page must contain the delete icon id, because showOrHideDelIcon uses
     * the lookup result without a check.
     */
    private void enterEditMode() {
        int screenCount = mWorkspace.getChildCount();
        for (int i = 0; i < screenCount; i++) {
            CellLayout xCellLayout = (CellLayout) mWorkspace.getChildAt(i);
            int itemCount = xCellLayout.getChildCount();
            for (int j = 0; j < itemCount; j++) {
                showOrHideDelIcon(xCellLayout.getChildAt(j), View.VISIBLE);
            }
        }
        if (mCallback != null) {
            mCallback.onEnterEditMode();
        }
    }

    private void exitEditMode() {
        int screenCount = mWorkspace.getChildCount();
        for (int i = 0; i < screenCount; i++) {
            CellLayout xCellLayout = (CellLayout) mWorkspace.getChildAt(i);
            int itemCount = xCellLayout.getChildCount();
            for (int j = 0; j < itemCount; j++) {
                showOrHideDelIcon(xCellLayout.getChildAt(j), View.GONE);
            }
        }
        if (mCallback != null) {
            mCallback.onExitEditMode(getValidWidgetInfos());
        }
    }

    /**
     * Keeps only items whose page, column and row are all set, so items that were reset or never
     * placed are not reported.
     */
    private List<WidgetInfo> getValidWidgetInfos() {
        mTmpList.clear();
        for (WidgetInfo info : mWidgetInfoList) {
            if (info.getPageIndex() != -1 && info.getColumnIndex() != -1
                    && info.getRowIndex() != -1) {
                mTmpList.add(info);
            }
        }
        return mTmpList;
    }

    private void showOrHideDelIcon(View view, int visibility) {
        ImageView imageView = (ImageView) view.findViewById(R.id.sa_widget_delete_icon);
        imageView.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id) {
        case R.id.sa_finish:
            exitEditMode();
            break;
        case R.id.sa_widget_delete_icon:
            // The info is reset and dropped from the list before its view is looked up; the
            // Callback is told only when the view's parent is a page.
            WidgetInfo widgetInfo = (WidgetInfo) v.getTag();
            widgetInfo.reset();
            mWidgetInfoList.remove(widgetInfo);
            View view = mWorkspace.getViewForTag(widgetInfo);
            if (view != null) {
                view.setVisibility(View.GONE);
                View parent = (View) view.getParent();
                if (parent instanceof CellLayout) {
                    CellLayout cellLayout = (CellLayout) parent;
                    cellLayout.removeView(view);
                    mWorkspace.removeVacantCellLayout();
                    if (mCallback != null) {
                        mCallback.onRemoveWidget(getValidWidgetInfos(), widgetInfo.getWidget());
                    }
                }
            }

            break;
        default:
            // Any other clicked view must carry a WidgetInfo tag, as set in setupWidgetView.
            WidgetInfo info = (WidgetInfo) v.getTag();
            if (mCallback != null) {
                mCallback.onClickWidget(info.getWidget());
            }
            break;
        }
    }

    /**
     * Relayouts the workspace, then snaps to the screen chosen by snapToDestination.
     */
    public void requestLayout() {
        LogUtil.d(TAG, "requestLayout: ");
        mWorkspace.requestLayout();
        mWorkspace.snapToDestination();
    }

}
