package cn.norvavan.core.async.client;

import java.util.function.Consumer;

/**
 * Handle returned by call. onSuccuss and onFail register under instanceId, which call sets before
 * returning.
 */
public class AsyncResult {
	private String instanceId;

	public <T> AsyncResult onSuccuss(Class<T> clazz, Consumer<T> consumer) {
		AsyncClient.registOnSuccussCallback(instanceId, clazz, consumer);
		return this;
	}

	public AsyncResult onFail(Consumer<String> consumer) {
		AsyncClient.registOnFailCallback(instanceId, consumer);
		return this;
	}


	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getInstanceId() {
		return instanceId;
	}
}
