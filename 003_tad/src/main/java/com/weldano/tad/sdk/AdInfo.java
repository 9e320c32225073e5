/*
 * Holds one mutable string value with a plain getter and setter.
 */
package com.weldano.tad.sdk;

public class AdInfo {
    private String value;

    public void setValue(String paramString) {
        this.value = paramString;
    }

    public String getValue() {
        return this.value;
    }
}
