/*
 * Shape of the app detail data: access and secret keys, filled by Gson from snake_case names.
 */
package com.dordevio.android.statistic.entity;

public class GetAppDetailRet {
    private String access_key;
    private String secret_key;

    public String getAccess_key() {
        return access_key;
    }

    public String getSecret_key() {
        return secret_key;
    }
}
