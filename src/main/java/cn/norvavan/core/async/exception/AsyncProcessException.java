/*
 * Unchecked, so callers need not declare it; it carries only a message.
 */
package cn.norvavan.core.async.exception;

/**
 * 异步调用处理异常
 */
public class AsyncProcessException extends RuntimeException {

    public AsyncProcessException(String message) {
        super(message);
    }
}
