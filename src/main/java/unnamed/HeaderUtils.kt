/*
 * Builds and provides a saveable child scoped state, merges cached and network HTTP header blocks,
 * tests whether a header name is end-to-end, and maps the type parameters of a type alias to their
 * arguments. RenderContent reads the current scoped state from StateLocals, keeps a remembered
 * SavedScopedState that points back to it, and then builds a ChildScopedState from both. It
 * provides that child state to the content of rightAligned. mergeHeaders uses isEndToEndHeader to
 * choose which cached headers survive and which network headers are added.
 */
package unnamed

/**
 * Provides a saveable child state, keyed on the current outer state, to the content of [rightAligned].
 */
fun RenderContent(rightAligned: ContentTheme, composer: UiComposer, changed: Int) {
    val composerImpl = composer as UiComposerImpl
    composerImpl.startRestartGroup(-709502251)
    // The body runs only when shouldExecute accepts the change bits; otherwise skipToGroupEnd is
    // called instead.
    if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
        val localState = StateLocals.localState
        val currentState = composerImpl.consume(localState) as ScopedState
        composerImpl.startReplaceGroup(1967007413)
        val noInputs = arrayOf<Any?>()
        var factory = composerImpl.rememberedValue()
        val empty = ComposerSlots.EMPTY
        // EMPTY marks a slot with nothing remembered yet, so the factory is created only on the
        // first pass.
        if (factory === empty) {
            factory = StateFactories(28)
            composerImpl.updateRememberedValue(factory)
        }
        val savedState = SaveableStates.rememberSaveable(
            noInputs,
            SavedScopedState.SAVER,
            factory as () -> Any?,
            composerImpl,
            384,
        ) as SavedScopedState
        // This is reassigned on every executed pass, so a saved state restored from the SAVER
        // still points at the outer state that is current now.
        savedState.outerState = composerImpl.consume(localState) as ScopedState
        composerImpl.endGroup(false)

        val inputs = arrayOf<Any?>(currentState)
        val saver = StateSavers(26, SaveFunctions(15), RestoreFunctions(23, currentState, savedState))
        // The non-short-circuit or makes sure both changedInstance calls run on every pass.
        val inputsChanged = composerImpl.changedInstance(currentState) or composerImpl.changedInstance(savedState)
        var init = composerImpl.rememberedValue()
        // Recreate the initializer whenever either state instance changes
        if (inputsChanged || init === empty) {
            init = StateInitializers(9, currentState, savedState)
            composerImpl.updateRememberedValue(init)
        }
        val childState = SaveableStates.rememberSaveable(
            inputs,
            saver,
            init as () -> Any?,
            composerImpl,
            0,
        ) as ChildScopedState
        LocalProviders.provide(
            localState.provides(childState),
            ComposableLambdas.composableLambda(-412824043, ContentBlocks(15, rightAligned, childState), composerImpl),
            composerImpl,
            56,
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
    val scope = composerImpl.endRestartGroup()
    // A restart scope is present only when the composer returns one; it is given a block built
    // from the same rightAligned and changed values.
    if (scope != null) {
        scope.updateBlock = RestartBlocks(rightAligned, changed, 3)
    }
}

/**
 * Cached headers are added first and network headers after them. Example: cache has Content-Type
 * text/html and ETag a, and network has ETag b and Content-Type text/plain. This gives
 * Content-Type text/html, then ETag b.
 */
fun mergeHeaders(cacheResponse: HeaderBlock, networkResponse: HeaderBlock): HeaderBlock {
    val result = HeaderBlockBuilder(1)
    
    // Process cached response headers
    for (i in 0 until cacheResponse.size()) {
        val fieldName = cacheResponse.name(i)
        val value = cacheResponse.value(i)
        
        // Drop 1xx warnings; keep content headers, hop-by-hop headers and headers the network response lacks
        if ((!"Warning".equals(fieldName, ignoreCase = true) || !value.startsWith("1", false)) &&
            ("Content-Length".equals(fieldName, ignoreCase = true) ||
            "Content-Encoding".equals(fieldName, ignoreCase = true) ||
            "Content-Type".equals(fieldName, ignoreCase = true) ||
            !isEndToEndHeader(fieldName) ||
            networkResponse.get(fieldName) == null)) {
            
            // A Warning whose value starts with "1", such as "110 stale", is dropped, while "299
            // misc" is kept if the other tests pass.
            result.add(fieldName, value)
        }
    }
    
    // Process network response headers
    for (i in 0 until networkResponse.size()) {
        val fieldName = networkResponse.name(i)
        // Network content headers never replace the cached ones, and hop-by-hop network headers
        // are never added.
        if (!"Content-Length".equals(fieldName, ignoreCase = true) &&
            !"Content-Encoding".equals(fieldName, ignoreCase = true) &&
            !"Content-Type".equals(fieldName, ignoreCase = true) &&
            isEndToEndHeader(fieldName)) {
            
            result.add(fieldName, networkResponse.value(i))
        }
    }
    
    return result.build()
}

fun isEndToEndHeader(headerName: String): Boolean {
    // The match ignores case and covers eight names; any other name, including an empty one,
    // counts as end-to-end.
    return !"Connection".equals(headerName, ignoreCase = true) &&
           !"Keep-Alive".equals(headerName, ignoreCase = true) &&
           !"Proxy-Authenticate".equals(headerName, ignoreCase = true) &&
           !"Proxy-Authorization".equals(headerName, ignoreCase = true) &&
           !"TE".equals(headerName, ignoreCase = true) &&
           !"Trailers".equals(headerName, ignoreCase = true) &&
           !"Transfer-Encoding".equals(headerName, ignoreCase = true) &&
           !"Upgrade".equals(headerName, ignoreCase = true)
}

fun expandTypeAlias(
    parent: AliasExpansion?,
    typeAliasDescriptor: AliasDescriptor,
    arguments: List<*>,
): AliasExpansion {
    // Build a map of typeParameter to argument
    val map =
        (typeAliasDescriptor as AliasDescriptorImpl).typeConstructor.parameters
            .map { it.original() }
            .zip(arguments)
            .toMap()

    return AliasExpansion(parent, typeAliasDescriptor, arguments, map)
}
