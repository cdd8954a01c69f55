/*
 * The common event fields plus a source text, which is signed and sent with them.
 */
package com.dordevio.android.statistic.entity;

public class EnterSignUpParam extends ComParam {
    private String source;

    public void setSource(String source) {
        this.source = source;
    }
}
