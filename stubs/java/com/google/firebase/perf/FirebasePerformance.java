// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf, not served):
// only the members the app calls; traces measure nothing.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public final class FirebasePerformance {
    private FirebasePerformance() {
    }

    public static Trace startTrace(String name) {
        return new Trace(name);
    }
}
