// Stand-in for Firebase Performance's custom trace (firebase-perf is not served): reports nowhere.
package com.google.firebase.perf.metrics;

public class Trace {
    private final String name;

    public Trace(String name) {
        this.name = name;
    }

    public void stop() {
    }
}
