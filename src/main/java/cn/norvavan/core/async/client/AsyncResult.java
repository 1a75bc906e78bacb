package cn.norvavan.core.async.client;

import cn.norvavan.core.async.AsyncReturnMessage;

import java.util.function.Consumer;

/**
 * Handle returned by call. onSuccuss and onFail register under instanceId, which call sets before
 * returning.
 */
public class AsyncResult {
	private String instanceId;

	AsyncClient client;

	/**
	 * The reply once it has come, and whether a callback of its kind has had it.
	 */
	AsyncReturnMessage returnMsg;

	boolean handedOn;

	public <T> AsyncResult onSuccuss(Class<T> clazz, Consumer<T> consumer) {
		return regist(false, () -> AsyncClient.registOnSuccussCallback(instanceId, clazz, consumer));
	}

	public AsyncResult onFail(Consumer<String> consumer) {
		return regist(true, () -> AsyncClient.registOnFailCallback(instanceId, consumer));
	}

	/**
	 * Before the reply every callback is registered. After it only the first of the reply's kind
	 * is, and the reply is handed to it; any other would never be called.
	 */
	private AsyncResult regist(boolean forException, Runnable registration) {
		AsyncReturnMessage early;
		synchronized (AsyncClient.class) {
			early = returnMsg;
			if (null != early) {
				if (handedOn || early.isHasException() != forException) {
					return this;
				}
				handedOn = true;
			}
			registration.run();
		}
		if (null != early) {
			client.resultHandle(early);
		}
		return this;
	}


	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getInstanceId() {
		return instanceId;
	}
}
