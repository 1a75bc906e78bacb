/*
 * Marks an interface as an async client and names where its calls go. value and topic are aliases,
 * and so are name and qualifier, when the annotation is read through Spring's annotation
 * utilities.
 */
package cn.norvavan.core.async.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@SuppressWarnings({"unused","WeakerAccess"})
public @interface AsyncClient {


    @AliasFor("topic")
    String value() default "";

    @AliasFor("value")
    String topic() default "";


    // Sent as the target service name of each call made through the annotated interface.
    @AliasFor("qualifier")
    String name() default "";

    @AliasFor("name")
    String qualifier() default "";


    /**
     * 计算类型
     */
    String type() default "";


}
