package com.fenreria.sdk;

/**
 * The SDK's handle type; Holder implements it.
 */
public interface Handle {
}
