package cn.norvavan.core.async.agent;

import cn.norvavan.core.async.AsyncResult;
import cn.norvavan.core.async.agent.reflect.Target;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

public class AsyncMethodHandler implements InvocationHandlerFactory.MethodHandler {

    private Target<?> target;
    MethodHandle handle;

    public AsyncMethodHandler(Target<?> target, Method method) {
        this.target = target;

        // publicLookup finds only public members of public classes; anything else fails and is
        // reported as a missing method.
        MethodHandles.Lookup lookup = MethodHandles.publicLookup();

        // The type excludes the receiver; findVirtual adds it as the leading parameter.
        MethodType methodType = MethodType.methodType(method.getReturnType(), method.getParameterTypes());

        try {
            handle = lookup.findVirtual(method.getDeclaringClass(), method.getName(), methodType);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException("接口[" + method.getDeclaringClass().getSimpleName() + "]里找不到对应的方法[" + method.getName() + "]", e);
        }
    }

    /**
     * Replaces the handle with one whose receiver is fixed to proxy.
     */
    public void bindTo(Object proxy) {
        handle = handle.bindTo(proxy);
    }

    @Override
    public Object invoke(Object[] argv) throws Throwable {


        AsyncResult result = new AsyncResult();


        return result;
    }
}
