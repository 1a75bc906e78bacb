/*
 * Holds the RabbitMQ names used by async calls; the call and return prefixes get a component name
 * or instance id appended to form a queue name.
 */
package cn.norvavan.core.async;

public class AsyncConstants {
    public static final String ASYNC_RABBIT_MQ = "ASYNC_RABBIT_MQ";
    public static final String ASYNC_RABBIT_MQ_EXCHANGE = "ASYNC_RABBIT_MQ_EXCHANGE";

    public static final String ASYNC_CALL_ROUTING_KEY = "asyncCall.";
    public static final String ASYNC_RETURN_ROUTING_KEY = "asyncReturn.";


    public static final String ASYNC_CALL_MQ = "asyncCall.";
    public static final String ASYNC_RETURN_MQ = "asyncReturn.";
}
