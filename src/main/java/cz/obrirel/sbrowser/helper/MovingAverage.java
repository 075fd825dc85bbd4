/*
 * Keeps a running total of the last maxSize values, dropping and subtracting the oldest once the
 * queue grows past maxSize. Example, size 3: adding 1, 2, 3, 4 leaves total 9 and average 3.
 */
package cz.obrirel.sbrowser.helper;

import java.util.LinkedList;

/**
 * Helper class for calculating moving average over requested amount of elements.
 */
public class MovingAverage {
    private final int maxSize;
    private float total = 0f;
    private LinkedList<Float> queue = new LinkedList<>();

    public MovingAverage(int size) {
        this.maxSize = size;
    }

    public void add(float num) {
        total += num;
        queue.addFirst(num);

        if (queue.size() > maxSize) {
            total -= queue.removeLast();
        }
    }

    public void clear() {
        total = 0f;
        queue.clear();
    }

    public float getAverage() {
        if (queue.isEmpty()) {
            return 0f;
        } else {
            return total / queue.size();
        }
    }
}
