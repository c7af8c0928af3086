/*
 * Loads a list of configuration processor classes from a JSON asset, creates each one by
 * reflection and indexes it by the configuration name it reports. It also requests the remote app
 * configuration with the current environment, app version and stored widget MD5. `process` then
 * hands one named configuration's key/value map to its registered processor. `getConfugurations`
 * clears the `WidgetManager` synchronized flag before the request, and the widget processor sets
 * it back to true once it finishes.
 */
package com.bravimex.hub.shellapp.manager.configuration;

import android.content.Context;
import android.util.Log;

import com.bravimex.hub.shellapp.db.SharePrefUtil;
import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.device.DeviceManager;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationManager extends BaseComponent {

    public final static String SETTING_FILENAME = "shellapp.configuration_processor_setting.json";

    /**
     * Keyed by `supportedConfigurationName()` and filled only in the constructor. Two processors
     * reporting the same name leave only the later one registered.
     */
    private Map<String, ProcessorProtocol> processorMapping = new HashMap<String, ProcessorProtocol>();

    public ConfigurationManager() {
        Context context = ShellSDK.getInstance().getCurrentContext();
        JsonMapper mapper = new JsonMapper();
        try {
            // If the asset cannot be opened, the `IOException` is logged and the map stays empty,
            // so every later `process` call does nothing.
            InputStream input = context.getAssets().open(SETTING_FILENAME);
            List<String> processors = mapper.readValue(input, List.class);
            for (String processor : processors) {
                try {
                    // Each listed class needs a public no-argument constructor and must implement
                    // `ProcessorProtocol`. A failure is logged for that entry only, so the
                    // remaining classes still register.
                    Class<?> clazz = Class.forName(processor);
                    ProcessorProtocol protocol = (ProcessorProtocol) clazz.newInstance();
                    registerProcessor(protocol);
                } catch (Exception e) {
                    Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("Create configuration processor '%s' error: %s", processor, e.getMessage()));
                }
            }
        } catch (IOException e) {
            Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("Open processor settings file error: %s", e.getMessage()));
        }
    }

    private void registerProcessor(ProcessorProtocol processor) {
        Log.v("AMWAYHUB_DEBUG.SHELLAPP", String.format("Configuration processor registered: %s", processor.supportedConfigurationName()));
        processorMapping.put(processor.supportedConfigurationName(), processor);
    }


    public Map<String, Object> getConfugurations() throws ApiException {
        ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(ApiEngine.class);
        // Cleared before the request, so widget data counts as unsynchronized until a processor
        // marks it synchronized again.
        ComponentEngine.getInstance().getComponent(WidgetManager.class).setSynchronized(false);
        String environment = "";

        DevelopMode developMode = ShellSDK.getInstance().getCurrentDevelopMode();
        // Maps the develop mode to the environment code listed in the comment below. Any other
        // mode leaves the empty string to be sent.
        if (developMode == DevelopMode.QaOut) {
            environment = "qa";
        } else if (developMode == DevelopMode.Publish) {
            environment = "pd";
        } else if (developMode == DevelopMode.UAT) {
            environment = "uat";
        } else if (developMode == DevelopMode.Develop) {
            environment = "dev";
        }else if(developMode == DevelopMode.PT){
            environment = "pt";
        }
        /**
         * 环境参数
         * qa/pd/uat/dev/pt
         **/
        Map<String, Object> map = new HashMap<>();
        map.put("environment", environment);
        map.put("platform", "aPhone");
        map.put("appVersion", ComponentEngine.getInstance().getComponent(DeviceManager.class).getAppVersion());//appversion=APP版本号
        // Sends the MD5 that `WidgetProcessor` stores under the same key after its last successful
        // widget update.
        map.put("widgetMD5",  ComponentEngine.getInstance().getComponent(SharePrefUtil.class).getStringValue("widget_md5"));
        Map<String, Object> results = null;
        try {
            // A `RuntimeException` from the request is replaced by an `ApiException` with code
            // "100", and the original exception is discarded.
            results = apiEngine.requestService("mpayment.appconfig",map);
        } catch (RuntimeException e) {
            throw new ApiException("100", "访问远程主机失败");
        }
        return results;
    }

    public void process(String configuration, Map<String, String> map) throws ApiException {
        // A configuration name with no registered processor is ignored without error.
        ProcessorProtocol processor = processorMapping.get(configuration);
        if (processor != null) {
            processor.process(map);
        }
    }

}
