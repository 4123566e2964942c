package app.core;

import props.AppProperties;

public final class ConfigValues {
    public String apiKey;
    public String domain;
    public String appId;
    public String platform;

    /**
     * Every field is cast to String, so a non-String value throws ClassCastException.
     */
    public ConfigValues(AppProperties appProperties) {
        this.apiKey = (String) appProperties.apiKey;
        this.domain = (String) appProperties.domain;
        this.appId = (String) appProperties.appId;
        this.platform = (String) appProperties.platform;
    }
}
