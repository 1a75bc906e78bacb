/*
 * Builds a runtime proxy for the type a Target names. newInstance maps each public method of that
 * type to its own AsyncMethodHandler, passes the target and map to
 * InvocationHandlerFactory.Default to get the InvocationHandler, creates the proxy, and then binds
 * each handler to that proxy. AsyncInvocationHandler answers equals, hashCode and toString itself
 * and sends any other call to the handler mapped for that Method.
 */
package cn.norvavan.core.async.agent;

import cn.norvavan.core.async.agent.reflect.Target;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 为@AsyncClient接口生成异步调用代理
 */
public class AsyncAgent {

    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Target<T> target) {
        Map<Method, InvocationHandlerFactory.MethodHandler> dispatch = new LinkedHashMap<>();
        for (Method method : target.type().getMethods()) {
            dispatch.put(method, new AsyncMethodHandler(target, method));
        }

        InvocationHandler handler = new InvocationHandlerFactory.Default().create(target, dispatch);
        T proxy = (T) Proxy.newProxyInstance(target.type().getClassLoader(), new Class<?>[]{target.type()}, handler);

        // Binding has to wait until the proxy exists, because the handlers are built before it.
        // The cast holds because every value put into dispatch above is an AsyncMethodHandler.
        for (InvocationHandlerFactory.MethodHandler methodHandler : dispatch.values()) {
            ((AsyncMethodHandler) methodHandler).bindTo(proxy);
        }
        return proxy;
    }

    static class AsyncInvocationHandler implements InvocationHandler {

        private final Target target;
        private final Map<Method, InvocationHandlerFactory.MethodHandler> dispatch;

        AsyncInvocationHandler(Target target, Map<Method, InvocationHandlerFactory.MethodHandler> dispatch) {
            this.target = target;
            this.dispatch = dispatch;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Methods are matched by name only. For an interface type, getMethods leaves out
            // Object's methods, so these three would have no entry in dispatch.
            switch (method.getName()) {
                case "equals":
                    Object other = args[0];
                    // Two proxies are equal only when the other is a JDK proxy whose handler is an
                    // AsyncInvocationHandler with an equal target.
                    return other != null && Proxy.isProxyClass(other.getClass())
                            && equals(Proxy.getInvocationHandler(other));
                case "hashCode":
                    return hashCode();
                case "toString":
                    return toString();
                default:
                    return dispatch.get(method).invoke(args);
            }
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof AsyncInvocationHandler && target.equals(((AsyncInvocationHandler) obj).target);
        }

        @Override
        public int hashCode() {
            return target.hashCode();
        }

        @Override
        public String toString() {
            return target.toString();
        }
    }
}
