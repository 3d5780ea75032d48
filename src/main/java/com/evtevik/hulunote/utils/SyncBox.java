/*
 * Guards one value with a single-permit semaphore so only one caller at a time holds it. borrow
 * takes the permit and must be paired with giveBack, which stores the possibly new value and
 * releases the permit. replace and doInBorrow take, update and release within one call, and
 * doInBorrow releases even if the function throws. Every access method throws until a value comes
 * from the constructor or from initData, which may run only once.
 */
package com.evtevik.hulunote.utils;

import android.util.Log;

import java.util.concurrent.Semaphore;
import java.util.function.Function;

public class SyncBox<T> {
    private T data;
    private Semaphore lock;
    private boolean initialized;
    /**
     * Tag of the current holder, used only for the log line written when another caller arrives
     * while it is set.
     */
    private String borrowTag;
    public static final String TAG = "SyncBox";


    public SyncBox() {
        this.data = null;
        this.lock = new Semaphore(1);
        this.initialized = false;
    }

    public SyncBox(T data) {
        this.data = data;
        this.lock = new Semaphore(1);
        this.initialized = true;
    }

    public void initData(T data) {
        if(this.initialized) {
            throw new RuntimeException("SyncBox has initialized");
        }
        this.data = data;
        this.initialized = true;
    }

    public T borrow(String tag) {
        if(!this.initialized) {
            throw new RuntimeException("SyncBox has not initialized");
        }

        if(this.borrowTag != null) {
            Log.i(TAG, "current borrow tag is: " + tag + " last borrow tag is: " + this.borrowTag);
        }

        // Blocks until the permit is free and ignores thread interrupts. A borrow without a
        // matching giveBack keeps every later caller waiting.
        this.lock.acquireUninterruptibly();
        this.borrowTag = tag;
        return this.data;
    }

    /**
     * Must follow a borrow. Semaphore.release adds a permit even when none is held, so an unpaired
     * call would let two borrowers in at once.
     */
    public void giveBack(T data) {
        if(!this.initialized) {
            throw new RuntimeException("SyncBox has not initialized");
        }

        this.data = data;
        this.lock.release();
        this.borrowTag = null;
    }

    public void replace(T data, String tag) {
        if(!this.initialized) {
            throw new RuntimeException("SyncBox has not initialized");
        }
        if(this.borrowTag != null) {
            Log.i(TAG, "current borrow tag is: " + tag + " last borrow tag is: " + this.borrowTag);
        }
        this.lock.acquireUninterruptibly();
        this.borrowTag = tag;
        this.data = data;
        this.lock.release();
        this.borrowTag = null;
    }

    public void doInBorrow(Function<T, T> block, String tag) {
        if(!this.initialized) {
            throw new RuntimeException("SyncBox has not initialized");
        }
        if(this.borrowTag != null) {
            Log.i(TAG, "current borrow tag is: " + tag + " last borrow tag is: " + this.borrowTag);
        }
        this.lock.acquireUninterruptibly();

        try {
            // Whatever the function returns, null included, becomes the stored value.
            this.data = block.apply(this.data);
        } finally {
            this.lock.release();
        }
    }

    public boolean isInitialized() {
        return this.initialized;
    }
}
