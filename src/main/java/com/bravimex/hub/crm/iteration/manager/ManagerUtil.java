package com.bravimex.hub.crm.iteration.manager;

import com.bravimex.hub.shellsdk.Environment;

/**
 * The URLs of the CRM backend services (each takes and answers compressed JSON, see CrmApi2).
 */
public class ManagerUtil {

	public static final String service_base = Environment.pointAtServer("http://crm.example/crmapp/service");

	public static String service_initConfig = service_base + "/initConfig";
	public static String service_syncProducts = service_base + "/syncProducts";
	public static String service_syncEcardCustomer = service_base + "/syncEcardCustomer";
	public static String service_submitCustomer = service_base + "/submitCustomer";
	public static String service_syncCustomer = service_base + "/syncCustomer";
	public static String service_getPcAmount = service_base + "/getPcAmount";
	public static String service_syncDeletePcList = service_base + "/syncDeletePcList";
	public static String service_restorePc = service_base + "/restorePc";
	public static String service_autoSyncPc = service_base + "/autoSyncPc";
	public static String service_uploadPicture = service_base + "/uploadPicture";
	public static String service_loadingImg = service_base + "/loadingImg";
}
