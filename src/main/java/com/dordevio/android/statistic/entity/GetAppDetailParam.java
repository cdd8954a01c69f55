/*
 * Request fields for the app detail call, without ComParam's device data. timestamp is always sent
 * and signed, as 0 if unset, while SignUtil skips sign.
 */
package com.dordevio.android.statistic.entity;

public class GetAppDetailParam {
    private String app_id;
    private long timestamp;
    private String nonce;
    private String sign;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
