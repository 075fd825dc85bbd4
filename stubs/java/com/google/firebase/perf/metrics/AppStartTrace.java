// Stand-in for Firebase Performance's app start trace (firebase-perf is not served): only the fields the
// app's listeners touch (draw count, "started in background" flag, first-activity time).
package com.google.firebase.perf.metrics;

public class AppStartTrace {
    public Object X;
    public boolean M0;
    public int N0;
}
