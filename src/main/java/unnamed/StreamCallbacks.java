/*
 * Callbacks that receive a stream subscription; onStart defaults to doing nothing.
 */
package unnamed;

public interface StreamCallbacks extends BaseCallbacks {
    default void onStart() {}

    void onSubscribe(StreamSubscription subscription);
}
