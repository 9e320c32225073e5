package com.weldano.tad.sdk;

/** Marks the classes that run an ad worker thread beside the UI. */
public interface AsyncController {
}
