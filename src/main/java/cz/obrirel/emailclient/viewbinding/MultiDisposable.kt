/*
 * Disposable that groups several Coil requests, so loadMultiple's two loads are cancelled
 * together.
 */
package cz.obrirel.emailclient.viewbinding

import coil3.request.Disposable
import coil3.request.ImageResult
import kotlinx.coroutines.Deferred

class MultiDisposable(
	private val disposables: List<Disposable>,
) : Disposable {

	/**
	 * Exposes only the first request's job, which in loadMultiple is the main image.
	 */
	override val job: Deferred<ImageResult>
		get() = disposables.first().job

	override val isDisposed: Boolean
		get() = if (disposables.isEmpty()) true else disposables.all { it.isDisposed }

	override fun dispose() {
		disposables.forEach { it.dispose() }
	}

}
