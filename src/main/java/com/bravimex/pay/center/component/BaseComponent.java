package com.bravimex.pay.center.component;

/**
 * Base of the pay components; the shell's component base, so both engines hand out the same ones.
 */
public class BaseComponent extends com.bravimex.hub.shellsdk.common.extension.BaseComponent {
}
