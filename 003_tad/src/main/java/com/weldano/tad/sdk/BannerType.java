package com.weldano.tad.sdk;

/** The kinds of banner the server sends and the views draw. */
public enum BannerType {
	Image, Text, Popup, Rolling, Logo
}
