package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Play services' availability check (GooglePlayServicesUtil) for this build: the
 * services count as present, so the check always gives ConnectionResult.SUCCESS.
 */
public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/**
	 * No error occurs here, so none can be fixed by the user.
	 */
	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}

	/**
	 * A plain dialog naming the error code.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services error " + errorCode).create();
	}
}
