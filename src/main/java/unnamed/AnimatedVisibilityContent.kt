/*
 * Body of a three-argument lambda that casts its arguments to a visibility scope, a composer and
 * an int flag word, then either runs its content or calls the composer's R. When it runs, the
 * results of the composer's f and h calls on provider, key and params decide whether a new
 * ErrorScope is built and passed to i0. That callback is attached to the scope, and the scope's
 * transition is recorded under key in params.states. Finally a ScopeHolder, built only when L
 * returns EMPTY, is passed together with key to content.
 */
package unnamed

class AnimatedVisibilityContent(
    val provider: ProviderRef,
    val key: Any?,
    val params: LoadParams,
    val content: ResolverRef
) : ComposeLambdaBase(3), Alignment {
    override fun invoke(scopeArg: Any?, composerArg: Any?, flagsArg: Any?): Any? {
        val scope = scopeArg as VisibilityContentScope
        val composerApi = composerArg as ComposerApi
        var intValue = (flagsArg as Number).toInt()
        // When no bit of mask 6 is set, 4 or 2 is ORed into the flags depending on the result for
        // the scope; bit 8 chooses whether f or h supplies that result.
        if (intValue and 6 == 0) {
            intValue = intValue or
                    if (if (intValue and 8 == 0) {
                            (composerApi as ComposerImpl).f(scope)
                        } else {
                            (composerApi as ComposerImpl).h(scope)
                        }
                    ) 4 else 2
        }
        // changed is false only when the masked bits equal 18 exactly; for example flags 0x12 give
        // false, while 0x14 masks to 16 and gives true.
        val changed = (intValue and 0x13) != 18
        val force = intValue and 1
        val composer = composerApi as ComposerImpl
        if (composer.O(force, changed)) {
            val provider = this.provider
            val providerChanged = composer.f(provider)
            val key = this.key
            val keyChanged = providerChanged or composer.h(key)
            val params = this.params
            val anyChanged = keyChanged or composer.h(params)
            var onVisible = composer.L()
            val empty = ComposerSentinels.EMPTY
            // A new ErrorScope is built when any of the three calls returned true or L returned
            // the EMPTY sentinel; otherwise the object L returned is attached as is.
            if (anyChanged || onVisible === empty) {
                onVisible = ErrorScope(provider, key, params, 0)
                composer.i0(onVisible)
            }
            @Suppress("UNCHECKED_CAST")
            VisibilityModifiers.attach(scope, onVisible as Function1<Any?, Any?>, composer)
            val states = params.states
            // This entry is overwritten on every pass through this branch, and the cast requires
            // scope to also be a VisibilityScopeState.
            states.put(key, (scope as VisibilityScopeState).transition)
            var holder = composer.L()
            if (holder === empty) {
                holder = ScopeHolder(scope)
                composer.i0(holder)
            }
            val scopeHolder = holder as ScopeHolder
            this.content.invoke(scopeHolder, key, composer, 0)
        } else {
            composer.R()
        }
        return Unit
    }
}
