package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the GCM client (GoogleCloudMessaging) for this build, with no network: register
 * gives this install's registration id (a random id made once and kept in the app's private
 * preferences "GoogleCloudMessaging"), send drops the message, and getMessageType reads the
 * intent's "message_type" extra.
 */
public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

	private static final String PREFERENCES = "GoogleCloudMessaging";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	/**
	 * @return this install's registration id, the same for every call and sender
	 */
	public String register(String... senderIds) throws IOException {
		synchronized (GoogleCloudMessaging.class) {
			SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			String id = prefs.getString(KEY_REGISTRATION_ID, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
			}
			return id;
		}
	}

	/**
	 * Upstream message: there is no server here, so it goes nowhere.
	 */
	public void send(String to, String msgId, Bundle data) throws IOException {
	}

	/**
	 * @return the intent's "message_type" extra, or MESSAGE_TYPE_MESSAGE when it has none
	 */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
