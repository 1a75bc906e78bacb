/*
 * Caller-side handle for one async call, holding its id, phase, success flag, message and result.
 * It hands the result to a callback whether the callback is set before or after the result
 * arrives. received and setCallback both lock the handle, so whichever runs second makes the call.
 */
package cn.norvavan.core.async;

public class AsyncResult<T> {

	/**
	 * Numeric form of the client call's instanceId.
	 */
	private long callId;
	private boolean success;
	private AsyncProcessPhase phase;
	private String message;
	private Callback<T> callback;
	private T result;

	/**
	 * Same as setCallback, so a result that has already arrived is delivered at once.
	 */
	public void callback(Callback<T> callback) {
		setCallback(callback);
	}

	/**
	 * Records the received result and hands it to the callback; a callback set later gets it
	 * then.
	 */
	public synchronized void received(T result) {
		this.result = result;
		this.phase = AsyncProcessPhase.RESULT_RECIEVED;
		if (null != callback) {
			callback.onDone(this, result);
		}
	}

	public long getCallId() {
		return callId;
	}

	public boolean isSuccess() {
		return success;
	}

	public AsyncProcessPhase getPhase() {
		return phase;
	}

	public String getMessage() {
		return message;
	}

	public Callback<T> getCallback() {
		return callback;
	}

	public void setCallId(long callId) {
		this.callId = callId;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setPhase(AsyncProcessPhase phase) {
		this.phase = phase;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public synchronized void setCallback(Callback<T> callback) {
		this.callback = callback;
		// A result already received goes to the new callback now; if it has not arrived yet,
		// received will deliver it.
		if (AsyncProcessPhase.RESULT_RECIEVED == phase) {
			callback.onDone(this, result);
		}
	}
}
