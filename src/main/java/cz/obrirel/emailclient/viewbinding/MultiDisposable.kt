package cz.obrirel.emailclient.viewbinding

import unnamed.in2
import unnamed.mx2

class MultiDisposable(
	private val disposables: List<mx2>,
) : mx2 {

	/**
	 * Reports only the first disposable's job; an empty list throws here.
	 */
	override val job: in2
		get() = disposables.first().job

	override val isDisposed: Boolean
		get() = if (disposables.isEmpty()) true else disposables.all { it.isDisposed }

	override fun dispose() {
		disposables.forEach { it.dispose() }
	}

}
