// Stand-in for Play services' RuntimeExecutionException (Play services is not on this machine): wraps the failure of a Task read with getResult().
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
