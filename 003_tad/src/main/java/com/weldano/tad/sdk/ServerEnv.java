package com.weldano.tad.sdk;

/** The ad servers SdkConfig can point at; the build is fixed to WeldaNoForSales. */
enum ServerEnv {
	PopupViewerForContentsDelveloper, WeldaNoForSales, WeldaNoForDev, NaServer, SKPlanetStaging1,
	SKPlanetStaging_developer, SKTCMA, IncrossTerminalForDev
}
