package com.dordevio.android.base;

/**
 * A statistics service reply: {code, msg, data}.
 */
public class ServerResult {
    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
