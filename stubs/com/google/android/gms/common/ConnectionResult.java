package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult for this build: only the SUCCESS code.
 */
public final class ConnectionResult {
	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
