package com.evtevik.hulunote.service.transformers;

/**
 * One step of a transformer loop: ok is true when nothing was left to replace and the loop stops.
 */
public class TransformResult<T> {
    private T result;
    private boolean ok;

    public TransformResult(T result, boolean ok) {
        this.result = result;
        this.ok = ok;
    }

    public TransformResult<T> resetWith(T result, boolean ok) {
        this.result = result;
        this.ok = ok;
        return this;
    }

    public T getResult() {
        return result;
    }

    public boolean isOk() {
        return ok;
    }
}
