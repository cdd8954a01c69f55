package com.dordevio.android.base.constant;

/**
 * The market the app is published in, reported with every statistics event.
 */
public enum MarcketChannel {
    MEIZU(7);

    private final int value;

    MarcketChannel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
