package unnamed

/** Runs one of the owner's tasks, chosen by [kind], on the owner's executor. */
class ExecuteOnExecutor(
    @JvmField val owner: ExecutorClient,
    @JvmField val kind: Int
) : Function0<Unit> {
    /**
     * Kind 0 runs task 0; every other kind runs task 1.
     */
    override fun invoke(): Unit = when (kind) {
        0 -> owner.executor.execute(ExecutorTask(owner, 0))
        else -> owner.executor.execute(ExecutorTask(owner, 1))
    }
}
