// Stand-in for Play services' Task (Play services is not on this machine): a result that completes once; listeners are called on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    // the application the task was started in; a listener is not called in another one (a new test's)
    private final Application application = ActivityThread.currentApplication();
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized TResult getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (exception != null) throw new RuntimeExecutionException(exception);
        return result;
    }

    public synchronized <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception);
        if (exception != null) throw new RuntimeExecutionException(exception);
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(null, listener);
    }

    // The listener is dropped when the activity is gone by the time the task completes.
    public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
        Runnable call = () -> {
            ActivityThread thread = ActivityThread.currentActivityThread(); // none while the next test sets up
            if (thread == null || application != thread.getApplication()) return;
            if (activity == null || !activity.isDestroyed()) listener.onComplete(this);
        };
        synchronized (this) {
            if (!complete) {
                waiting.add(call);
                return this;
            }
        }
        handler.post(call);
        return this;
    }

    synchronized boolean finish(TResult result, Exception exception) {
        if (complete) return false;
        this.complete = true;
        this.result = result;
        this.exception = exception;
        for (Runnable call : waiting) handler.post(call);
        waiting.clear();
        return true;
    }
}
