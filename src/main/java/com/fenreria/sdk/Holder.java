/*
 * Keeps a Delegate, fixed once at construction, behind the Handle type.
 */
package com.fenreria.sdk;

import external.library.core.Delegate;

class Holder implements Handle {
    private final Delegate delegate;
    public Holder(Delegate delegate){
        this.delegate = delegate;
    }
}
