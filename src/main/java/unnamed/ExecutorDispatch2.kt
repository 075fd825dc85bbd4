/*
 * Submits a DispatchTask carrying the owner and error to the owner's executor, tagged 0 for case 0
 * and 1 for any other index.
 */
package unnamed

import org.json.JSONException

class ExecutorDispatch2(val owner: ExecutorHolder, val error: JSONException, val caseIndex: Int) : Function0<Unit> {
    override operator fun invoke() {
        when (caseIndex) {
            0 -> owner.executor.execute(DispatchTask(owner, error, 0))
            else -> owner.executor.execute(DispatchTask(owner, error, 1))
        }
    }
}
