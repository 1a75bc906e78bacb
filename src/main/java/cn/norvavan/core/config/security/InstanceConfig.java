/*
 * Gives the process a stable identifier. On class load it reads an 8-byte id from a file, or
 * creates and stores a random one, and exposes it as the hex string bean compInstanceId. It also
 * supplies the converter for asynchronous messages.
 */
package cn.norvavan.core.config.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.UUID;

import org.springframework.amqp.support.converter.MessageConverter;
import org.springframework.amqp.support.converter.SimpleMessageConverter;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 组件实例配置
 *
 */
@Configuration
public class InstanceConfig {

    /**
     * The path is relative, so the file is looked up under the process's working directory.
     */
    private static final String instancePath = "com/config";
    private static final String instanceFile = "instance.bin";

    private static final String compInstanceId;

    static {
        // 读取instance文件，若无则生成新的instanceId
        long instanceId = 0;
        try {
            instanceId = loadInstanceId();
        } catch (IOException e) {
            instanceId = UUID.randomUUID().getMostSignificantBits();
            // Save failures are only printed. The new id is still used for this run, but a later
            // start will generate another.
            saveInstanceId(instanceId);
        }

        // Long.toHexString treats the value as unsigned: 255 becomes "FF", while any negative id
        // gives 16 hex digits.
        compInstanceId = Long.toHexString(instanceId).toUpperCase();
    }

    @Bean
    public String compInstanceId() {
        return compInstanceId;
    }

    /**
     * 异步消息按Java序列化传输，只允许反序列化本库的消息类
     */
    @Bean
    public MessageConverter asyncMessageConverter() {
        SimpleMessageConverter converter = new SimpleMessageConverter();
        converter.setAllowedListPatterns(Collections.singletonList("cn.norvavan.core.async.*"));
        return converter;
    }

    private static long loadInstanceId() throws IOException {
        File file = new File(instancePath + "/" + instanceFile);
        InputStream is = new FileInputStream(file);

        byte[] bytes = new byte[8];
        is.read(bytes, 0, 8);
        is.close();

        return bytes2long(bytes);
    }

    private static void saveInstanceId(long instanceId) {
        try {
            File dir = new File(instancePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(instancePath + "/" + instanceFile);
            if (!file.exists()) {
                file.createNewFile();
            }

            OutputStream os = new FileOutputStream(file);
            os.write(long2bytes(instanceId));
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the value little-endian, lowest byte first: 0x0102 gives bytes[0]=0x02 and
     * bytes[1]=0x01. bytes2long reverses this.
     */
    private static byte[] long2bytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte)((value >> (i * 8)) & 0xFF);
        }

        return bytes;
    }

    private  static long bytes2long(byte[] bytes) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Masking with 0xFFL stops sign extension, so byte 0x80 adds 128 rather than -128. The
            // shifted bytes never overlap, so adding works like OR.
            value += (bytes[i] & 0xFFL) << (i * 8);
        }

        return value;
    }
}
