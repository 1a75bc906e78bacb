/*
 * Exposes the configured component id as the compId bean, which the dispatcher's listener uses to
 * name its queue. It also declares the call queue, named by the call prefix plus that id.
 */
package cn.norvavan.core.config.async;

import cn.norvavan.core.async.AsyncConstants;
import cn.norvavan.core.async.spring.EnableAsyncServer;

import org.springframework.amqp.core.Queue;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 异步组件配置。
 * 配置componentId队列，监听RPC调用并转发执行。
 */
@Configuration
@ConditionalOnBean(annotation = EnableAsyncServer.class)
public class AsyncServerConfig {

    /**
     * The property has no default, so startup fails if it is missing.
     */
    @Value("${spatiotemporal.async.comp-id}")
    private String compId;

    @Bean
    public String compId() {
        return compId;
    }

    @Bean
    public Queue asyncQueue() {
        return new Queue(AsyncConstants.ASYNC_CALL_MQ + compId);
    }
}
