/*
 * Base Cordova activity that the CRM screens build on. onCreate starts Cordova, keeps the activity
 * as the context, registers it with ShellSDK, and creates a notification handler shared by all
 * instances. initDBTables builds every CRM table in one transaction on first run only, guarded by
 * a preference flag, and resets the main-data sync time. The loading-dialog helpers wrap
 * DialogManager, and onDestroy dismisses any dialog that is still showing.
 */
package com.bravimex.hub.crm.phone.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerCategory;
import com.bravimex.hub.crm.model.CustomerInteractive;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.crm.model.CustomerTag;
import com.bravimex.hub.crm.model.CustomerTimeLine;
import com.bravimex.hub.crm.model.District;
import com.bravimex.hub.crm.model.Event;
import com.bravimex.hub.crm.model.EventType;
import com.bravimex.hub.crm.model.FieldContent;
import com.bravimex.hub.crm.model.PictureInfo;
import com.bravimex.hub.crm.model.PurchaseAffix;
import com.bravimex.hub.crm.model.PurchaseDetailRecord;
import com.bravimex.hub.crm.model.PurchaseProduct;
import com.bravimex.hub.crm.model.PurchaseRecord;
import com.bravimex.hub.crm.model.ServiceRegister;
import com.bravimex.hub.crm.phone.helper.SharePrefHelper;
import com.bravimex.hub.crm.phone.notification.EventNotificationHandler;
import com.bravimex.hub.shellsdk.ShellSDK;

import org.apache.cordova.CordovaActivity;

public class BaseActivity extends CordovaActivity {
	/**
	 * Set in onCreate and read by initDBTables, so initDBTables must not run before onCreate.
	 */
	private Context context;
	/**
	 * Goes up by one on every showLoadingDialog call and is only written to the log.
	 */
	int count = 0;
	/**
	 * Static, so the first activity to run onCreate creates the handler and all later instances
	 * reuse it.
	 */
	public static EventNotificationHandler notifyHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cordova init sets up the web view that subclasses later fill with loadUrl.
		super.init();
		context = this;
		ShellSDK.getInstance().setCurrentContext(this);
		if(notifyHandler == null){
			notifyHandler = EventNotificationHandler.getInstance(this);
		}
	}

	// 组装表结构（首次创建最新表结构）
	@SuppressWarnings("unchecked")
	protected void initDBTables() {
		// Once the flag is true, later calls skip all table work, on this launch and on later
		// ones.
		boolean hasTable = SharePrefHelper.getCRMTableCreated(context);
		if (!hasTable) {
			// 如果表没有创建，应该把最近同步时间清零
			com.bravimex.hub.crm.common.SharePrefHelper.setMainDataLastSyncTime(context, 0L);

			// Must be initialised with the context before the transaction below creates its DAOs.
			GenericDao.init(context);

			// Every table is created inside this one callback, which runs only when process() is
			// called.
			GenericDao.DBTransction dbTransction = new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {

				@Override
				public void onTransction() {
					IBaseDao dao = null;
					dao = DaoFactory.createGenericDao(context, Customer.class);
					dao.createTable();

					dao = DaoFactory.createGenericDao(context, CustomerCategory.class);
					dao.createTable();

					dao = DaoFactory.createGenericDao(context, CustomerInteractive.class);
					dao.createTable();

					dao = DaoFactory.createGenericDao(context, CustomerRelation.class);
					dao.createTable();

					dao = DaoFactory.createGenericDao(context, CustomerTag.class);
					dao.createTable();

					dao = DaoFactory.createGenericDao(context, CustomerTimeLine.class);
					dao.createTable();

					// Event is the only table dropped before it is created, so any rows it already
					// holds are discarded on this first-run path.
					dao = DaoFactory.createGenericDao(context, Event.class);
					dao.dropTable();
					dao.createTable();

					dao = DaoFactory.createGenericDao(context, FieldContent.class);
					dao.createTable();

					dao = DaoFactory.createGenericDao(context, PictureInfo.class);
					dao.createTable();

					dao = DaoFactory.createGenericDao(context, PurchaseProduct.class);
					dao.createTable();

					dao = DaoFactory.createGenericDao(context, PurchaseRecord.class);
					dao.createTable();

					dao = DaoFactory.createGenericDao(context, PurchaseDetailRecord.class);
					dao.createTable();

					dao = DaoFactory.createGenericDao(context, PurchaseAffix.class);
					dao.createTable();

					dao = DaoFactory.createGenericDao(context, District.class);
					dao.createTable();

					dao = DaoFactory.createGenericDao(context, EventType.class);
					dao.createTable();

					dao = DaoFactory.createGenericDao(context, ServiceRegister.class);
					dao.createTable();
				}
			});

			dbTransction.process();
			// The flag is set only after process() returns, so if table creation throws, the flag
			// stays false and the next call tries again.
			SharePrefHelper.setCRMTableCreated(context, true);
		}
	}

	// 显示加载框
	public void showLoadingDialog() {
		count++;
		Log.e("showLoading", "showCounts===" + count);
		DialogManager.showLoadingDialog(this, false);
	}

	// 关闭等待框
	public void cancelLoadingDialog() {
		DialogManager.dismissLoadingDialog();
		Log.d("dismissLoading", "dismissLoading === cancelLoadingDialog()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a loading dialog from outliving the activity that showed it.
		DialogManager.dismissLoadingDialog();
	}
}
