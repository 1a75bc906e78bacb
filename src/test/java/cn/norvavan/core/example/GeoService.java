/*
 * Bean geoService, served for asynchronous calls; area(3, 4) returns 12.0, the value the client
 * tests expect.
 */
package cn.norvavan.core.example;

import cn.norvavan.core.async.annotation.AsyncService;

import org.springframework.stereotype.Service;

/**
 * 示例服务：被异步调用的bean
 */
@Service("geoService")
@AsyncService
public class GeoService {

    public double area(double width, double height) {
        return width * height;
    }
}
