package com.evtevik.utilcode.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.evtevik.hulunote.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtilsTest extends AppTestBase {

    /**
     * Database tasks run one at a time in the order given (an earlier, slower task is never
     * overtaken), off the main thread; each result reaches its Consumer on the main thread, and a
     * task that throws hands nothing on and stops none of the tasks after it.
     */
    @Test
    public void dbTasksRunInOrderAndHandResultsToTheMainThread() throws Exception {
        List<Integer> ran = Collections.synchronizedList(new ArrayList<>());
        List<Integer> delivered = new ArrayList<>();
        AtomicInteger running = new AtomicInteger();
        AtomicBoolean overlapped = new AtomicBoolean();
        AtomicBoolean onMain = new AtomicBoolean();
        AtomicBoolean offMain = new AtomicBoolean(true);
        for (int i = 0; i < 5; i++) {
            int n = i;
            ThreadUtils.executeByDb(new Utils.Task<Integer>(result -> {
                onMain.set(Looper.myLooper() == Looper.getMainLooper());
                delivered.add(result);
            }) {
                @Override
                public Integer doInBackground() throws Throwable {
                    overlapped.compareAndSet(false, running.incrementAndGet() > 1);
                    offMain.compareAndSet(true, Looper.myLooper() != Looper.getMainLooper());
                    Thread.sleep((5 - n) * 20L);
                    ran.add(n);
                    running.decrementAndGet();
                    if (n == 2) {
                        throw new IllegalStateException("task 2 fails");
                    }
                    return n;
                }
            });
        }
        long deadline = System.currentTimeMillis() + 10_000;
        while (ran.size() < 5 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), ran);
        assertFalse("two database tasks ran at once", overlapped.get());
        assertTrue(offMain.get());
        // The main looper has not run yet, so no result has been handed on.
        assertTrue(delivered.isEmpty());

        waitFor("the results", () -> delivered.size() == 4);
        assertEquals(Arrays.asList(0, 1, 3, 4), delivered);
        assertTrue(onMain.get());
    }
}
