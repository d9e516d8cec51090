package app.jsbridge;

import android.app.Application;
import android.content.Context;
import android.content.MutableContextWrapper;

import com.calvenia.jsbridge.view.JSWebView;

import i.Lazy;
import i.c0.c.Function0;
import i.c0.d.Intrinsics;
import i.c0.d.Lambda;
import i.i_2;

import java.lang.ref.SoftReference;
import java.util.Stack;

/**
 * Holds preloaded JSWebViews as soft references, so the garbage collector may clear an entry;
 * check get() before use.
 */
public final class JsWebViewPool {
    public static final JsWebViewPool INSTANCE;
    public static final Lazy pool;

    public static int poolSize;

    public static Application application;

    public final Stack<SoftReference<JSWebView>> getPool() {
        return (Stack) pool.getValue();
    }

    public final JSWebView createWebView(Context mContext) {
        // The MutableContextWrapper lets the view's base context be swapped later.
        return new JSWebView(new MutableContextWrapper(mContext), null, 2, null);
    }

    public final void preloadOnMainThread() {
        MainThreadRunner.INSTANCE.runOnMain(JsWebViewPool::fillPool);
    }

    /**
     * Adds at most one view per call and only while the pool is below poolSize; always returns
     * false.
     */
    public static final boolean fillPool() {
        if (((Stack) pool.getValue()).size() < poolSize) {
            Stack stack = (Stack) pool.getValue();
            Application application = JsWebViewPool.application;
            // application must be set first; otherwise this throws a NullPointerException.
            if (application == null) {
                Intrinsics.e("mApplication");
                throw null;
            }
            stack.add(new SoftReference<JSWebView>(new JSWebView(new MutableContextWrapper(application), null, 2, null)));
        }
        return false;
    }

    static {
        JsWebViewPool jsWebViewPool = new JsWebViewPool();
        INSTANCE = jsWebViewPool;
        pool = i_2.a(PoolFactory.INSTANCE);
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
