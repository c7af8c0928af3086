package com.bravimex.hub.shellsdk.common.extension;

/**
 * Base of the components that ComponentEngine hands out (one instance per class).
 */
public class BaseComponent {
}
