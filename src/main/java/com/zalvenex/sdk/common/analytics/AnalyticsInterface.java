package com.zalvenex.sdk.common.analytics;

/**
 * A screen or page that reports user actions: getSence names the screen as {id, name}, and the
 * two analytics calls send an action either in that screen or in a scene given explicitly.
 */
public interface AnalyticsInterface {
    void analyticsDefaltSence(String actionId, String actionName);

    void analytics(String senceId, String senceName, String actionId, String actionName);

    String[] getSence();
}
