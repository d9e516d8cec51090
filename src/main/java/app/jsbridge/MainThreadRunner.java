/*
 * Dispatches work to the Android main thread through one lazily created main-looper Handler,
 * running it at once or queueing it, and can defer an IdleHandler until the main queue is idle.
 */
package app.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class MainThreadRunner {
    public static final MainThreadRunner INSTANCE = new MainThreadRunner();

    public static final Lazy mainHandler = LazyKt.lazy(MainHandlerFactory.INSTANCE);

    // 主线程执行Runnable，在已经为主线程的场景下则直接执行
    public final void runOnMain(Runnable runnable) {
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        // On the main thread the runnable finishes before runOnMain returns; from any other thread
        // it runs later, in post order.
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            runnable.run();
        } else {
            ((Handler) mainHandler.getValue()).post(runnable);
        }
    }

    // post给主线程，在主线程的消息队列中注册IdleHandler，待队列空闲时执行
    public final void postIdleHandler(MessageQueue.IdleHandler handler) {
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        ((Handler) mainHandler.getValue()).post(() -> addIdleHandler(handler));
    }

    public static final void addIdleHandler(MessageQueue.IdleHandler handler) {
        Intrinsics.checkParameterIsNotNull(handler, "$handler");
        Looper.myQueue().addIdleHandler(handler);
    }
}
