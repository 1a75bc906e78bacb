/*
 * Declares the reply queue of an asynchronous client, named by the return prefix plus this
 * process's compInstanceId. The dispatcher sends replies to the same prefix plus the request's
 * cid.
 */
package cn.norvavan.core.config.async;

import cn.norvavan.core.async.AsyncConstants;
import cn.norvavan.core.async.spring.EnableAsyncClient;

import org.springframework.amqp.core.Queue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnBean(annotation = EnableAsyncClient.class)
public class AsyncClientConfig {

    @Autowired
    private String compInstanceId;

    @Bean
    public Queue asyncReturnQueue() {
        return new Queue(AsyncConstants.ASYNC_RETURN_MQ + compInstanceId);
    }
}
