/*
 * Holds the widget catalogue in the common_widget table, together with pluggable handlers for
 * widgets. The constructor reads a JSON asset listing class names of openers, interceptors and
 * click observers, obtains each from ComponentEngine, and registers it. intercept asks the
 * interceptors whether a widget is accepted. open notifies the observers on background threads and
 * then hands the widget to the opener registered under its type. checkWidgetStatus asks a remote
 * service about a single widget. A SharedPreferences flag records whether the catalogue has been
 * synchronized.
 */
package com.bravimex.hub.shellapp.manager.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bravimex.hub.shellapp.component.ShellAppDBHelper;
import com.bravimex.hub.shellapp.manager.widget.protocol.ClickObserverProtocol;
import com.bravimex.hub.shellapp.manager.widget.protocol.InterceptorProtocol;
import com.bravimex.hub.shellapp.manager.widget.protocol.OpenerProtocol;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.model.WidgetCategory;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetManager extends BaseComponent {
    public static final String PREFERENCES_STORE_KEY = "shellapp.widget";
    public static final String PREFERENCES_FIELD_KEY = "synced";
    /**
     * An asset whose JSON holds "openers", "interceptors" and "observers", each a list of fully
     * qualified class names.
     */
    public static final String SETTING_FILENAME = "shellapp.widget_setting.json";
    /**
     * Service name that checkWidgetStatus passes to ApiEngine.
     */
    private final String CHECK_WIDGET_SERVICE= "mpayment.maintenancePage";
    private List<ClickObserverProtocol> observers;
    private List<InterceptorProtocol> filters;
    /**
     * Openers are keyed by their own name, and open looks them up by the widget's type.
     */
    private Map<String, OpenerProtocol> openerMapping;
    
    public WidgetManager() {
        observers = new ArrayList<ClickObserverProtocol>();
        filters = new ArrayList<InterceptorProtocol>();
        openerMapping = new HashMap<String, OpenerProtocol>();
        
        ComponentEngine engine = ComponentEngine.getInstance();
        Context context = ShellSDK.getInstance().getCurrentContext();
        
        // Lists are handled in the order openers, interceptors, observers. Any failure is only
        // logged, and classes after the failing one stay unregistered. A missing key yields a null
        // list, whose loop throws and is logged by the second handler.
        try {
            InputStream is = context.getAssets().open(WidgetManager.SETTING_FILENAME);
            
            JsonMapper mapper = new JsonMapper();
            Map<?, ?> res = mapper.readValue(is, HashMap.class);
            List<String> openers = (List<String>) res.get("openers");
            // These locals shadow the filters and observers fields, but registerFilter and
            // registerObserver still add to the fields.
            List<String> filters = (List<String>) res.get("interceptors");
            List<String> observers = (List<String>) res.get("observers");
            
            for (String opener : openers) {
                Class<Object> obj = (Class<Object>) Class.forName(opener);
                // The instance comes from ComponentEngine rather than from a constructor call, and
                // the cast fails if the class does not implement the protocol.
                OpenerProtocol op = (OpenerProtocol) engine.getComponent(obj);
                this.registerOpener(op);
            }
            for (String filter : filters) {
                Class<Object> obj = (Class<Object>) Class.forName(filter);
                InterceptorProtocol f = (InterceptorProtocol) engine.getComponent(obj);
                this.registerFilter(f);
            }
            for (String observer : observers) {
                Class<Object> obj = (Class<Object>) Class.forName(observer);
                ClickObserverProtocol ob = (ClickObserverProtocol) engine.getComponent(obj);
                this.registerObserver(ob);
            }
        } catch (IOException e) {
            Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("Open widget settings file error: %s", e.getMessage()));
        } catch (Exception e) {
            Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("Create widget handler error: %s", e.getMessage()));
        }
    }
  //请新加载某个模块时，检查这个模块是否可用。
    public String checkWidgetStatus(String widgetId) throws ApiException  {
        String widgetStatus = "";
    	ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(ApiEngine.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("widgetid", widgetId);
        // An ApiException from the request propagates to the caller.
        Map<String, Object> result = apiEngine.requestService(CHECK_WIDGET_SERVICE, params);
        if (result.containsKey("status")) {
        	// Returns the service's "status" value; when the response has no such key, the method
        	// returns "N".
        	widgetStatus = (String) result.get("status");
        }else{
        	widgetStatus = "N";
        }
        
        return widgetStatus;
    }
    
    private String toString(InputStream is) throws IOException {
        // Lines are joined without separators, so line breaks from the stream are dropped.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer buffer = new StringBuffer();
        String line = "";
        while ((line = reader.readLine()) != null) {
            buffer.append(line);
        }
        return buffer.toString();       
    }
    
    public void registerObserver(ClickObserverProtocol ob) {
        Log.v("AMWAYHUB_DEBUG.SHELLAPP",  String.format("Register widget click observer: %s", ob.getName()));
        observers.add(ob);
    }
    
    public void registerFilter(InterceptorProtocol filter) {
        Log.v("AMWAYHUB_DEBUG.SHELLAPP", String.format("Register widget intercept: %s", filter.getName()));
        filters.add(filter);
    }
    
    public void registerOpener(OpenerProtocol opener) {
        Log.v("AMWAYHUB_DEBUG.SHELLAPP", String.format("Register widget opener: %s", opener.getName()));
        // A second opener with the same name replaces the first.
        openerMapping.put(opener.getName(), opener);
    }
    
    public void open(final Activity activity, final Widget widget) {
        // fire a onclick event
        for (final ClickObserverProtocol observer : observers) {
            // Each observer gets its own new thread, so observers run concurrently with the opener
            // and in no set order.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    observer.onWidgetClick(widget);
                }
            }.start();
        }
        
        OpenerProtocol opener = openerMapping.get(widget.getType());
        // Observers have already been started when this lookup fails, so they fire even for a
        // widget that cannot be opened.
        if (opener == null) {
            String msg = String.format("Counld not find any opener for %s", widget.getType());
            throw new RuntimeException(msg);
        }
        
        opener.open(activity, widget);
    }
    
    public List<Widget> findAll() {
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getReadableDatabase();
        
        List<Widget> result = new ArrayList<Widget>();
        // Returns the whole catalogue in ascending sort_index, or an empty list when the table is
        // empty.
        Cursor cursor = db.rawQuery("SELECT * FROM common_widget ORDER BY sort_index ASC;", new String[] {});
        try {
            while (cursor.moveToNext()) {
                result.add(this.bindWidget(cursor));
            }
        } finally {
            cursor.close();
        }
        
        return result;
    }
    
    public List<Widget> findAll(WidgetCategory widgetCategory) {
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getReadableDatabase();
        
        List<Widget> result = new ArrayList<Widget>();
        
        // Same as the full query, but limited to rows whose category_identifier equals the
        // category's identifier.
        Cursor cursor = db.rawQuery("SELECT * FROM common_widget WHERE category_identifier = ? ORDER BY sort_index ASC;", new String[] { widgetCategory.getIdentifier() });
        try {
            while (cursor.moveToNext()) {
                result.add(this.bindWidget(cursor));
            }
        } finally {
            cursor.close();
        }
        
        return result;
    }
    
    /**
     * A widget is accepted as soon as any interceptor returns true. With no interceptors
     * registered, for example after the settings asset failed to load, every widget is rejected.
     */
    public boolean intercept(Widget widget) {
        for (InterceptorProtocol filter : filters) {
            if (filter.intercept(widget)) {
                return true;
            }
        }
        return false;
    }


    public Widget create(Widget widget, WidgetCategory widgetCategory) {
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getWritableDatabase();
        
        // Sixteen positional values that must follow the table's column order. The sort index
        // comes from the widget, and the category identifier comes from the argument.
        db.execSQL("INSERT INTO common_widget VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 
                new Object[] { widget.getIdentifier(), 
                               widget.getName(),
                               widget.getType(),
                               widget.getDesc(),
                               widget.getScheme(),
                               widget.getSicon(),
                               widget.getSicon2x(),
                               widget.getIcon(),
                               widget.getIcon2x(),
                               widget.getUrl(),
                               widget.getWidth(),
                               widget.getHeight(),
                               widget.getBaseIconUrl(),
                               widget.getDstTypeCode(),
                               widget.getSortIndex(),
                               widgetCategory.getIdentifier()
        });
        
        return widget;
    }
    
    public void clean() {
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getWritableDatabase();
        // Empties the catalogue. Saved layout rows are not touched here, but
        // WidgetInfoManager.loadAllWidgetInfo deletes the rows whose widget it can no longer find.
        db.execSQL("DELETE FROM common_widget");
    }
    
    public Widget findByIdentifier(String identifier) {
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM common_widget WHERE identifier=?", new String[] { identifier });
        Widget widget = null;
        
        try {
            // If several rows share the identifier, the last one read wins; with no match, null is
            // returned.
            while (cursor.moveToNext()) {
                widget = this.bindWidget(cursor);
            }
        } finally {
            cursor.close();
        }
        return widget;
    }
    
    /**
     * Stored in "shellapp.widget" under "synced"; commit writes synchronously.
     */
    public void setSynchronized(boolean isSynchronized) {
        Context ctx = ShellSDK.getInstance().getCurrentContext();
        SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
       
        editor.putBoolean(PREFERENCES_FIELD_KEY, isSynchronized);
        editor.commit();
    }
    
    public boolean hasSynchronized() {
        Context ctx = ShellSDK.getInstance().getCurrentContext();
        SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        
        return prefs.getBoolean(PREFERENCES_FIELD_KEY, false);
    }

    private Widget bindWidget(Cursor cursor) {
        Widget result = new Widget();
        result.setIdentifier(cursor.getString(cursor.getColumnIndex("identifier")));
        result.setName(cursor.getString(cursor.getColumnIndex("name")));
        result.setDesc(cursor.getString(cursor.getColumnIndex("description")));
        // sort_index, width and height are read as strings and parsed, so a NULL or non-numeric
        // value throws NumberFormatException.
        result.setSortIndex(Integer.parseInt(cursor.getString(cursor.getColumnIndex("sort_index"))));
        result.setDstTypeCode(cursor.getString(cursor.getColumnIndex("dst_type_code")));
        result.setBaseIconUrl(cursor.getString(cursor.getColumnIndex("base_icon_url")));
        result.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        result.setIcon2x(cursor.getString(cursor.getColumnIndex("icon2x")));
        result.setSicon(cursor.getString(cursor.getColumnIndex("sicon")));
        result.setSicon2x(cursor.getString(cursor.getColumnIndex("sicon2x")));
        result.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        result.setScheme(cursor.getString(cursor.getColumnIndex("scheme")));
        result.setType(cursor.getString(cursor.getColumnIndex("type")));
        result.setWidth(Integer.parseInt(cursor.getString(cursor.getColumnIndex("width"))));
        result.setHeight(Integer.parseInt(cursor.getString(cursor.getColumnIndex("height"))));
        // Only the category identifier string is stored on the widget, not a WidgetCategory
        // object.
        result.setWidgetCategory(cursor.getString(cursor.getColumnIndex("category_identifier")));
        return result;
    } 
}
