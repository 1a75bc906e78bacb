/*
 * Carries the reply to one async call back to the caller. It holds the instanceId of the call it
 * answers, and either a JSON return value or an exception flag with an error message. The client
 * looks up the call's callbacks by instanceId and picks the path by hasException.
 */
package cn.norvavan.core.async;

import java.io.Serializable;

public class AsyncReturnMessage implements Serializable {
    private static final long serialVersionUID = 8106963297158624280L;

    private String eid;  // 目标实例id
    private String instanceId; // 异步指令instance
    /**
     * JSON text that the caller decodes into the type registered with its success callback.
     */
    private String returnValue;
    /**
     * When true, errorMessage is used and returnValue is not decoded.
     */
    private boolean hasException;
    private String errorMessage;

    public String getEid() {
        return eid;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public boolean isHasException() {
        return hasException;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public void setHasException(boolean hasException) {
        this.hasException = hasException;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
