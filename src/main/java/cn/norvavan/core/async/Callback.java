/*
 * Receives the outcome of an async call: onDone chooses onSuccess or onError by the status's
 * success flag. The default onError throws AsyncProcessException with the status message.
 */
package cn.norvavan.core.async;

import cn.norvavan.core.async.exception.AsyncProcessException;

/**
 * 回调
 */
@FunctionalInterface
public interface Callback<R> {
    void onSuccess(AsyncResult<R> status, R result);

    default void onError(AsyncResult<R> status, R result) {
        throw new AsyncProcessException(status.getMessage());
    }

    default void onDone(AsyncResult<R> status, R result) {
        if (status.isSuccess()) {
            onSuccess(status, result);
        } else {
            onError(status, result);
        }
    }

}
