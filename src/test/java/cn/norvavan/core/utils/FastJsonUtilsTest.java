/*
 * Checks that FastJsonUtils.json2Object decodes JSON text into arrays of boxed, primitive and bean
 * element types, into a raw List and Map, and into Object.
 */
package cn.norvavan.core.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FastJsonUtilsTest {

    public static class Rect {
        public double width;
        public double height;
    }

    @Test
    void json2ObjectDecodesArraysListsMapsAndObjects() {
        assertArrayEquals(new Double[]{1.0, 2.0}, FastJsonUtils.json2Object("[1,2]", Double[].class));
        assertArrayEquals(new double[]{1.5, 2.0}, FastJsonUtils.json2Object("[1.5,2]", double[].class));
        // assertEquals compares against Integer 5, so a bare number decoded into Object must come
        // back as an Integer, not a Long or Double.
        assertEquals(5, FastJsonUtils.json2Object("5", Object.class));

        Rect[] rects = FastJsonUtils.json2Object("[{\"width\":3,\"height\":4}]", Rect[].class);
        assertEquals(4.0, rects[0].height);

        // A raw List keeps mixed element types: 1 stays an Integer and "a" stays a String.
        assertEquals(Arrays.asList(1, "a"), FastJsonUtils.json2Object("[1,\"a\"]", List.class));
        assertEquals(Collections.singletonMap("k", 5), FastJsonUtils.json2Object("{\"k\":5}", Map.class));
    }
}
