package unnamed

class ExecutorFailureTask(
    val owner: ExecutorHost,
    val error: Throwable,
    val mode: Int,
) : () -> Unit {
    // Hands the failure to the owner's executor; the mode picks the dispatch variant
    override fun invoke() {
        when (mode) {
            // Mode 0 dispatches with flag 1; any other mode dispatches with flag 0.
            0 -> owner.executor.execute(FailureDispatch(owner, error, 1))
            else -> owner.executor.execute(FailureDispatch(owner, error, 0))
        }
    }
}
