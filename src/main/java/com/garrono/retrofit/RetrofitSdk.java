/*
 * Holds the process-wide settings that APIClient reads: the base URL, the timeout in minutes and
 * the extra request headers.
 */
package com.garrono.retrofit;

import java.util.Map;

public class RetrofitSdk {

    private static RetrofitSdk retrofitSdk;
    private static final Object object = new Object();

    private String BaseUrl;

    private Map<String, String> header;

    private long Timeout;


    public static RetrofitSdk getInstance() {
        if (retrofitSdk == null) {
            synchronized (object) {
                if (retrofitSdk == null) {
                    retrofitSdk = new RetrofitSdk();
                }
            }
        }
        return retrofitSdk;
    }

    /**
     * The URL and timeout are set together, and this must happen before APIClient is constructed.
     */
    public void setBaseUrl(String BaseUrl, long timeout) {
        this.BaseUrl = BaseUrl;
        this.Timeout = timeout;
    }

    public String getBaseUrl() {
        return BaseUrl;
    }

    public long getTimeout() {
        return Timeout;
    }

    /**
     * The map reference is kept as given, so later changes to it show up on the following
     * requests.
     */
    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    /**
     * The raw Map is assigned to Map<String, String> in APIClient without a check.
     */
    public Map getHeader() {
        return header;
    }

}
