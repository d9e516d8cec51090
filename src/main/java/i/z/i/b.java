package i.z.i;

import i.Unit;
import i.c0.c.p;
import i.z.Continuation;

public final class b extends d_2 {
    /**
     * Forwards the block, receiver and completion to c.a unchanged; this class adds no logic.
     */
    public static <R, T> Continuation<Unit> a(p<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion) {
        return c.a(block, receiver, completion);
    }

    public static <T> Continuation<T> a(Continuation<? super T> continuation) {
        return c.a(continuation);
    }

    public static Object a() {
        return d_2.a();
    }
}
