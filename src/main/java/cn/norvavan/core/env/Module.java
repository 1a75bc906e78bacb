/*
 * Holds process facts: a random id drawn once when the class loads, separate from the persisted
 * compInstanceId, and the local host name and address, which are looked up anew on each call.
 */
package cn.norvavan.core.env;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;

/**
 * 进程信息。
 *
 */
public class Module {

    private static final long instanceId;

    static {
        instanceId = UUID.randomUUID().getMostSignificantBits();
    }

    private Module() {

    }

    /**
     * 实例ID。
     *
     * 每启动一次，拥有不同的实例ID。
     */
    public static long getInstanceId() {
        return instanceId;
    }

    public static String getHostname() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            // If the local host cannot be resolved, this returns an empty string instead of
            // throwing.
            return "";
        }
    }

    public static String getIp() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return "";
        }
    }

}
