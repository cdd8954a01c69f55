/*
 * Holds the fields shared by every statistics event. Field names are snake_case, so Gson emits
 * them unchanged as JSON keys, and SignUtil signs them under the same names in sorted order.
 * Subclasses add event fields that are signed and sent with these.
 */
package com.dordevio.android.statistic.entity;

public class ComParam {
    private String app_id;
    private String app_version;
    private String device_id;
    private String system_version;
    private String phone_model;
    private String producer;
    private String access_key;
    private int market_channel;
    /**
     * timestamp and market_channel are primitives, so they are never null: they always appear in
     * the JSON and the signature, as 0 if unset.
     */
    private long timestamp;
    private String nonce;
    /**
     * SignUtil skips this field, so the signature is computed over the other fields and then
     * stored here.
     */
    private String sign;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public void setAccess_key(String access_key) {
        this.access_key = access_key;
    }

    public void setMarket_channel(int market_channel) {
        this.market_channel = market_channel;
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
