/*
 * Checks both ways MainThreadRunner reaches the main looper: runOnMain runs a task in place on the
 * main thread but only queues it when called from another thread, and postIdleHandler waits for
 * the main queue to drain. Robolectric holds queued main-looper work until the test idles the
 * looper, which lets each test assert both before and after.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainThreadRunnerTest {

    @Test
    public void runOnMainRunsAtOnceOnMainAndPostsFromOtherThreads() throws InterruptedException {
        List<String> ran = new CopyOnWriteArrayList<>();
        MainThreadRunner.INSTANCE.runOnMain(() -> ran.add("main"));
        assertEquals(List.of("main"), ran);
        Thread worker = new Thread(() -> MainThreadRunner.INSTANCE.runOnMain(
                () -> ran.add(Looper.myLooper() == Looper.getMainLooper() ? "posted to main" : "elsewhere")));
        worker.start();
        worker.join();
        // The worker has already ended, yet its task still waits in the main queue; after idling,
        // its entry shows that it ran on the main looper.
        assertEquals(List.of("main"), ran);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("main", "posted to main"), ran);
    }

    @Test
    public void postIdleHandlerRunsOnceTheMainQueueIsIdle() {
        List<String> ran = new CopyOnWriteArrayList<>();
        MainThreadRunner.INSTANCE.postIdleHandler(() -> ran.add("idle") && false);
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("idle"), ran);
    }
}
