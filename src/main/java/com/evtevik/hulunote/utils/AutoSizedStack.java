/*
 * Bounded last-in, first-out stack that drops its oldest item once the limit is reached; the
 * no-argument constructor sets that limit to 20.
 */
package com.evtevik.hulunote.utils;

import java.util.LinkedList;

public class AutoSizedStack<T> {

    private int capacity;

    private LinkedList<T> internalList;

    public AutoSizedStack(int maxSize) {
        capacity = maxSize;
        internalList = new LinkedList<>();
    }

    public AutoSizedStack() {
        this(20);
    }

    public T push(T elem) {
        // New items go to the head, so the tail holds the oldest: with capacity 3 holding C, B, A,
        // pushing D drops A.
        if (internalList.size() >= capacity) {
            // FIFO
            internalList.removeLast();
        }
        internalList.push(elem);
        return elem;
    }

    public synchronized T pop() {
        return internalList.pop();
    }

    public synchronized T peek() {
        return internalList.peek();
    }

    public boolean isEmpty() {
        return internalList.isEmpty();
    }

    public void clear() {
        internalList.clear();
    }
}
