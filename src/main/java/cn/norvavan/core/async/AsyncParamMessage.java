/*
 * Carries one async call request from caller to service. It holds the caller's instance id, the
 * call's instanceId, the target service and method names, and the arguments as one JSON string.
 * The reply echoes instanceId back so the caller can match it.
 */
package cn.norvavan.core.async;

import java.io.Serializable;

public class AsyncParamMessage implements Serializable {
    private static final long serialVersionUID = -5277322553039584612L;

    private String cid;  // 调用方instance
    private String instanceId; // 指令instance
    private String target;
    private String method;
    /**
     * The caller's argument array, encoded as a JSON string by the sender.
     */
    private String params;

    public String getCid() {
        return cid;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getTarget() {
        return target;
    }

    public String getMethod() {
        return method;
    }

    public String getParams() {
        return params;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
