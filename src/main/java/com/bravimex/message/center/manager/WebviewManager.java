/*
 * Maps short JS bridge names to the fully qualified Java class names of the plugins that implement
 * them. init fills a static map from the paired constants in CLASSNAME and PACKAGENAME, and
 * getName looks a short name up in that map. init must be called first, because until then
 * dataMapping is null and getName throws NullPointerException.
 */
package com.bravimex.message.center.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * js的JSBrige映射文件，注意使用java文件名
 * 内部构建两个内部类：PACKAGENAME，CLASSNAME：
 * PACKAGENAME:JSbrige的调用包名路径
 * CLASSNAME:为调用JS的java类名
 */
public class WebviewManager {

    private static Map<String, String> dataMapping;

    private WebviewManager() {

    }

    public static void init() {
        dataMapping = new HashMap<>();
        dataMapping.put(CLASSNAME.class1, PACKAGENAME.class1);
        dataMapping.put(CLASSNAME.class2, PACKAGENAME.class2);
        dataMapping.put(CLASSNAME.class3, PACKAGENAME.class3);
        dataMapping.put(CLASSNAME.class4, PACKAGENAME.class4);
        dataMapping.put(CLASSNAME.class5, PACKAGENAME.class5);
    }

    /**
     * @param name 根据此name属性，从PACKAGENAME类返回根据此name属性返回对应的JSBrige
     * @return content of {@link PACKAGENAME}
     */
    public static String getName(String name) {
        // Returns null for any name that was not registered; for example,
        // getName("JSMessagePlugin") gives com.bravimex.message.center.plugins.JSMessagePlugin.
        return dataMapping.get(name);
    }

    private static class CLASSNAME {
        public static final String class1 = "PermissionCheck";
        public static final String class2 = "JSMessagePlugin";
        public static final String class3 = "JSNavigationPlugin";
        public static final String class4 = "";
        public static final String class5 = "";
    }

    private static class PACKAGENAME {
        public static final String class1 = "com.bravimex.message.center.plugins.PermissionCheck";
        public static final String class2 = "com.bravimex.message.center.plugins.JSMessagePlugin";
        public static final String class3 = "com.bravimex.message.center.plugins.JSNavigationPlugin";
        public static final String class4 = "";
        public static final String class5 = "";
    }

}
