/*
 * Fixes the SDK's server URLs once, during class initialization, for the mode ShellSDK reports as
 * current. The static block first fills the mutable public String fields from the matching
 * DevelopMode case, leaving any field a case skips null. It then walks every public non-final
 * String field by reflection and passes it through pointAtServer, which swaps scheme and host for
 * the hub.server system property when that is set. Last, it derives the service, CRM and
 * error-report URLs from SERVER_AND_PORT, so they follow the override as well.
 */
package com.bravimex.hub.shellsdk;

public class Environment {
	
	/**
	 * Scheme, host and optional port with no trailing slash, assigned in every case; the path
	 * constants are appended to it at the end of the static block.
	 */
	public static String SERVER_AND_PORT ;
	
	/**
	 * Final, like each field here with an initializer, so the reflective rewrite skips it.
	 */
	public static final String IMAGE_UPLOAD_AES_KEY = "YOUR_IMAGE_UPLOAD_AES_KEY"; 
	public static String IMAGE_UPLOAD_URL;
	
	/**
	 * Paths start with a slash because SERVER_AND_PORT ends without one, so plain concatenation
	 * joins them.
	 */
	public static final String SERVICE_API_URL_PATH = "/service/mobile/service";
	public static final String SERVICE_API_URL_PATH_CRM = "/service/mobile/crmService";
	public static final String ERROR_REPORT_URL_PATH = "/mshop/m_shop!errorReport.action";

	public static String MSG_SERVICE_API_URL;
	/**
	 * No case sets it; it is derived only after the rewrite loop, which therefore sees null and
	 * leaves it null.
	 */
	public static String SERVICE_API_URL;
	public static String WEB_ROOT_URL;
	public static String EXAM_SR_URL ;
	public static String SYSTEM_MAINTENANCE_URL ;
	public static String ACT_CENTER_ROOT_URL;
	public static String HONOR_SERVICE_API_URL ;
	public static String MESSAGE_CENTER_URL;
	/**
	 * Null in Develop and QaIn; Publish, DR1 and DR2 copy SERVER_AND_PORT, while QaOut points it
	 * at a different host and port.
	 */
	public static String MESSAGE_SERVER_AND_PORT ;

	public static String REQUEST_URL_SYNC ;  //全量分步同步
	public static String REQUEST_URL_SUBMIT;
	public static String REQUEST_URL_PUSH;   //增量同步
	public static String REQUEST_URL_CRM_COMMIT; //增量
	public static String REQUEST_URL_CRM_COMMIT_ALL; //全量
	public static String FORGET_ADA_URL ;  //忘记ADA
	public static String MESSAGE_RING_REMIND;  //消息提醒声音
	public static final String DEBUG_LABEL = "AMWAYHUB_DEBUG.SHELLSDK";
	public static final String SECRET_KEY_SUBFIX = "YOUR_SECRET_KEY_SUFFIX";
	
	public static final String PARTNER_IDENTIFIER = "amwayhub";
	
	public static String MESSAGE_SERVER;
	public static String MESSAGE_MAIN_PAGE_URL ;
	/**
	 * Holds a %d conversion, so it is a format pattern needing an integer id; pointAtServer keeps
	 * it because only the prefix is replaced. Set in QaOut, FT2, UAT, PT and Publish, null
	 * elsewhere.
	 */
	public static String MESSAGE_DETAIL_URL ;
	public static String SERVICE_API_URL_CRM;
	/**
	 * Final without initializer, so the block must assign it exactly once on every path that
	 * completes; being final, the rewrite loop skips it, which is why it is built last from the
	 * already rewritten SERVER_AND_PORT.
	 */
	public static final String SERVICE_API_CRM_URL;
	
	static{
		
		// Runs once, at first use of the class, so ShellSDK must report the intended mode by then;
		// a null mode throws NullPointerException here, and any exception fails class
		// initialization.
		switch (ShellSDK.getInstance().getCurrentDevelopMode()){
		
			// Sets only four URLs; every other per-environment field stays null, and pointAtServer
			// returns null unchanged.
			case Develop:{ // 测试环境		
				SERVER_AND_PORT = "http://203.0.113.10:9081"; 			
				IMAGE_UPLOAD_URL = "http://mobile-qa.example/app/idcardupload";
				WEB_ROOT_URL = "http://203.0.113.10:9081";
				ACT_CENTER_ROOT_URL = "http://203.0.113.10:9081";
			}break;
			
			// Adds the exam and honor URLs to the Develop set; message, sync and CRM URLs stay
			// null.
			case QaIn:{ // QA内网			
				SERVER_AND_PORT = "http://10.143.170.97:9082";			
				IMAGE_UPLOAD_URL = "http://10.143.170.97:9082/app/idcardupload";
				EXAM_SR_URL = "http://203.0.113.20/onlineTESys/login.jsp";
				WEB_ROOT_URL = "http://203.0.113.10:9081";
				ACT_CENTER_ROOT_URL = "http://203.0.113.10:9081";
				HONOR_SERVICE_API_URL = "http://ecard-dev.example/PraiseList/userinfo/sendNuserMark.do";
				}break;
				
			// The message center, sync and ring URLs use another host or port than
			// SERVER_AND_PORT, so an override reaches them only through the rewrite loop below,
			// not through derivation.
			case QaOut:{ // QA外网
				EXAM_SR_URL = "http://203.0.113.20/onlineTESys/login.jsp";
				WEB_ROOT_URL = "http://203.0.113.10:9081";
				ACT_CENTER_ROOT_URL = "http://203.0.113.10:9081";
				HONOR_SERVICE_API_URL = "http://ecard-dev.example/PraiseList/userinfo/sendNuserMark.do";
				SERVER_AND_PORT = "http://mobile-qa.example:4080";			
				IMAGE_UPLOAD_URL = "http://mobile-qa.example:4080/app/idcardupload";
				SYSTEM_MAINTENANCE_URL = "http://site-qa.example/content/china/accl/portal/zh_cn/tips/hub/phone/tips.html";
				MESSAGE_CENTER_URL = "http://mobile-uat.example:4081/message/WebSite/InfoCenter_Phone.html";
				MESSAGE_SERVER_AND_PORT = "http://mobile-uat.example:4081";
				REQUEST_URL_SYNC = "http://mobile-uat.example:4081/sync/synchronize/syncData.json";
				REQUEST_URL_SUBMIT = "http://mobile-uat.example:4081/sync/synchronize/submitData.json";
				REQUEST_URL_PUSH = "http://mobile-uat.example:4081/sync/synchronize/syncPushCalendar.json";
				REQUEST_URL_CRM_COMMIT = "http://mobile-qa.example:4080/crm/customer/submitCrmNoSyncData.do";
				REQUEST_URL_CRM_COMMIT_ALL = "http://mobile-qa.example:4080/crm/customer/submitCrmOldData.do";
				FORGET_ADA_URL = "https://ebiz-qa.example/NEWEBIZ/member/password.do?method=toForgetAda";
				MESSAGE_RING_REMIND = "http://mobile-qa.example:4081/message/service/msg/updateMessageRingState.json";
				MESSAGE_SERVER = "http://msgcenter-ft1.example/termgateway/";
				MESSAGE_MAIN_PAGE_URL = "https://msgcenter-ft1.example/index";
				MESSAGE_DETAIL_URL = "https://msgcenter-ft1.example/msgDetail?id=%d";
				}break;
				
			case FT2:{ 
				EXAM_SR_URL = "http://203.0.113.20/onlineTESys/login.jsp";
				WEB_ROOT_URL = "http://203.0.113.10:9081";
				ACT_CENTER_ROOT_URL = "http://203.0.113.10:9081";
				HONOR_SERVICE_API_URL = "http://ecard-dev.example/PraiseList/userinfo/sendNuserMark.do";
				SERVER_AND_PORT = "http://mobile-qa2.example";			
				IMAGE_UPLOAD_URL = "http://mobile-qa2.example/app/idcardupload";
				SYSTEM_MAINTENANCE_URL = "http://site-qa.example/content/china/accl/portal/zh_cn/tips/hub/phone/tips.html";
				MESSAGE_CENTER_URL = "http://mobile-qa2.example/message/WebSite/InfoCenter_Phone.html";
				MESSAGE_SERVER_AND_PORT = "http://mobile-qa2.example";
				REQUEST_URL_SYNC = "http://mobile-qa2.example/sync/synchronize/syncData.json";
				REQUEST_URL_SUBMIT = "http://mobile-qa2.example/sync/synchronize/submitData.json";
				REQUEST_URL_PUSH = "http://mobile-qa2.example/sync/synchronize/syncPushCalendar.json";
				REQUEST_URL_CRM_COMMIT = "http://mobile-qa2.example/crm/customer/submitCrmNoSyncData.do";
				REQUEST_URL_CRM_COMMIT_ALL =  "http://mobile-qa2.example/crm/customer/submitCrmOldData.do";
				FORGET_ADA_URL = "https://ebiz-qa.example/NEWEBIZ/member/password.do?method=toForgetAda";
				MESSAGE_RING_REMIND = "http://mobile-qa2.example/message/service/msg/updateMessageRingState.json";
				MESSAGE_SERVER = "http://msgcenter-ft1.example/termgateway/";
				MESSAGE_MAIN_PAGE_URL = "https://msgcenter-ft1.example/index";
				MESSAGE_DETAIL_URL = "https://msgcenter-ft1.example/msgDetail?id=%d";
				}break;
				
			case UAT:{ 			
				SERVER_AND_PORT = "http://mobile-uat.example:4081";		
				IMAGE_UPLOAD_URL = "http://mobile-uat.example/app/idcardupload";
				EXAM_SR_URL = "http://203.0.113.20/onlineTESys/login.jsp";
				WEB_ROOT_URL = "http://203.0.113.10:9081";
				ACT_CENTER_ROOT_URL = "http://203.0.113.10:9081";
				HONOR_SERVICE_API_URL = "http://ecard-dev.example/PraiseList/userinfo/sendNuserMark.do";
				SYSTEM_MAINTENANCE_URL = "http://site-qa.example/content/china/accl/portal/zh_cn/tips/hub/phone/tips.html";
				MESSAGE_CENTER_URL = "http://mobile-uat.example:4081/message/WebSite/InfoCenter_Phone.html";
				MESSAGE_SERVER_AND_PORT = "http://mobile-uat.example:4081";
				REQUEST_URL_SYNC = "http://mobile-uat.example:4081/sync/synchronize/syncData.json";
				REQUEST_URL_SUBMIT = "http://mobile-uat.example:4081/sync/synchronize/submitData.json";
				REQUEST_URL_PUSH = "http://mobile-uat.example:4081/sync/synchronize/syncPushCalendar.json";
				REQUEST_URL_CRM_COMMIT = "http://mobile-uat.example:4081/crm/customer/submitCrmNoSyncData.do";
				REQUEST_URL_CRM_COMMIT_ALL =  "http://mobile-uat.example:4081/crm/customer/submitCrmOldData.do";
				FORGET_ADA_URL = "https://ebiz-qa.example/NEWEBIZ/member/password.do?method=toForgetAda";
				MESSAGE_RING_REMIND = "http://mobile-uat.example:4081/message/service/msg/updateMessageRingState.json";
				MESSAGE_SERVER = "http://msgcenter-ft1.example/termgateway/";
				MESSAGE_MAIN_PAGE_URL = "https://msgcenter-ft1.example/index";
				MESSAGE_DETAIL_URL = "https://msgcenter-ft1.example/msgDetail?id=%d";
			}break;
			
			// Same fields as FT2 except MESSAGE_RING_REMIND, which stays null here.
			case PT:{  // PT			
				EXAM_SR_URL = "http://203.0.113.20/onlineTESys/login.jsp";
				WEB_ROOT_URL = "http://203.0.113.10:9081";
				ACT_CENTER_ROOT_URL = "http://203.0.113.10:9081";
				HONOR_SERVICE_API_URL = "http://ecard-dev.example/PraiseList/userinfo/sendNuserMark.do";
				SERVER_AND_PORT = "http://10.210.0.1";
				IMAGE_UPLOAD_URL = "http://10.210.0.1/app/idcardupload";
				SYSTEM_MAINTENANCE_URL = "http://site-qa.example/content/china/accl/portal/zh_cn/tips/hub/phone/tips.html";
				MESSAGE_CENTER_URL ="http://10.210.0.1/message/WebSite/InfoCenter_Phone.html";
				MESSAGE_SERVER_AND_PORT = "http://10.210.0.1";
				REQUEST_URL_SYNC = "http://10.210.0.1/sync/synchronize/syncData.json";
				REQUEST_URL_SUBMIT = "http://10.210.0.1/sync/synchronize/submitData.json";
				REQUEST_URL_PUSH = "http://10.210.0.1/sync/synchronize/syncPushCalendar.json";
				REQUEST_URL_CRM_COMMIT = "http://10.210.0.1/crm/customer/submitCrmNoSyncData.do";
				REQUEST_URL_CRM_COMMIT_ALL = "http://10.210.0.1/crm/customer/submitCrmOldData.do";
				FORGET_ADA_URL = "https://ebiz-qa.example/NEWEBIZ/member/password.do?method=toForgetAda";
				MESSAGE_SERVER = "http://msgcenter-ft1.example/termgateway/";
				MESSAGE_MAIN_PAGE_URL = "http://msgcenter-ft1.example/index";
				MESSAGE_DETAIL_URL = "http://msgcenter-ft1.example/msgDetail?id=%d";
			}break;
			
		/************************************************
	    	 * 					 正式环境	
	    ************************************************/
			case Publish:{	// 正式环境		
				SERVER_AND_PORT = "http://mobile.example";
				IMAGE_UPLOAD_URL = "http://mobile.example/app/idcardupload";
				WEB_ROOT_URL = "http://mobile.example";
				EXAM_SR_URL = "http://203.0.113.20/onlineTESys/login.jsp";
				SYSTEM_MAINTENANCE_URL = "http://site-mobile.example/content/china/accl/portal/zh_cn/tips/hub/phone/tips.html";
				ACT_CENTER_ROOT_URL = "http://info.example";
				HONOR_SERVICE_API_URL = "http://social.example/PraiseList/userinfo/sendNuserMark.do";
				MESSAGE_CENTER_URL = "https://mobile.example/message/WebSite/InfoCenter_Phone.html";
				// Copies SERVER_AND_PORT, so that assignment must stay above this line or null is
				// copied; both fields are later rewritten separately to the same result.
				MESSAGE_SERVER_AND_PORT = SERVER_AND_PORT;
				REQUEST_URL_SYNC = "https://mobile.example/sync/synchronize/syncData.json";
				REQUEST_URL_SUBMIT = "https://mobile.example/sync/synchronize/submitData.json";
				REQUEST_URL_PUSH = "https://mobile.example/sync/synchronize/syncPushCalendar.json";
				REQUEST_URL_CRM_COMMIT = "http://mobile.example/crm/customer/submitCrmNoSyncData.do";
				REQUEST_URL_CRM_COMMIT_ALL = "https://mobile.example/crm/customer/submitCrmOldData.do";
				FORGET_ADA_URL = "https://ebiz.example/NEWEBIZ/member/password.do?method=toForgetAda";
				MESSAGE_RING_REMIND="http://mobile.example/message/service/msg/updateMessageRingState.json";
				MESSAGE_SERVER = "https://msgcenter.example/termgateway/";
				MESSAGE_MAIN_PAGE_URL = "https://msgcenter.example/index"; 
				MESSAGE_DETAIL_URL = "https://msgcenter.example/msgDetail?id=%d";
			}break;
		/************************************************
	    	 * 					 DR环境	
	    ************************************************/
			case DR1:{  // DR			
				// Same fields as Publish minus MESSAGE_SERVER, MESSAGE_MAIN_PAGE_URL and
				// MESSAGE_DETAIL_URL, which stay null; DR2 below sets the same fields with another
				// host.
				SERVER_AND_PORT = "http://203.0.113.30";				
				IMAGE_UPLOAD_URL = "http://203.0.113.30/app/idcardupload";
				WEB_ROOT_URL = "http://203.0.113.30";
				EXAM_SR_URL = "http://203.0.113.20/onlineTESys/login.jsp";
				SYSTEM_MAINTENANCE_URL = "http://site-mobile.example/content/china/accl/portal/zh_cn/tips/hub/phone/tips.html";
				ACT_CENTER_ROOT_URL = "http://info.example";
				HONOR_SERVICE_API_URL = "http://social.example/PraiseList/userinfo/sendNuserMark.do";
				MESSAGE_CENTER_URL = "http://203.0.113.30/message/WebSite/InfoCenter_Phone.html";
				MESSAGE_SERVER_AND_PORT =SERVER_AND_PORT;
				REQUEST_URL_SYNC = "http://203.0.113.30/sync/synchronize/syncData.json";
				REQUEST_URL_SUBMIT = "http://203.0.113.30/sync/synchronize/submitData.json";
				REQUEST_URL_PUSH = "http://203.0.113.30/sync/synchronize/syncPushCalendar.json";
				REQUEST_URL_CRM_COMMIT = "http://203.0.113.30/crm/customer/submitCrmNoSyncData.do";
				REQUEST_URL_CRM_COMMIT_ALL = "http://203.0.113.30/crm/customer/submitCrmOldData.do";
				FORGET_ADA_URL = "https://ebiz.example/NEWEBIZ/member/password.do?method=toForgetAda";
				MESSAGE_RING_REMIND = "http://203.0.113.30/message/service/msg/updateMessageRingState.json";
				}break;
			case DR2:{  // DR2			
				SERVER_AND_PORT = "http://203.0.113.40";				
				IMAGE_UPLOAD_URL = "http://203.0.113.40/app/idcardupload";
				WEB_ROOT_URL = "http://203.0.113.40";
				EXAM_SR_URL = "http://203.0.113.20/onlineTESys/login.jsp";
				SYSTEM_MAINTENANCE_URL = "http://site-mobile.example/content/china/accl/portal/zh_cn/tips/hub/phone/tips.html";
				ACT_CENTER_ROOT_URL = "http://info.example";
				HONOR_SERVICE_API_URL = "http://social.example/PraiseList/userinfo/sendNuserMark.do";
				MESSAGE_CENTER_URL = "http://203.0.113.40/message/WebSite/InfoCenter_Phone.html";
				MESSAGE_SERVER_AND_PORT =SERVER_AND_PORT;
				REQUEST_URL_SYNC = "http://203.0.113.40/sync/synchronize/syncData.json";
				REQUEST_URL_SUBMIT = "http://203.0.113.40/sync/synchronize/submitData.json";
				REQUEST_URL_PUSH = "http://203.0.113.40/sync/synchronize/syncPushCalendar.json";
				REQUEST_URL_CRM_COMMIT = "http://203.0.113.40/crm/customer/submitCrmNoSyncData.do";
				REQUEST_URL_CRM_COMMIT_ALL = "http://203.0.113.40/crm/customer/submitCrmOldData.do";
				FORGET_ADA_URL = "https://ebiz.example/NEWEBIZ/member/password.do?method=toForgetAda";
				MESSAGE_RING_REMIND = "http://203.0.113.40/message/service/msg/updateMessageRingState.json";
				}break;
			// Each DevelopMode constant has a case, so this runs only for a constant added without
			// one, and it then fails class initialization.
			default:{
				throw new RuntimeException("Unknown develop mode.");
			}
		}        
		// getFields yields public fields only; final ones are skipped because reflection cannot
		// set a static final field, and each remaining value, null or not, is replaced by
		// pointAtServer's result. Without hub.server set, every value comes back unchanged.
		for (java.lang.reflect.Field field : Environment.class.getFields()) {
			if (field.getType() == String.class && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
				try {
					field.set(null, pointAtServer((String) field.get(null)));
				} catch (IllegalAccessException e) {
					// A static initializer cannot throw checked exceptions, so it is wrapped.
					throw new RuntimeException(e);
				}
			}
		}
		// Built after the loop so it inherits any override; in Publish without one it is the
		// Publish host followed by /service/mobile/service.
		SERVICE_API_URL = String.format("%s%s", SERVER_AND_PORT, SERVICE_API_URL_PATH);
		// Assigns the field declared below the block, which Java allows for a simple-name
		// assignment; since that declaration has no initializer, this value survives.
		ERROR_REPORT_URL = String.format("%s%s", SERVER_AND_PORT, ERROR_REPORT_URL_PATH);
           SERVICE_API_URL_CRM = String.format("%s%s", SERVER_AND_PORT, SERVICE_API_URL_PATH_CRM);
            // Same string as SERVICE_API_URL_CRM, but final, so no later code can reassign it.
            SERVICE_API_CRM_URL = String.format("%s%s", SERVER_AND_PORT, SERVICE_API_URL_PATH_CRM);
        }
	
	/**
	 * An initializer added here would run after the static block, by textual order, and overwrite
	 * the value assigned there.
	 */
	public static String ERROR_REPORT_URL;

	/** The setting "hub.server" (a system property such as http://127.0.0.1:8080) points a server URL at that server. */
	public static String pointAtServer(String url) {
		// Read on each call; setting the property after initialization affects only later direct
		// calls, not fields already rewritten.
		String server = System.getProperty("hub.server");
		// The anchored pattern takes scheme, host and any port up to the first slash, so path and
		// query survive: with a server value of http plus a host and port 8080, a URL ending
		// /app/idcardupload becomes that value followed by /app/idcardupload. URLs lacking an http
		// or https prefix come back unchanged, a server value ending in a slash doubles it, and $
		// or \ in the value act as replaceFirst group references or escapes.
		return server == null || url == null ? url : url.replaceFirst("^https?://[^/]+", server);
	}
}
