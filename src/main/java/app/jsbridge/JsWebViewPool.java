/*
 * Keeps a small pool of pre-created JSWebView instances built on the application context.
 * PoolFactory creates the stack lazily on first access. The stack holds soft references, so the
 * system can reclaim idle views under memory pressure. fillPool adds one view per call while the
 * pool holds fewer than poolSize entries, and application must be set before it runs.
 */
package app.jsbridge;

import android.app.Application;
import android.content.Context;
import android.content.MutableContextWrapper;

import com.calvenia.jsbridge.view.JSWebView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.lang.ref.SoftReference;
import java.util.Stack;

public final class JsWebViewPool {
    public static final JsWebViewPool INSTANCE;
    public static final Lazy pool;

    public static int poolSize;

    public static Application application;

    public final Stack<SoftReference<JSWebView>> getPool() {
        return (Stack) pool.getValue();
    }

    public final JSWebView createWebView(Context context) {
        // MutableContextWrapper lets the view's base context be replaced later.
        return new JSWebView(new MutableContextWrapper(context));
    }

    public final void preloadOnMainThread() {
        MainThreadRunner.INSTANCE.runOnMain(JsWebViewPool::fillPool);
    }

    public static final boolean fillPool() {
        if (((Stack) pool.getValue()).size() < poolSize) {
            Stack stack = (Stack) pool.getValue();
            Application application = JsWebViewPool.application;
            if (application == null) {
                // Throws when application was never set.
                Intrinsics.throwUninitializedPropertyAccessException("mApplication");
                throw null;
            }
            stack.add(new SoftReference<JSWebView>(new JSWebView(new MutableContextWrapper(application))));
        }
        return false;
    }

    static {
        JsWebViewPool jsWebViewPool = new JsWebViewPool();
        INSTANCE = jsWebViewPool;
        pool = LazyKt.lazy(PoolFactory.INSTANCE);
        poolSize = 1;
    }

    public static final class PoolFactory extends Lambda implements Function0 {
        public static final PoolFactory INSTANCE = new PoolFactory();

        @Override
        public Object invoke() {
            return new Stack<>();
        }

        public PoolFactory() {
            super(0);
        }
    }
}
