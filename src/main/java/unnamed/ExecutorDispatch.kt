package unnamed

import androidx.credentials.exceptions.CreateCredentialException

// Posts the error task on the owner's executor; kind picks the task variant
class ExecutorDispatch(
    val owner: CredentialCreationHandler,
    val exception: CreateCredentialException,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // Kind 0 posts task variant 2. Every other kind, not only 1, posts variant 0.
        when (kind) {
            0 -> owner.executor.execute(CredentialErrorTask(owner, exception, 2))
            else -> owner.executor.execute(CredentialErrorTask(owner, exception, 0))
        }
    }
}
