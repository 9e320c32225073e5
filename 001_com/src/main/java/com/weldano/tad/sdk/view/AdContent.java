package com.weldano.tad.sdk.view;

/** The 2.31 SDK's name for a banner view (003's AdView). */
public interface AdContent extends AdView {
}
