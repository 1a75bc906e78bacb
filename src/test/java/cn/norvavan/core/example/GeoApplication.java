/*
 * Spring Boot entry point of the example component. Its Geo interface is the same call contract
 * that the agent tests proxy. Both startup calls only print their outcome, so a failure is
 * reported rather than thrown.
 */
package cn.norvavan.core.example;

import cn.norvavan.core.async.AsyncResult;
import cn.norvavan.core.async.agent.AsyncAgent;
import cn.norvavan.core.async.agent.reflect.Target;
import cn.norvavan.core.async.annotation.AsyncClient;
import cn.norvavan.core.async.spring.EnableAsyncClient;
import cn.norvavan.core.async.spring.EnableAsyncServer;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * 示例组件geo：既提供geoService，又在启动时分别通过AsyncClient和@AsyncClient接口代理异步调用它一次，
 * 之后持续服务直到停止。
 */
@SpringBootApplication
@EnableAsyncClient
@EnableAsyncServer
public class GeoApplication {

    @AsyncClient(topic = "geo", name = "geoService")
    public interface Geo {
        AsyncResult<Double> area(double width, double height);
    }

    public static void main(String[] args) {
        SpringApplication.run(GeoApplication.class, args);
    }

    @Bean
    public CommandLineRunner callAreaOnce(cn.norvavan.core.async.client.AsyncClient client) {
        return args -> {
            // Expects 12.0 for 3 times 4; on failure, onFail prints the message instead.
            client.call("geo", "geoService", "area", new Object[]{3, 4}, Double.class,
                            value -> System.out.println("geoService.area(3, 4) = " + value))
                    .onFail(message -> System.out.println("geoService.area(3, 4) failed: " + message));

            Geo geo = AsyncAgent.newInstance(Target.EmptyTarget.create(Geo.class, "geo"));
            geo.area(5, 6).callback((status, value) ->
                    System.out.println("Geo.area(5, 6) = " + value + " (" + status.getPhase() + ")"));
        };
    }
}
