/*
 * Registers ShapeService as the bean shapeService next to the geo component and calls it through
 * AsyncClient. The tests check that lists and maps of Rect, raw collections, a primitive array and
 * an Object parameter arrive decoded, and that an exception thrown by the callee reaches onFail as
 * its message. AsyncAgentTest reuses ShapeService for its unitArea call.
 */
package cn.norvavan.core.async.server;

import cn.norvavan.core.async.annotation.AsyncService;
import cn.norvavan.core.async.client.AsyncClient;
import cn.norvavan.core.example.GeoApplication;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.stereotype.Service;

/**
 * The callee's side of calls with collection parameters and throwing methods, over a real broker.
 */
@SpringBootTest(classes = {GeoApplication.class, AsyncDispatcherTest.ShapeService.class})
public class AsyncDispatcherTest {

    // Public fields and a public no-argument constructor let a Rect be created and filled from
    // decoded data; the two-argument constructor only builds test input.
    public static class Rect {
        public double width;
        public double height;

        public Rect() {
        }

        Rect(double width, double height) {
            this.width = width;
            this.height = height;
        }
    }

    @Service("shapeService")
    @AsyncService
    public static class ShapeService {
        public double totalArea(List<Rect> rects, Map<String, Rect> named) {
            double total = 0;
            for (Rect rect : rects) {
                total += rect.width * rect.height;
            }
            for (Rect rect : named.values()) {
                total += rect.width * rect.height;
            }
            return total;
        }

        public double checkedArea(double width, double height) {
            if (width <= 0) {
                throw new IllegalArgumentException("width must be positive");
            }
            return width * height;
        }

        /**
         * The raw List and Map and the Object label take whatever the decoder yields, and only
         * their sizes are read. For example, lengths 1 + 2 + 1 with label "n" give "n:4".
         */
        public String count(double[] sizes, List shapes, Map named, Object label) {
            return label + ":" + (sizes.length + shapes.size() + named.size());
        }

        public double unitArea() {
            return 1;
        }
    }

    @Autowired
    private AsyncClient client;

    @Test
    void listAndMapOfBeansAreDecoded() throws Exception {
        CompletableFuture<Double> total = new CompletableFuture<>();
        // Areas 1*2 + 3*4 from the list and 5*6 from the map add up to 44.0.
        Object[] params = {Arrays.asList(new Rect(1, 2), new Rect(3, 4)), Collections.singletonMap("big", new Rect(5, 6))};
        client.call("geo", "shapeService", "totalArea", params, Double.class, total::complete)
                .onFail(message -> total.completeExceptionally(new AssertionError(message)));
        assertEquals(44.0, total.get(10, TimeUnit.SECONDS));
    }

    @Test
    void rawCollectionsObjectAndPrimitiveArrayAreDecoded() throws Exception {
        CompletableFuture<String> count = new CompletableFuture<>();
        Object[] params = {new double[]{1.5}, Arrays.asList(1, 2), Collections.singletonMap("a", 1), "n"};
        client.call("geo", "shapeService", "count", params, String.class, count::complete)
                .onFail(message -> count.completeExceptionally(new AssertionError(message)));
        assertEquals("n:4", count.get(10, TimeUnit.SECONDS));
    }

    @Test
    void thrownExceptionMessageReachesOnFail() throws Exception {
        CompletableFuture<String> failure = new CompletableFuture<>();
        // A width of -1 makes checkedArea throw, and the test waits for that exception's message
        // rather than a return value.
        client.call("geo", "shapeService", "checkedArea", new Object[]{-1, 2}).onFail(failure::complete);
        assertEquals("width must be positive", failure.get(10, TimeUnit.SECONDS));
    }
}
