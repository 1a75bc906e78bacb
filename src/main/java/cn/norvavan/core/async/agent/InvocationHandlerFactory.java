package cn.norvavan.core.async.agent;

import cn.norvavan.core.async.agent.reflect.Target;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

public interface InvocationHandlerFactory {

    /**
     * dispatch maps each interface method to the handler that serves it.
     */
    InvocationHandler create(Target target, Map<Method, MethodHandler> dispatch);

    interface MethodHandler {
        /**
         * argv holds the arguments exactly as received by the proxy.
         */
        Object invoke(Object[] argv) throws Throwable;
    }

    /**
     * Every proxy built by this factory gets an AsyncAgent.AsyncInvocationHandler.
     */
    final class Default implements InvocationHandlerFactory {
        /**
         * Creates an {@link java.lang.reflect.InvocationHandler invocation
         * handler} for a resource interface.
         *
         * @param target   resource for which functionality is being proxies by this
         *                 handler.
         * @param dispatch a map of methods to their method handlers.
         */
        @Override
        public InvocationHandler create(Target target, Map<Method, MethodHandler> dispatch) {
            return new AsyncAgent.AsyncInvocationHandler(target, dispatch);
        }
    }
}
