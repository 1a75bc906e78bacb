package cn.norvavan.core.async.spring;

import org.springframework.context.annotation.Configuration;

/**
 * 异步客户端配置
 */
@Configuration
public class AsyncClientsConfiguration {
}
