/*
 * Pairs a Runnable with a name: of returns an instance whose run calls the given runnable and
 * whose getName returns the given name.
 */
package com.evtevik.hulunote.utils;

public interface NamedRunnable extends Runnable {
    String getName();

    static NamedRunnable of(String name, Runnable runnable) {
        return new NamedRunnable() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public void run() {
                runnable.run();
            }
        };
    }
}
