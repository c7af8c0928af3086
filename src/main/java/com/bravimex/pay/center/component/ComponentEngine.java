package com.bravimex.pay.center.component;

/**
 * The pay center's view of the shell's component engine: one instance per class for both, so the
 * PayManager and pay methods that CRM gets from the shell are the ones the pay center uses.
 */
public class ComponentEngine {
	private static final ComponentEngine instance = new ComponentEngine();

	public static ComponentEngine getInstance() {
		return instance;
	}

	public <T> T getComponent(Class<T> type) {
		return com.bravimex.hub.shellsdk.common.component.ComponentEngine.getInstance().getComponent(type);
	}
}
