package com.fenreria.sdk;

/**
 * An SDK event that Gson writes; each names its ad type and event.
 */
public abstract class BaseEvent {
    public abstract String getAdType();

    public abstract String getEventName();
}
