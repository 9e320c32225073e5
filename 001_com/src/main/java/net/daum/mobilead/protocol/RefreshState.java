package net.daum.mobilead.protocol;

/** The state of AdRefreshTask's loop: READY → LIVE, LIVE ↔ PAUSE, any → DEAD. */
public enum RefreshState {
	READY, LIVE, PAUSE, DEAD
}
