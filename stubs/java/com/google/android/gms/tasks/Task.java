package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Task (not served here): an already finished task that hands
 * itself to each listener as soon as it is added.
 */
public class Task<T> {

	private final T result;
	private final Exception exception;

	public Task(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public T getResult() {
		return result;
	}

	public Exception getException() {
		return exception;
	}

	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
		// Runs now; Play services posts it later.
		listener.onComplete(this);
		return this;
	}
}
