/*
 * Holds the Chinese labels that name analytics page-view and click events for the
 * customer-management module, along with the module name and the search type. Callers such as
 * AddCustomerPopupView pass one label to ZGTrackHelper.trackBrowserEvent, together with
 * MODULE_NAME and getActionName of the same label. Most labels follow a 'page_module' shape with
 * 顾客管理 after the underscore, so getActionName can recover the page part. Labels without an
 * underscore, such as the main-page one, are used whole.
 */
package com.bravimex.hub.crm.phone.itera.track;

public class CRMZhuGeTrackEvent {

    /***** 模块名称 *****/
    public static final String MODULE_NAME = "顾客管理";
    /***** 搜索类型 *****/
    public static final String CRM_SEARCH_TYPE = "顾客";
    /**
     * 顾客管理首页
     */
    public static final String CRM_BROWSER_MAIN_PAGE_EVENT = "顾客管理首页";
    /**
     * 顾客搜索页
     */
    public static final String CRM_BROWSER_SEARCH_PAGE_EVENT = "搜索页_顾客管理";
    /**
     * 顾客搜索结果页
     */
    public static final String CRM_BROWSER_SEARCH_RESULT_PAGE_EVENT = "搜索结果页_顾客管理";
    /**
     * 顾客管理下的无搜索结果页
     */
    public static final String CRM_BROWSER_SEARCH_FAILED_PAGE_EVENT = "搜索失败页_顾客管理";
    /**
     * 点击搜索结果
     */
    public static final String CRM_CLICK_SEARCH_RESULT_EVENT = "点击搜索结果";
    /**
     * 顾客搜索
     */
    public static final String CRM_CLICK_SEARCH_CRM_SUCCESS_EVENT = "搜索_顾客管理";
    /**
     * 选择顾客排序方式
     */
    public static final String CRM_CLICK_SORT_CRM_SUCCESS_EVENT = "选择排序方式_顾客管理";

    /************************* 点击事件 *****************************************/
    /**
     * 点击顾客管理导航
     */
    public static final String CRM_CLICK_NAV_EVENT = "点击管理导航_顾客管理";
    /**
     * 点击添加新顾客成功
     */
    public static final String CRM_CLICK_ADD_CRM_SUCCESS_EVENT = "添加新顾客成功_顾客管理";

    /**
     * 点击导入新顾客成功
     */
    public static final String CRM_CLICK_IMPORT_CRM_SUCCESS_EVENT = "成功导入通讯录_顾客管理";

    /**
     * 点击删除顾客成功
     */
    public static final String CRM_CLICK_DELETE_CRM_SUCCESS_EVENT = "删除顾客成功_顾客管理";

    /*****************************************************页面事件********************************************************/

    /**
     * 顾客-添加新顾客页
     */
    public static final String CRM_BROWSER_ADD_CRM_PAGE_EVENT = "添加新顾客_顾客管理";

    /**
     * 顾客详情-其他信息添加页
     */
    public static final String CRM_BROWSER_ADD_OTHER_INFO_PAGE_EVENT = "添加其他信息_顾客管理";

    /**
     * 顾客-管理分组页
     */
    public static final String CRM_BROWSER_ADD_GROUP_PAGE_EVENT = "添加分组_顾客管理";

    /**
     * 顾客-管理标签页
     */
    public static final String CRM_BROWSER_ADD_TAG_PAGE_EVENT = "添加标签_顾客管理";

    /**
     * 删除顾客页
     */
    public static final String CRM_BROWSER_DELETE_PAGE_EVENT = "删除顾客_顾客管理";

    /**
     * 管理页
     */
    public static final String CRM_BROWSER_MANAGER_PAGE_EVENT = "管理_顾客管理";

    /**
     * 顾客-顾客详情编辑页
     */
    public static final String CRM_BROWSER_EDITS_PAGE_EVENT = "顾客详情编辑_顾客管理";

    /**
     * 顾客-顾客详情页
     */
    public static final String CRM_BROWSER_DETAILS_PAGE_EVENT = "顾客详情_顾客管理";

    /**
     * 顾客-从通讯录添加顾客页
     */
    public static final String CRM_BROWSER_ADD_PHONE_CONSTRACT_PAGE_EVENT = "从通讯录导入_顾客管理";

    /**
     * 获取页面名称（第一个"_"之前的部分）
     */
    public static String getActionName(String name) {
        // Splits on underscores and keeps the first piece. For example, '搜索页_顾客管理' gives '搜索页',
        // while '顾客管理首页' has no underscore and comes back unchanged. name must not be null, since
        // contains is called on it first.
        return name.contains("_") ? (name.split("_"))[0] : name;
    }
}
