/*
 * Runs one composition pass for the content tied to `key`, or skips the pass when the runtime says
 * nothing needs composing. It builds or reuses six slot values in a fixed order: the transform
 * spec, the exit spec, the visibility modifier, the measure lambda, the key matcher and the exit
 * lambda. Each slot is read with cachedValue and written with storeValue when it is empty or its
 * input changed. The results, plus a nested ContentBody lambda, go to ContentHost.render.
 */
package unnamed

// Composable body that shows the content for `key` with its enter/exit transforms.
class ComposeStateLambda(
    @JvmField val store: StateScopeHolder,
    @JvmField val key: Any?,
    @JvmField val loader: Function1<ContentSource, ContentTransformSpec>,
    @JvmField val source: ContentSource,
    @JvmField val provider: ProviderRef,
    @JvmField val resolver: ResolverRef,
) : ArityLambda(2), Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as ComposerScope
        val changed = (changedArg as Number).toInt()
        val runtime = composer as ComposerRuntime
        // The second argument is false only when the low two bits of `changed` equal 2. For
        // example, changed = 2 gives shouldCompose(0, false), and changed = 3 gives
        // shouldCompose(1, true).
        if (runtime.shouldCompose(changed and 1, (changed and 3) != 2)) {
            val empty = SlotMarkers.empty
            var cachedSpec = runtime.cachedValue()
            if (cachedSpec === empty) {
                // The loader runs only when this slot is empty, so the spec is computed once and
                // reused on later passes.
                cachedSpec = loader.invoke(source)
                runtime.storeValue(cachedSpec)
            }
            val transformSpec = cachedSpec as ContentTransformSpec
            val segment = store.segment()
            val currentKey = store.currentKey
            val segmentKey = segment.targetKey()
            // The argument is whether the segment's target key equals this key. The slot below is
            // rebuilt when that flag reports a change.
            val isTargetChanged = runtime.changedFlag(segmentKey == key)
            var cachedExit = runtime.cachedValue()
            if (isTargetChanged || cachedExit === empty) {
                // When this key is the segment's target, no exit spec is used. Otherwise the
                // loader is invoked again and only its exitSpec is kept.
                cachedExit = if (store.segment().targetKey() == key) ExitSpec.none else loader.invoke(source).exitSpec
                runtime.storeValue(cachedExit)
            }
            val exitSpec = cachedExit as ExitSpec
            var cachedVisibility = runtime.cachedValue()
            if (cachedVisibility === empty) {
                cachedVisibility = VisibilityModifier(key == currentKey.value)
                runtime.storeValue(cachedVisibility)
            }
            val visibilityModifier = cachedVisibility as VisibilityModifier
            val placement = transformSpec.placement
            val isSpecChanged = runtime.changed(transformSpec)
            var cachedMeasure = runtime.cachedValue()
            // The measure lambda is rebuilt only when the transform spec changes or the slot is
            // empty.
            if (isSpecChanged || cachedMeasure === empty) {
                cachedMeasure = TransformSizeLambda(transformSpec, 1)
                runtime.storeValue(cachedMeasure)
            }
            val layoutModifier = ModifierFactories.layoutWith(ModifierRoot.empty, cachedMeasure as LayoutMeasure)
            // This is recomputed on every pass, so the stored modifier tracks whether the current
            // key still matches.
            val isVisible = key == currentKey.value
            visibilityModifier.visible.value = isVisible
            val modifier = layoutModifier.then(visibilityModifier)
            val isKeyChanged = runtime.changed(key)
            var cachedMatcher = runtime.cachedValue()
            // The matcher is recreated only when `key` changes, so render gets the same instance
            // while the key is stable.
            if (isKeyChanged || cachedMatcher === empty) {
                cachedMatcher = KeyMatcher(key, 0)
                runtime.storeValue(cachedMatcher)
            }
            val keyMatcher = cachedMatcher as Function1<Any?, Any?>
            val isExitChanged = runtime.changedInstance(exitSpec)
            var cachedExitLambda = runtime.cachedValue()
            // The check uses instance identity, so a new ExitSpec object rebuilds the lambda even
            // if it is equal to the old one.
            if (isExitChanged || cachedExitLambda === empty) {
                cachedExitLambda = ExitSpecLambda(exitSpec, 3)
                runtime.storeValue(cachedExitLambda)
            }
            ContentHost.render(
                store,
                keyMatcher,
                modifier,
                placement,
                exitSpec,
                cachedExitLambda as Function2<Any?, Any?, Any?>,
                ComposableLambdas.create(-143346359, ContentBody(provider, key, source, resolver), runtime),
                runtime,
                12582912,
            )
        } else {
            // When shouldCompose is false, no slot is read or written and render is not called.
            runtime.skipGroup()
        }
        return Unit
    }
}
