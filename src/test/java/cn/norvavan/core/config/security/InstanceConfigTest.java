/*
 * Checks that the compInstanceId bean equals the first eight bytes of com/config/instance.bin,
 * taken relative to the working directory, read as a little-endian long and written as upper-case
 * hex without leading zeros.
 */
package cn.norvavan.core.config.security;

import cn.norvavan.core.example.GeoApplication;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = GeoApplication.class)
class InstanceConfigTest {

    @Autowired
    private String compInstanceId;

    @Test
    void instanceIdIsTheOneKeptInTheInstanceFile() throws Exception {
        byte[] bytes = Files.readAllBytes(Paths.get("com/config/instance.bin"));
        // A file shorter than eight bytes makes getLong throw BufferUnderflowException.
        long kept = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getLong();
        assertEquals(Long.toHexString(kept).toUpperCase(), compInstanceId);
    }
}
