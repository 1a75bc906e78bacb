/*
 * Keeps the ApplicationContext that Spring hands to this component in a static field, so static
 * code can look up beans. Calling either lookup before Spring sets the field throws
 * NullPointerException.
 */
package cn.norvavan.core.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Spring容器中的bean查找工具
 */
@Component
public class SpringBeanUtils implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    /**
     * 找不到时返回null
     */
    public static Object getBean(String name) {
        return applicationContext.containsBean(name) ? applicationContext.getBean(name) : null;
    }

    public static <T> T getBean(Class<T> clazz) {
        // Spring throws here when no bean, or more than one, matches clazz, unlike the name lookup
        // above.
        return applicationContext.getBean(clazz);
    }
}
