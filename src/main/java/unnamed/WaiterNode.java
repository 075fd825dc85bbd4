package unnamed;

/**
 * A linked node holding a waiting thread.
 */
public final class WaiterNode {
    public static final WaiterNode EMPTY = new WaiterNode(0);

    public volatile Thread waiter;
    public volatile WaiterNode next;

    public WaiterNode() {
        FutureCore.ATOMIC.putThread(this, Thread.currentThread());
    }

    public WaiterNode(int unused) {}
}
