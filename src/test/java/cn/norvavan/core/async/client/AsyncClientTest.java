/*
 * Exercises the plain AsyncClient API on the geo component: a call with a typed consumer, replies
 * handed to resultHandle before any callback exists, and three kinds of failure carried to onFail
 * as message text. The reply helper builds an AsyncReturnMessage for an existing call, so
 * resultHandle can be driven without the broker.
 */
package cn.norvavan.core.async.client;

import cn.norvavan.core.async.AsyncReturnMessage;
import cn.norvavan.core.example.GeoApplication;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Calls through a real RabbitMQ broker on localhost, with the example component serving itself.
 */
@SpringBootTest(classes = GeoApplication.class)
class AsyncClientTest {

    @Autowired
    private AsyncClient client;

    @Test
    void callReachesConsumerWithDecodedValueOnce() throws Exception {
        CompletableFuture<Double> area = new CompletableFuture<>();
        AtomicInteger calls = new AtomicInteger();
        // The int arguments 3 and 4 reach area(double, double), giving 12.0; calls counts each run
        // of the consumer.
        AsyncResult result = client.call("geo", "geoService", "area", new Object[]{3, 4}, Double.class, value -> {
            calls.incrementAndGet();
            area.complete(value);
        });
        assertEquals(12.0, area.get(10, TimeUnit.SECONDS));

        // the callbacks are removed with the reply, so a repeated reply finds none
        client.resultHandle(reply(result, false, "12.0"));
        assertEquals(1, calls.get());
    }

    @Test
    void replyBeforeRegistrationReachesCallbackOfItsKind() throws Exception {
        // replies handed in at once come before the callbacks are registered
        AsyncResult result = client.call("geo", "geoService", "area", new Object[]{3, 4});
        // No callback exists yet, so the reply has to be kept; the success callback registered
        // next then gets 12.0 at once, as getNow checks without waiting.
        client.resultHandle(reply(result, false, "12.0"));
        CompletableFuture<Double> area = new CompletableFuture<>();
        result.onSuccuss(Double.class, area::complete);
        assertEquals(12.0, area.getNow(null));

        AsyncResult failed = client.call("geo", "noSuchService", "area", new Object[]{3, 4});
        client.resultHandle(reply(failed, true, "无法找到服务对象[noSuchService]"));
        CompletableFuture<String> failure = new CompletableFuture<>();
        // With an error reply only onFail may run; if onSuccuss ran, failure would hold "success"
        // and the assertion would fail.
        failed.onSuccuss(Double.class, value -> failure.complete("success")).onFail(failure::complete);
        assertEquals("无法找到服务对象[noSuchService]", failure.getNow(null));
    }

    private static AsyncReturnMessage reply(AsyncResult result, boolean hasException, String text) {
        AsyncReturnMessage reply = new AsyncReturnMessage();
        // Reusing the call's instance id is what lets resultHandle match this reply to that call.
        // The text goes to errorMessage on failure and otherwise to returnValue, where "12.0" is
        // decoded as a Double.
        reply.setInstanceId(result.getInstanceId());
        reply.setHasException(hasException);
        if (hasException) {
            reply.setErrorMessage(text);
        } else {
            reply.setReturnValue(text);
        }
        return reply;
    }

    @Test
    void missingBeanMethodOrNonServiceReachesOnFail() throws Exception {
        assertEquals("无法找到服务对象[noSuchService]", failureOf("noSuchService", "area"));
        // perimeter is not a method of GeoService, so the bean is found but no method matches.
        assertEquals("无法匹配到合适的方法[perimeter]", failureOf("geoService", "perimeter"));
        // a bean that is not an @AsyncService is not served
        assertEquals("无法找到服务对象[compInstanceId]", failureOf("compInstanceId", "substring"));
    }

    private String failureOf(String bean, String method) throws Exception {
        CompletableFuture<String> failure = new CompletableFuture<>();
        // Only onFail completes the future, so an unexpected success shows up as a timeout after
        // 10 seconds.
        client.call("geo", bean, method, new Object[]{3, 4}).onFail(failure::complete);
        return failure.get(10, TimeUnit.SECONDS);
    }
}
