/*
 * An immutable pair of values of any types, set once in the constructor and read by getters.
 */
package com.evtevik.hulunote.utils.structure;

public class Tuple2<A, B> {
    private final A first;
    private final B second;

    public Tuple2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
