package cn.norvavan.core.example;

import cn.norvavan.core.async.client.AsyncClient;
import cn.norvavan.core.async.spring.EnableAsyncClient;
import cn.norvavan.core.async.spring.EnableAsyncServer;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * 示例组件geo：既提供geoService，又在启动时异步调用它一次，之后持续服务直到停止。
 */
@SpringBootApplication
@EnableAsyncClient
@EnableAsyncServer
public class GeoApplication {

    public static void main(String[] args) {
        SpringApplication.run(GeoApplication.class, args);
    }

    @Bean
    public CommandLineRunner callAreaOnce(AsyncClient client) {
        return args -> client.call("geo", "geoService", "area", new Object[]{3, 4}, Double.class,
                        value -> System.out.println("geoService.area(3, 4) = " + value))
                .onFail(message -> System.out.println("geoService.area(3, 4) failed: " + message));
    }
}
