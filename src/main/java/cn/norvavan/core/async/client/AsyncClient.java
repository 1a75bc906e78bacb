package cn.norvavan.core.async.client;

import cn.norvavan.core.async.AsyncConstants;
import cn.norvavan.core.async.AsyncParamMessage;
import cn.norvavan.core.async.AsyncReturnMessage;
import cn.norvavan.core.async.spring.EnableAsyncClient;
import cn.norvavan.core.utils.FastJsonUtils;

import java.lang.reflect.ParameterizedType;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnBean(annotation = EnableAsyncClient.class)
public class AsyncClient {

	@Autowired
	private String compInstanceId;

	@Autowired
	private RabbitTemplate template;

	/**
	 * Keyed by call instanceId; callers register while the listener thread reads, and the reply
	 * removes the call's entries.
	 */
	private static Map<String, Consumer<?>> onSuccussCallbacks = Collections.synchronizedMap(new HashMap<>());

	private static Map<String, Class<?>> onSuccussTypes = Collections.synchronizedMap(new HashMap<>());

	private static Map<String, Consumer<String>> onFailCallbacks = Collections.synchronizedMap(new HashMap<>());

	/**
	 * Handles of calls still waiting for their reply. A reply can come before its callbacks are
	 * registered, so the handle keeps it and hands it on when they are.
	 */
	private static Map<String, AsyncResult> pendingResults = Collections.synchronizedMap(new HashMap<>());

	private Class resultType;


	public AsyncResult call(String compName, String className, String methodName, Object[] params) {
		AsyncResult result = new AsyncResult();

		// Call id is the high 64 bits of a random UUID as a decimal string; it may carry a minus
		// sign.
		String instanceId = String.valueOf(UUID.randomUUID().getMostSignificantBits());

		result.setInstanceId(instanceId);
		result.client = this;
		pendingResults.put(instanceId, result);

		AsyncParamMessage param = new AsyncParamMessage();

		param.setCid(compInstanceId);
		param.setInstanceId(instanceId);
		param.setTarget(className);
		param.setMethod(methodName);
		param.setParams(FastJsonUtils.object2Json(params));

		// With no exchange given, this routes on the default exchange to the queue "asyncCall." +
		// compName.
		template.convertAndSend(AsyncConstants.ASYNC_CALL_MQ + compName, param);

		return result;
	}

	/**
	 * Sends, then registers consumer for a successful reply decoded as clazz.
	 */
	public <T> AsyncResult call(String compName,
								String className,
								String methodName,
								Object[] params,
								Class<T> clazz,
								Consumer<T> consumer) {
		return call(compName, className, methodName, params).onSuccuss(clazz, consumer);
	}


	/**
	 * Each instance listens on "asyncReturn." plus its compInstanceId bean, so replies must be
	 * addressed to the caller's cid.
	 */
	@RabbitListener(queues = "asyncReturn.#{@compInstanceId}")
	public void resultHandle(AsyncReturnMessage returnMsg) {
		Consumer<String> onFail;
		Consumer onSuccuss;
		Class<?> clazz;
		// the handle registers under the same lock
		synchronized (AsyncClient.class) {
			// A call gets one reply, so its callbacks are removed as it arrives.
			onFail = onFailCallbacks.remove(returnMsg.getInstanceId());
			onSuccuss = onSuccussCallbacks.remove(returnMsg.getInstanceId());
			clazz = onSuccussTypes.remove(returnMsg.getInstanceId());
			AsyncResult pending = pendingResults.remove(returnMsg.getInstanceId());
			if (null != pending) {
				pending.returnMsg = returnMsg;
				pending.handedOn = null != (returnMsg.isHasException() ? onFail : onSuccuss);
			}
		}
		try {
			if (returnMsg.isHasException()) {
				if (null != onFail) {
					onFail.accept(returnMsg.getErrorMessage());
				} else {
					// With no fail callback registered, the error text is only printed.
					System.out.println(returnMsg.getErrorMessage());
				}
			} else {
				if (null != onSuccuss) {
					Object value;
					try {
						// decode the return value as the type registered with the consumer
						value = FastJsonUtils.json2Object(returnMsg.getReturnValue(), clazz);
					} catch (Exception e) {
						// a value that does not decode fails the call
						if (null != onFail) {
							onFail.accept(e.getMessage());
						}
						throw e;
					}
					onSuccuss.accept(value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	protected static <T> void registOnSuccussCallback(String instanceId, Class<T> clazz, Consumer<T> consumer) {
		// A null consumer is ignored; a second registration for the same id replaces the first.
		if (null != consumer) {
			onSuccussCallbacks.put(instanceId, consumer);
			onSuccussTypes.put(instanceId, clazz);
		}
	}

	protected static void registOnFailCallback(String instanceId, Consumer<String> consumer) {
		if (null != consumer)
			onFailCallbacks.put(instanceId, consumer);
	}


	/**
	 * Reads the first type argument of the direct superclass and caches it. The runtime class must
	 * extend a parameterized type, or the cast throws.
	 */
	private Class getResultType() {
		if (null == resultType) {
			resultType = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		}
		return resultType;
	}

}
