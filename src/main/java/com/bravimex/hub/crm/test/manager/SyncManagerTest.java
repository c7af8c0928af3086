/*
 * Sets up an Android test that signs a fixed test user into the shell SDK in QA mode, creates the
 * local customer, event, field, picture and purchase tables, and then starts an inbound sync.
 * setUp does these steps in a fixed order. The SDK mode, device UUID and login user are set first.
 * GenericDao is initialised before any DAO is built. The sync request goes out only after every
 * table exists. The sync result is only logged through its listener, and nothing asserts on it.
 */
package com.bravimex.hub.crm.test.manager;

import android.content.Context;
import android.test.AndroidTestCase;
import android.util.Log;

import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.manager.SyncManager;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerCategory;
import com.bravimex.hub.crm.model.CustomerInteractive;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.crm.model.CustomerTag;
import com.bravimex.hub.crm.model.CustomerTimeLine;
import com.bravimex.hub.crm.model.Event;
import com.bravimex.hub.crm.model.FieldContent;
import com.bravimex.hub.crm.model.PictureInfo;
import com.bravimex.hub.crm.model.PurchaseAffix;
import com.bravimex.hub.crm.model.PurchaseDetailRecord;
import com.bravimex.hub.crm.model.PurchaseProduct;
import com.bravimex.hub.crm.model.PurchaseRecord;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.model.User;

public class SyncManagerTest extends AndroidTestCase {
	
	private Context context;
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		ShellSDK shellSdk = ShellSDK.getInstance();
		shellSdk.setCurrentDevelopMode(DevelopMode.QaIn);
		shellSdk.setCurrentUUID("F3A24625-9F56-49D1-BC0A-8C5DCA99B92B");

		// 初始化上下文
		context = getContext();

		// 设置User登录账号信息
		User user = new User();
		// The ADA number is also stored as a string through setCurrentAda, so the user object and
		// the SDK hold the same value.
		user.setAda(344703L);
		user.setDstTypeCode("SA");
		user.setName("Test User");
		user.setToken("YOUR_TOKEN");
		shellSdk.setCurrentLoginUser(user);
		shellSdk.setCurrentAda(String.valueOf(user.getAda()));
		
		// 初始化创建表
		initTable();

		syncManager();
	}

	private void initTable() {
		// Initialises GenericDao with the test context before any DAO or transaction in this
		// method is created.
		GenericDao.init(context);
		// All thirteen createTable calls run inside this one transaction callback, so table
		// creation is grouped into a single unit of work.
		GenericDao.DBTransction transction = new GenericDao.DBTransction(
				new GenericDao.DBTransctionInterface() {
					@Override
					public void onTransction() {
						DaoFactory.createGenericDao(context, Customer.class)
								.createTable();
						DaoFactory.createGenericDao(context,
								CustomerCategory.class).createTable();
						DaoFactory.createGenericDao(context,
								CustomerInteractive.class).createTable();
						DaoFactory.createGenericDao(context,
								CustomerRelation.class).createTable();
						DaoFactory.createGenericDao(context, CustomerTag.class)
								.createTable();
						DaoFactory.createGenericDao(context,
								CustomerTimeLine.class).createTable();
						DaoFactory.createGenericDao(context, Event.class)
								.createTable();
						DaoFactory.createGenericDao(context, FieldContent.class)
								.createTable();
						DaoFactory.createGenericDao(context, PictureInfo.class)
								.createTable();
						DaoFactory.createGenericDao(context,
								PurchaseProduct.class).createTable();
						DaoFactory.createGenericDao(context,
								PurchaseRecord.class).createTable();
						DaoFactory.createGenericDao(context,
								PurchaseDetailRecord.class).createTable();
						DaoFactory.createGenericDao(context,
								PurchaseAffix.class).createTable();
					}
				});
		// Nothing runs until process() is called; the callback above only defines the work.
		transction.process();
	}
	
	/**
	 * 同步所有数据
	 */
	public void syncManager() {
		// The SyncManager comes from the component engine and is not built here.
		SyncManager syncManager = ComponentEngine.getInstance().getComponent(SyncManager.class);
		// Asks for the IN sync direction; the listener below only logs, so a failed sync does not
		// fail the test.
		syncManager.requestService(SyncManager.SyncType.IN, new SyncManager.HttpResponseListener() {
			
			@Override
			public void onException(Exception exception) {
				Log.d("test-------", exception.getMessage());
				
			}
			
			@Override
			public void onComplete() {
				Log.d("test-------", "successful--------");
			}
		});
	}
	
}
