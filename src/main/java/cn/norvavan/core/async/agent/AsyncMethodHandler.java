/*
 * Turns a call on a proxied async client interface into a message send and returns an AsyncResult
 * at once. The constructor reads the service name from the interface's AsyncClient annotation, the
 * method name, and the T of the method's AsyncResult<T> return type. invoke asks the Spring
 * AsyncClient bean to send the call to the target's topic. It then registers success and failure
 * consumers on the client handle, and these fill the returned result and call received.
 */
package cn.norvavan.core.async.agent;

import cn.norvavan.core.async.AsyncProcessPhase;
import cn.norvavan.core.async.AsyncResult;
import cn.norvavan.core.async.agent.reflect.Target;
import cn.norvavan.core.async.annotation.AsyncClient;
import cn.norvavan.core.utils.SpringBeanUtils;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import org.springframework.core.ResolvableType;
import org.springframework.core.annotation.AnnotationUtils;

public class AsyncMethodHandler implements InvocationHandlerFactory.MethodHandler {

    private Target<?> target;
    MethodHandle handle;

    private final String serviceName;
    private final String methodName;
    private final Class<?> resultType;

    public AsyncMethodHandler(Target<?> target, Method method) {
        this.target = target;
        // AnnotationUtils honours the name/qualifier alias
        this.serviceName = AnnotationUtils.findAnnotation(target.type(), AsyncClient.class).name();
        this.methodName = method.getName();
        // T of the method's AsyncResult<T> return type
        this.resultType = ResolvableType.forMethodReturnType(method).getGeneric(0).resolve();

        // publicLookup finds only public members of public types, so a non-public interface ends
        // in the IllegalStateException below.
        MethodHandles.Lookup lookup = MethodHandles.publicLookup();

        MethodType methodType = MethodType.methodType(method.getReturnType(), method.getParameterTypes());

        try {
            handle = lookup.findVirtual(method.getDeclaringClass(), method.getName(), methodType);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException("接口[" + method.getDeclaringClass().getSimpleName() + "]里找不到对应的方法[" + method.getName() + "]", e);
        }
    }

    public void bindTo(Object proxy) {
        handle = handle.bindTo(proxy);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(Object[] argv) throws Throwable {
        AsyncResult result = new AsyncResult();

        cn.norvavan.core.async.client.AsyncClient client = SpringBeanUtils.getBean(cn.norvavan.core.async.client.AsyncClient.class);
        // a proxy hands null for a method without arguments
        cn.norvavan.core.async.client.AsyncResult call = client.call(target.topic(), serviceName, methodName, argv == null ? new Object[0] : argv);
        // The client makes instanceId from a UUID's most significant bits written as a decimal
        // long, so it always parses back to a long.
        result.setCallId(Long.parseLong(call.getInstanceId()));
        result.setPhase(AsyncProcessPhase.CALL_MSG_SENT);

        // the caller sets the callback after this returns, so the result waits for it if need be
        call.onSuccuss((Class<Object>) resultType, value -> {
            result.setSuccess(true);
            result.received(value);
        }).onFail(message -> {
            result.setMessage(message);
            result.received(null);
        });

        return result;
    }
}
