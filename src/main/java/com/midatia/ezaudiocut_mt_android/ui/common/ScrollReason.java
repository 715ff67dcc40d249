/*
 * Tags a scroll as unknown, a user drag, deceleration or zoom, programmatic, or player-driven.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public enum ScrollReason {
	UNKNOWN,
	USER_DRAG,
	USER_DECELERATION,
	USER_ZOOM,
	PROGRAMMATIC,
	PLAYER,
}
