package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id service (not served here, and no sign-in or messaging
 * server is reached): the token is made on the spot.
 */
public class FirebaseInstanceId {

	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	public Task<InstanceIdResult> getInstanceId() {
		// New token each call, unlike Firebase.
		return new Task<InstanceIdResult>(new InstanceIdResult(UUID.randomUUID().toString()), null);
	}
}
