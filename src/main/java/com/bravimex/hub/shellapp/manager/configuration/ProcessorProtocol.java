package com.bravimex.hub.shellapp.manager.configuration;

import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.util.Map;

/**
 * A handler of one item of the remote configuration, named by supportedConfigurationName().
 */
public interface ProcessorProtocol {
    String supportedConfigurationName();

    void process(Map<String, String> map) throws ApiException;
}
