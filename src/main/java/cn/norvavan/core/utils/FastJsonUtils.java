package cn.norvavan.core.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

/**
 * fastjson轻量编码/解码工具
 */
public class FastJsonUtils {
    public static String object2Json(Object pojo) {

        // WriteMapNullValue keeps null-valued map entries and bean fields in the output as
        // "key":null instead of dropping them.
        return JSON.toJSONString(pojo, SerializerFeature.WriteMapNullValue);   // 序列化null
    }

    @SuppressWarnings("unchecked")
    public static <T> T json2Object(String json, Class<T> clazz) {
        // Arrays are checked first and matched by component type: String[].class gives
        // String.class, and each JSON element is converted to it. A primitive array such as
        // double[] is not a T[], so fastjson converts it whole.
        if (clazz.isArray()) {
            Class type = clazz.getComponentType();
            JSONArray jarray = JSON.parseArray(json);
            return type.isPrimitive() ? jarray.toJavaObject(clazz) : (T) json2Array(jarray, type);
        }

        // Object takes whatever the JSON holds.
        if (clazz == Object.class) {
            return (T) JSON.parse(json);
        }

        // isAssignableFrom(List.class) is true for List and its supertypes such as Collection, but
        // false for implementations like ArrayList.
        if (clazz.isAssignableFrom(List.class)) {
            JSONArray jarray = JSON.parseArray(json);
            // A Class carries no element type, so elements stay as fastjson parses them.
            return (T) json2List(jarray, Object.class);
        }

        if (clazz.isAssignableFrom(Map.class)) {
            JSONObject jobj = JSON.parseObject(json);
            return (T) json2Map(jobj, Object.class, Object.class);
        }

        // Simple types have no fields to map, so they are parsed straight into clazz.
        if (isSimple(clazz)) {
            // 说明传进来的是基本类型、String、Date等简单类
            return JSON.parseObject(json, clazz);
        }

        JSONObject jobj = JSON.parseObject(json);
        return json2Bean(jobj, clazz);
    }

    /**
     * Any parse failure is printed and thrown on.
     */
    public static <T> T json2Bean(JSONObject jobj, Class<T> clazz) {
        try {
            return JSON.parseObject(jobj.toJSONString(), clazz);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    // 简单的数组反序列化
    @SuppressWarnings("unchecked")
    public static <T> T[] json2Array(JSONArray jarray, Class<T> clazz) {
        // Each element is converted to clazz; the array is sized to the JSON element count, so an
        // empty JSON array gives a zero-length array.
        T[] array = (T[]) Array.newInstance(clazz, jarray.size());
        return jarray.toJavaList(clazz).toArray(array);
    }

    // 简单的列表反序列化
    public static <T> List json2List(JSONArray jarray, Class<T> clazz) {
        return jarray.toJavaList(clazz);
    }

    // 基于ParameterizedType的泛型
    @SuppressWarnings("unchecked")
    public static <K, V> Map json2Map(JSONObject jobj, Class<K> keyClazz, Class<V> valueClazz) {
        Map map = new HashMap();

        // Keys stay as the JSON field names (Strings); only values are converted to valueClazz,
        // and HashMap does not keep the JSON order.
        for(String key: jobj.keySet()){
            Object value = jobj.getObject(key, valueClazz);
            map.put(key, value);
        }
        return map;
    }

    /**
     * 简单类型：基本类型、String、Date、8种包装类型；
     * 除此之外都是比较复杂的类型，也有比较困难的反序列化
     */
    public static boolean isSimple(Class clazz) {
        // Only exact class matches count, so a subclass of Date is not simple.
        return (
                clazz.isPrimitive() ||
                        clazz == String.class ||
                        clazz == Date.class ||
                        clazz == Boolean.class ||
                        clazz == Byte.class ||
                        clazz == Character.class ||
                        clazz == Double.class ||
                        clazz == Float.class ||
                        clazz == Integer.class ||
                        clazz == Long.class ||
                        clazz == Short.class
        );
    }

    public static boolean isComplex(Type type) {
        return (
                type instanceof GenericArrayType ||
                        type instanceof ParameterizedType ||
                        type instanceof TypeVariable ||
                        type instanceof WildcardType
        );
    }

    /**
     * Exact interface matches only, so ArrayList.class or HashMap.class returns false.
     */
    public static boolean isCollection(Class clazz) {
        return (
                clazz == Collection.class ||
                        clazz == List.class ||
                        clazz == Set.class ||
                        clazz == Map.class ||
                        clazz == SortedSet.class ||
                        clazz == SortedMap.class
        );
    }
}
