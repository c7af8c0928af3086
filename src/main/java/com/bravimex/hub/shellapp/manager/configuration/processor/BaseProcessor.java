/*
 * Base for configuration processors: it supplies an empty `process` that subclasses call first,
 * and a helper that fetches the body at a `Configuration`'s `url1`. Each instance holds its own
 * HTTP client for that download.
 */
package com.bravimex.hub.shellapp.manager.configuration.processor;

import android.util.Log;

import com.bravimex.hub.shellapp.manager.configuration.ProcessorProtocol;
import com.bravimex.hub.shellapp.model.Configuration;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public abstract class BaseProcessor implements ProcessorProtocol {

    protected HttpClient httpClient = new DefaultHttpClient();

    protected BaseProcessor() {
    }

    /**
     * Runs a GET and reads the whole response body into memory. An `IOException` is logged and
     * rethrown as `ApiException` code "99999" carrying the same message.
     */
    protected byte[] downloadData(Configuration configuration) throws ApiException {
        HttpGet httpGet = new HttpGet(configuration.getUrl1());
        byte[] data = null;
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity entity = httpResponse.getEntity();
            data = IOUtils.toByteArray(entity.getContent());
        } catch (IOException e) {
            Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("download configuration data failured: %s", e.getMessage()));
            throw new ApiException("99999", e.getMessage());
        }
        return data;
    }

    /**
     * Does nothing, so subclasses can call `super.process(map)` without side effects.
     */
    @Override
    public void process(Map<String, String> map) throws ApiException{

    }
}
