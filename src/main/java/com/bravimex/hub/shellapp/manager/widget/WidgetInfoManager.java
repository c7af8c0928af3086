/*
 * Keeps each user's widget layout as user_Widget_Info rows keyed by ada, with a per-user
 * SharedPreferences flag recording whether a layout has been saved. findAll builds a default
 * layout from WidgetManager's catalogue and saves it the first time, or when the
 * widget_update_flag preference is "1". Later calls load the saved rows instead. On load, rows are
 * joined to catalogue widgets, and rows whose widget is gone are deleted. Both paths keep only
 * widgets that WidgetManager.intercept accepts. getAll returns accepted catalogue widgets not yet
 * in the saved layout.
 */
package com.bravimex.hub.shellapp.manager.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.bravimex.hub.shellapp.component.ShellAppDBHelper;
import com.bravimex.hub.shellapp.db.SharePrefUtil;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.model.WidgetInfo;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.hub.shellsdk.model.User;

import java.util.ArrayList;
import java.util.List;

public class WidgetInfoManager extends BaseComponent {
    /**
     * Comma-joined identifiers hidden by getAll. They are tested with indexOf, so any identifier
     * that is a substring of this text also matches. For example, "Home" matches through "AtHome".
     */
    private String title4 = "Nutrilite,Beauty,AtHome,BathBody";
    /**
     * The per-user has-settings flags live in this preference file. isCurrentUserHasSettings
     * spells the same name as a literal, so the two must stay equal.
     */
    public static final String PREFERENCES_STORE_KEY = "shellapp.widget_info";
    public static final String PREFERENCES_FIELD_KEY = "has_settings";
    SharePrefUtil sharePrefUtil;
    
    public WidgetInfoManager() {
        // Fetched once here; findAll reads widget_update_flag through it, and save resets that
        // flag.
        sharePrefUtil = ComponentEngine.getInstance().getComponent(SharePrefUtil.class);
    }
    
    public List<WidgetInfo> getAll() {
        WidgetManager widgetManager = ComponentEngine.getInstance().getComponent(WidgetManager.class);
        List<Widget> result = widgetManager.findAll();
        List<WidgetInfo> myWidget = this.loadAllWidgetInfo();
        
        // Walks backwards so remove(i) never shifts entries not yet visited. The loop drops saved
        // entries that the interceptors reject or that match title4, and isCheck then tests
        // against what remains.
        for (int i=myWidget.size()-1;i>=0;i--) {
            if(!widgetManager.intercept(myWidget.get(i).getWidget()) 
                    || this.title4.indexOf(myWidget.get(i).getWidget().getIdentifier())>-1
            ) {
                myWidget.remove(i);
            }
        }
      
        // 将有权限的插件插入
        List<WidgetInfo> otherWidget = new ArrayList<WidgetInfo>();
        for (Widget item : result) {
            // title4 中的插件不显示
            if (this.title4.indexOf(item.getIdentifier())>-1)  {
                continue;
            } 
            // Example: with catalogue A, B, C all accepted and a saved layout holding only A, the
            // result is entries for B and C.
            if (widgetManager.intercept(item) && !isCheck(myWidget,item))   {
                WidgetInfo newWidget = new WidgetInfo();
                newWidget.setWidget(item);
                // Row and page index -1 mark an entry that has not been placed yet.
                newWidget.setRowIndex(-1);
                newWidget.setRowIndex(-1);
                newWidget.setPageIndex(-1);

                otherWidget.add(newWidget); // 增加多出的插件
            }
        } 
        
        return otherWidget;
    }
    
    /**
     * Case-insensitive identifier comparison; returns true on the first match and false for an
     * empty list.
     */
    private boolean isCheck(List<WidgetInfo> otherWidget,Widget item) {

        for (int i=otherWidget.size()-1;i>=0;i--) {
            if (otherWidget.get(i).getWidget().getIdentifier().equalsIgnoreCase(item.getIdentifier())) {
                return true;
            }
        }
        return false;
    }
    
    public List<WidgetInfo> findAll() {
        WidgetManager widgetManager = ComponentEngine.getInstance().getComponent(WidgetManager.class);
        String widget_update_flag = sharePrefUtil.getStringValue("widget_update_flag");
        // A value of "1" forces the default layout to be rebuilt; save sets it back to "0" once
        // the new layout is committed.
        if(widget_update_flag.equals("1")){
            this.setCurrentUserHasSettings(false);
        }
        List<WidgetInfo> result = new ArrayList<WidgetInfo>();
        if (!this.isCurrentUserHasSettings()) {
            List<Widget> widgets = widgetManager.findAll();
            for (Widget item : widgets) {
                if (widgetManager.intercept(item)
                        && !item.getType().equalsIgnoreCase("app")) {
                    
                    WidgetInfo newWidget = new WidgetInfo();
                    newWidget.setWidget(item);
                    newWidget.setRowIndex(-1);
                    newWidget.setRowIndex(-1);
                    newWidget.setPageIndex(-1);
                    newWidget.setIdentifier(item.getIdentifier());
                    result.add(newWidget);
                }
               
            }
            // 第一次都加上，并设置为未加载的
            this.save(result);
        } else {
            List<WidgetInfo> settings = this.loadAllWidgetInfo();
            for (WidgetInfo widgetSetting : settings) {
                // Saved entries are rechecked against the interceptors on every load. A rejected
                // widget is hidden from the result, but its row is kept.
                if (widgetManager.intercept(widgetSetting.getWidget())) {
                    result.add(widgetSetting);
                }
            }
            
        }
        
        return result;
    }
    
    public List<WidgetInfo> loadAllWidgetInfo() {
        List<WidgetInfo> widgetInfos = new ArrayList<WidgetInfo>();
        try {
            WidgetManager widgetManager = ComponentEngine.getInstance().getComponent(WidgetManager.class);
            User user = ShellSDK.getInstance().getCurrentLoginUser();
            // Fetched through ActiveAndroid in page_index order for the current user's ada. Any
            // exception in this block is printed, and the entries collected so far are returned.
            List<WidgetInfo> settings = new Select().from(WidgetInfo.class).where("ada=?", user.getAda()).orderBy("page_index ASC").execute();
            
            for (WidgetInfo widgetSetting : settings) {
                Widget widget = widgetManager.findByIdentifier(widgetSetting.getIdentifier());
                if (widget == null) {// 需要删除widgetInfo
                    // The row is deleted while looping over the list already fetched into memory,
                    // so the loop itself is unaffected.
                    this.deleteByWidgetIdentifier(widgetSetting.getIdentifier());
                } else {
                    widgetSetting.setWidget(widget);
                    widgetInfos.add(widgetSetting);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return widgetInfos;
    }
    
    
    public void save(List<WidgetInfo> widgetInfos) {
        // 删除当前用户的所有记录
        this.clean();
        this.setCurrentUserHasSettings(false);
        
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        ActiveAndroid.beginTransaction(); 
        try {
            for (int i=0;i<widgetInfos.size();i++) {
                WidgetInfo widgetInfo = widgetInfos.get(i);
                // The user's ada is narrowed to int before it is stored.
                widgetInfo.setAda( new Long(user.getAda()).intValue());
                // Page index is the list position; for example, the third entry gets 2. This
                // overwrites any index the entry carried.
                widgetInfo.setPageIndex(i);
                widgetInfo.save();
            }
            ActiveAndroid.setTransactionSuccessful(); // 标记事务执行成功  
            // Both flags are set only after the transaction is marked successful. endTransaction
            // in finally then commits, or rolls back when an exception came first.
            sharePrefUtil.saveStringValue("widget_update_flag","0");
            this.setCurrentUserHasSettings(true);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown unchecked after printing, so callers such as findAll see the failure.
            throw new RuntimeException(e);
        } finally {
            ActiveAndroid.endTransaction(); // 结束事务
        }
    } 
    
    public boolean InstallWidgetInfo(WidgetInfo widgetInfo) {
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        widgetInfo.setAda( new Long(user.getAda()).intValue());
        // Page index 1000 places the entry after layouts of up to 1000 entries written by save,
        // since those use positions from 0. The method always returns true.
        widgetInfo.setPageIndex(1000);
        widgetInfo.save();
        return true;
    } 
    
    public void update(List<WidgetInfo> widgetInfos) {
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getWritableDatabase();
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        
        int sortIndex=0;
        for (WidgetInfo item : widgetInfos) {
            // Page indexes are rewritten in list order, matched by widget identifier and ada. An
            // item without a stored row changes nothing, and rows not in the list keep their old
            // index.
            db.execSQL("update user_Widget_Info set page_index=? where widget_identifier=? and ada=?", 
                new Object[] { sortIndex++ ,  item.getWidget().getIdentifier(), user.getAda()
            });
        }
    }
    
    public void deleteWidgetInfo(String identifier){
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getWritableDatabase();
        // Runs the same delete as deleteByWidgetIdentifier.
        db.execSQL("DELETE FROM user_Widget_Info WHERE ada=? and widget_identifier=?",new Object[]{user.getAda(),identifier});
        
    }
    
    public void clean() {
        // The flag is cleared before the rows are deleted, so a later findAll rebuilds the
        // defaults.
        this.setCurrentUserHasSettings(false);
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getWritableDatabase();
        db.execSQL("DELETE FROM user_Widget_Info WHERE ada=?",new Object[]{user.getAda()});
    }
    
    private boolean isCurrentUserHasSettings() {
        Context ctx = ShellSDK.getInstance().getCurrentContext();
        SharedPreferences prefs = ctx.getSharedPreferences("shellapp.widget_info", Context.MODE_PRIVATE);
        
        // The key is "shellApp" plus the current ada, so each user has a separate flag that
        // defaults to false.
        return prefs.getBoolean("shellApp" + ShellSDK.getInstance().getCurrentAda(), false);
    }
    
    public void setCurrentUserHasSettings(boolean isout) {
        Context ctx = ShellSDK.getInstance().getCurrentContext();
        SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
       
        editor.putBoolean("shellApp" + ShellSDK.getInstance().getCurrentAda(), isout);
        // commit writes synchronously, so a following isCurrentUserHasSettings reads the new
        // value.
        editor.commit();
    }
    
    public void deleteByWidgetIdentifier(String widgetIdentifier) {
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        SQLiteDatabase db = ComponentEngine.getInstance().getComponent(ShellAppDBHelper.class).getWritableDatabase();
        db.execSQL("DELETE FROM user_Widget_Info WHERE ada=? AND widget_identifier=?", 
                new Object[] { user.getAda(), 
                               widgetIdentifier,
        });
    }
}
