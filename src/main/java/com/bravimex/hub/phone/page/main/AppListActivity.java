/*
 * Shows the user's widgets in a DragGridView through AppDragAdapter, whose data list is
 * dataSourceList. AppWidgetInfoListLoader refills that list: onResume restarts loader 0, and
 * onLoadFinished copies the result into dataSourceList and notifies the adapter. A long press puts
 * a delete badge on one cell; while it shows, the next tap only clears it, and otherwise a tap
 * opens the widget through WidgetManager. A receiver registered in onCreate and unregistered in
 * onDestroy reloads the layout on one broadcast and, on another, logs out and opens the login
 * screen.
 */
package com.bravimex.hub.phone.page.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.component.phonegridview.DragGridView;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetInfoManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.model.WidgetInfo;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.util.TrackingHelper;
import com.bravimex.hub.shellsdk.model.User;

import java.util.ArrayList;
import java.util.List;

public class AppListActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<List<WidgetInfo>>,AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private final static String TAG = "AppListActivity";
    /**
     * Shared by reference with the adapter, so it is only cleared and refilled and never replaced.
     */
    private List<WidgetInfo> dataSourceList = new ArrayList<>();
    private DragGridView mDragGridView;
    private AppDragAdapter appDragAdapter;
    /**
     * Built in onCreate before init, because the adapter constructor needs it.
     */
    private DisplayImageOptions.Builder mOptions; //图像加载配置
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action checks are separate ifs; "broadcast.set.background" is registered but
            // matches neither and is ignored.
            if (action.equals("broadcast.onResume.layout")) {
                resetLayout();
            }
            if (action.equals("broadcast.exit.login")) {
                // Logs out, closes this screen, then starts the login action.
                ComponentEngine.getInstance().getComponent(UserManager.class).logout();
                finish();
                startActivity(new Intent("com.bravimex.hub.action.login"));
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.sa_desktop_item_bg_default)
                .showImageOnLoading(R.drawable.sa_desktop_item_bg_default)
                .showImageForEmptyUri(R.drawable.sa_desktop_item_bg_default);
        // init creates the adapter before the receiver is registered and can trigger a reload.
        init();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast.onResume.layout");
        filter.addAction("broadcast.exit.login");
        filter.addAction("broadcast.set.background");
        // From Android 13 (TIRAMISU) runtime receivers must declare an export flag;
        // RECEIVER_NOT_EXPORTED stops other apps from sending these actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver , filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver , filter);
        }
    }

    public void onClickWidget(Widget widget) {
        User user = ShellSDK.getInstance().getCurrentLoginUser();

        if(user != null){
            // Tracking happens only for a logged-in user; the widget opens either way.
            TrackingHelper.trackCustomEvents(TrackingHelper.widgetClickEvents,user.getAda());
            Log.e("--TrackingHelper--",TrackingHelper.widgetClickEvents+"--"+user.getAda());
        }

        // Any exception from open is logged and swallowed, so a failed tap does nothing visible.
        try {
            ComponentEngine.getInstance().getComponent(WidgetManager.class).open(this, widget);
        } catch (Exception e) {
            LogUtil.i(TAG, e.getMessage());
        }

    }

    public void resetLayout(){
        // clean runs before the restart, so the new load reads the manager after it has been
        // cleaned.
        ComponentEngine.getInstance().getComponent(WidgetInfoManager.class).clean();
        // restartLoader discards the old loader and its cached records and starts a fresh load.
        getSupportLoaderManager().restartLoader(0,null, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the tag set in getView, not from position.
            WidgetInfo info = (WidgetInfo)view.getTag();
            if(info == null) return;

            // While a badge shows, a tap only dismisses it and opens nothing.
            if(appDragAdapter.isDisplayDelete()){
                appDragAdapter.setAllIsDel(false);
                return;
            } else {
                onClickWidget(info.getWidget());
            }
    }



    /**
     * Takes a View so that it can serve as a click handler.
     */
    public void butBack(View v) {
        finish();
    }
    private void init() {
        setContentView(R.layout.phone_list_activity_main);
        appDragAdapter= new AppDragAdapter(this, dataSourceList, mOptions);
        mDragGridView = (DragGridView) findViewById(R.id.dragGridView);
        mDragGridView.setAdapter(appDragAdapter);
        mDragGridView.setOnItemClickListener(this);
        mDragGridView.setOnItemLongClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting on every resume reloads the list each time the screen returns, not just on
        // first display.
        getSupportLoaderManager().restartLoader(0,null,this);
    }

    @Override
    public Loader<List<WidgetInfo>> onCreateLoader(int id, Bundle args) {
        // id and args are ignored; every id gets the same list loader.
        return new AppWidgetInfoListLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<WidgetInfo>> loader, List<WidgetInfo> data) {
        // Clearing, refilling and notifying run together while holding the adapter's lock.
        synchronized (appDragAdapter) {
            dataSourceList.clear();
            // The data is copied into the shared list rather than assigned, because the adapter
            // holds dataSourceList itself.
            dataSourceList.addAll(data);
            appDragAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<WidgetInfo>> loader) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        appDragAdapter.setDeleteItme(position);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
