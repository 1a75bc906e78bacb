/*
 * Drives proxies from AsyncAgent against the running geo component. It checks one Geo call through
 * a waiting callback and one through a callback set after the reply arrived. It also calls
 * shapeService through a second interface, and makes a call whose qualifier names no bean, which
 * is expected to reach onError with the service-not-found message.
 */
package cn.norvavan.core.async.agent;

import cn.norvavan.core.async.AsyncProcessPhase;
import cn.norvavan.core.async.AsyncResult;
import cn.norvavan.core.async.Callback;
import cn.norvavan.core.async.agent.reflect.Target;
import cn.norvavan.core.async.annotation.AsyncClient;
import cn.norvavan.core.async.server.AsyncDispatcherTest;
import cn.norvavan.core.example.GeoApplication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Calls through the agent's proxy, over a real RabbitMQ broker on localhost.
 */
@SpringBootTest(classes = {GeoApplication.class, AsyncDispatcherTest.ShapeService.class})
class AsyncAgentTest {

    // The error message this test expects names this qualifier, so the qualifier is the bean
    // looked up for the call.
    @AsyncClient(topic = "geo", qualifier = "noSuchService")
    public interface Missing {
        AsyncResult<Double> area(double width, double height);
    }

    @AsyncClient(topic = "geo", name = "shapeService")
    public interface Shapes {
        AsyncResult<Double> unitArea();
    }

    @Test
    void proxyCallReachesOnSuccess() throws Exception {
        GeoApplication.Geo geo = AsyncAgent.newInstance(Target.EmptyTarget.create(GeoApplication.Geo.class, "geo"));
        CompletableFuture<AsyncResult<Double>> status = new CompletableFuture<>();
        CompletableFuture<Double> area = new CompletableFuture<>();
        geo.area(5, 6).callback((result, value) -> {
            status.complete(result);
            area.complete(value);
        });
        // Waits at most 10 seconds for the callback; 5 times 6 gives 30.0.
        assertEquals(30.0, area.get(10, TimeUnit.SECONDS));
        assertTrue(status.get().isSuccess());

        // a callback set after the result came still gets it
        AsyncResult<Double> late = geo.area(2, 3);
        // Polls up to 1000 times at 10 ms each, about 10 seconds in all, until the reply is
        // recorded, so the callback below is registered after the result arrives.
        for (int i = 0; i < 1000 && late.getPhase() != AsyncProcessPhase.RESULT_RECIEVED; i++) {
            Thread.sleep(10);
        }
        CompletableFuture<Double> lateArea = new CompletableFuture<>();
        late.callback((result, value) -> lateArea.complete(value));
        // getNow does not wait, so the callback must run at once when it is registered, with 2
        // times 3 = 6.0.
        assertEquals(6.0, lateArea.getNow(null));

        // Shapes names shapeService, so unitArea is served by AsyncDispatcherTest.ShapeService,
        // which returns 1.
        Shapes shapes = AsyncAgent.newInstance(Target.EmptyTarget.create(Shapes.class, "geo"));
        CompletableFuture<Double> unit = new CompletableFuture<>();
        shapes.unitArea().callback((result, value) -> unit.complete(value));
        assertEquals(1.0, unit.get(10, TimeUnit.SECONDS));
    }

    @Test
    void missingBeanReachesOnError() throws Exception {
        Missing missing = AsyncAgent.newInstance(Target.EmptyTarget.create(Missing.class, "geo"));
        CompletableFuture<String> error = new CompletableFuture<>();
        missing.area(5, 6).callback(new Callback<Double>() {
            @Override
            public void onSuccess(AsyncResult<Double> status, Double result) {
            }

            @Override
            public void onError(AsyncResult<Double> status, Double result) {
                error.complete(status.getMessage());
            }
        });
        assertEquals("无法找到服务对象[noSuchService]", error.get(10, TimeUnit.SECONDS));
    }
}
