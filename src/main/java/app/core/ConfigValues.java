/*
 * Copies the API key, domain, app id and platform strings out of the fields of an IssueManager.
 */
package app.core;

import app.conversation.match.IssueManager;

public final class ConfigValues {
    public String apiKey;
    public String domain;
    public String appId;
    public String platform;

    /**
     * Each field is cast to String, so a non-string value fails with ClassCastException.
     */
    public ConfigValues(IssueManager appProperties) {
        this.apiKey = (String) appProperties.store;
        this.domain = (String) appProperties.handler;
        this.appId = (String) appProperties.pending;
        this.platform = (String) appProperties.extra;
    }
}
