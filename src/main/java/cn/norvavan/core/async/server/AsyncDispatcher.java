/*
 * Serves asynchronous calls arriving over RabbitMQ. dispath resolves the named Spring bean,
 * findMethod picks a public method by name and argument count, and json2Params decodes the JSON
 * argument array into that method's parameter types. The result or the error is then published as
 * a reply. Each reply carries this process's compInstanceId as eid and echoes the request's
 * instanceId so the caller can match it to its request.
 */
package cn.norvavan.core.async.server;

import cn.norvavan.core.async.AsyncConstants;
import cn.norvavan.core.async.AsyncParamMessage;
import cn.norvavan.core.async.AsyncReturnMessage;
import cn.norvavan.core.async.annotation.AsyncService;
import cn.norvavan.core.async.exception.AsyncProcessException;
import cn.norvavan.core.async.spring.EnableAsyncServer;
import cn.norvavan.core.utils.FastJsonUtils;
import cn.norvavan.core.utils.SpringBeanUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.core.ResolvableType;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

/**
 * 分发异步请求，并写入异步返回队列
 */
@Component
@ConditionalOnBean(annotation = EnableAsyncServer.class)
public class AsyncDispatcher {

    @Autowired
    private String compInstanceId;

    @Autowired
    private RabbitTemplate template;

    @RabbitListener(queues = "asyncCall.#{@compId}")
    public void dispath(AsyncParamMessage param) {
        AsyncReturnMessage returnMsg = new AsyncReturnMessage();
        returnMsg.setEid(compInstanceId);
        returnMsg.setInstanceId(param.getInstanceId());
        returnMsg.setHasException(false);

        try {
            Object target = SpringBeanUtils.getBean(param.getTarget());
            // 只调用标注了@AsyncService的bean
            if (target == null || AnnotationUtils.findAnnotation(target.getClass(), AsyncService.class) == null) {
                throw new AsyncProcessException("无法找到服务对象[" + param.getTarget() + "]");
            }
            JSONArray jarray = JSON.parseArray(param.getParams());
            // The argument count picks the overload: for example, params [1,"a"] has size 2, so
            // only two-parameter methods with the requested name qualify.
            Method method = findMethod(target.getClass(), param.getMethod(), jarray.size());
            if (method == null) {
                throw new AsyncProcessException("无法匹配到合适的方法[" + param.getMethod() + "]");
            }

            Object[] params = json2Params(jarray, method.getParameterTypes(), method.getGenericParameterTypes());
            Object returnValue = method.invoke(target, params);
            returnMsg.setReturnValue(FastJsonUtils.object2Json(returnValue));
        } catch (Exception e) {
            returnMsg.setHasException(true);
            // 被调方法自身抛出的异常由InvocationTargetException包装，回传其原始消息
            returnMsg.setErrorMessage((e instanceof InvocationTargetException ? e.getCause() : e).getMessage());
        }

        // Replies go to the return prefix plus the caller's cid, so the request itself chooses the
        // reply queue.
        template.convertAndSend(AsyncConstants.ASYNC_RETURN_MQ + param.getCid(), returnMsg);
    }

    /**
     * Compares only the name and the parameter count, not the types. Among public overloads with
     * equal counts, inherited ones included, the first one getMethods lists is used, and
     * getMethods has no fixed order. Returns null when none matches.
     */
    private Method findMethod(Class<?> clazz, String name, int paramSize) {
        for (Method method : clazz.getMethods()) {
            if (name.equals(method.getName()) && method.getParameterCount() == paramSize) {
                return method;
            }
        }

        return null;
    }

    /**
     * Relies on clazzes and types having the same length as jarray, which findMethod's count check
     * ensures.
     */
    private Object[] json2Params(JSONArray jarray, Class<?>[] clazzes, Type[] types) {
        Object[] params = new Object[jarray.size()];

        for (int i = 0; i < jarray.size(); i++) {
            Class clazz = clazzes[i];
            if (clazz.isArray()) {
                // 基本类型数组（如double[]）不是T[]，由fastjson整体转换
                params[i] = clazz.getComponentType().isPrimitive() ? jarray.getObject(i, clazz)
                        : FastJsonUtils.json2Array(jarray.getJSONArray(i), clazz.getComponentType());
            } else if (clazz == Object.class) {
                // Passed through undecoded, so an object literal, for example, stays a JSONObject.
                params[i] = jarray.get(i);
            } else if (clazz.isAssignableFrom(List.class)) {
                // 没有泛型参数（原始类型List）时按Object解码
                Class type = ResolvableType.forType(types[i]).getGeneric(0).resolve(Object.class);
                // This branch also catches Collection and Iterable parameters. For List<Long>, the
                // elements decode as Long.
                params[i] = FastJsonUtils.json2List(jarray.getJSONArray(i), type);
            } else if (clazz.isAssignableFrom(Map.class)) {
                // Map<String, Integer> yields String keys and Integer values, while a raw Map
                // yields Object for both.
                Class keyType = ResolvableType.forType(types[i]).getGeneric(0).resolve(Object.class);
                Class valueType = ResolvableType.forType(types[i]).getGeneric(1).resolve(Object.class);
                params[i] = FastJsonUtils.json2Map(jarray.getJSONObject(i), keyType, valueType);
            } else if (FastJsonUtils.isSimple(clazz)) {
                params[i] = jarray.getObject(i, clazz);
            } else {
                // Anything that is not simple per FastJsonUtils.isSimple is decoded as a bean from
                // a JSON object.
                params[i] = FastJsonUtils.json2Bean(jarray.getJSONObject(i), clazz);
            }
        }

        return params;
    }
}
