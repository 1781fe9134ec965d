package com.pushwoosh.fragment;

/**
 * Stand-in for the Pushwoosh push service's listener of push events.
 */
public interface PushEventListener {

	void doOnRegistered(String registrationId);

	void doOnRegisteredError(String errorId);

	void doOnMessageReceive(String message);

	void doOnUnregistered(String message);

	void doOnUnregisteredError(String errorId);
}
