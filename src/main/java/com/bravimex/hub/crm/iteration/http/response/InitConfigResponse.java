package com.bravimex.hub.crm.iteration.http.response;

import com.bravimex.hub.crm.iteration.entity.DynamicFieldConfig;

import java.util.List;

/**
 * The "other info" field configuration.
 */
public class InitConfigResponse {
	public boolean success;
	public String message;
	public List<DynamicFieldConfig> customerField;
}
