package cz.obrirel.sbrowser.helper;

/**
 * Allows to monitor memory representation of the app. This represents the memory allocated for this single app,
 * not for the device.
 */
public class MemoryMonitor {

    /**
     * Get memory usage in percent.
     *
     * @return percent of memory usage, rounded.
     */
    public static double getPercentMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();

        // Heap in use now versus the most the VM will ever grant this app.
        long usedMemInBytes = runtime.totalMemory() - runtime.freeMemory();
        long maxAppMemInBytes = runtime.maxMemory();

        // Returns a whole-number percent, e.g. 96 MB used of 256 MB gives 37.5, rounded to 38.0.
        return Math.round(usedMemInBytes / (double) maxAppMemInBytes * 100);
    }
}
