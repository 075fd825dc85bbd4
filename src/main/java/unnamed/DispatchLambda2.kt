/*
 * Runs one of many zero-argument actions, chosen by kind and applied to the single captured
 * target, which each branch casts to the type it expects. Some branches perform a side effect and
 * return Unit, and the others build and return a value such as a message string, a coroutine
 * context, a navigation controller or an ordering of child elements. A kind paired with a target
 * of the wrong type fails at that branch's cast, and every kind above 27 reaches the final
 * child-ordering branch. The navigation branch depends on a strict order of setup steps, and the
 * ordering branch returns null when no constraints are present.
 */
package unnamed

import android.os.Trace
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import androidx.navigation.fragment.NavHostFragment
import cz.obrirel.podcast.R

/**
 * Merged lambda implementations. Each instance stores the lambda code as an integer
 * field together with the captured receiver in [target].
 */
class DispatchLambda2(val target: Any?, val kind: Int) : ComposeLambdaBase(0), Function0<Any?> {
    /**
     * Each call reads target and kind again and caches nothing, so branches that allocate, such as
     * 13, 14 or 24, produce a new object on every invocation.
     */
    override fun invoke(): Any? =
        when (kind) {
            0 -> {
                // Cancels the holder's scope with a null cause, then yields Unit.
                Cancellation.cancel((target as ScopeHolder).scope, null)
                Unit
            }

            // The empty block evaluates to Unit, so invoking this kind has no effect.
            1 -> {}

            2 -> {
                // True only when both the current phase and the target phase's value are PostExit;
                // if the current phase is PostExit but the target holds any other phase, the
                // result is false.
                val the = target as StateScopeHolder
                (the.currentPhase() == ExitPhase.PostExit && the.targetPhase.value == ExitPhase.PostExit)
            }

            // The depth is read when the function is invoked, so the message reports the writer's
            // depth at that moment.
            3 -> {
                "Closing a dom writer but not all elements were closed (depth:${(target as DomWriter).depth})"
            }

            4 -> {
                (target as ScopeCloser).closeAll()
                Unit
            }

            // Returns the wrapped value unchanged.
            5 -> {
                (target as Wrapper).value
            }

            6 -> {
                // The context is built from a root job created with a null argument, extended with
                // a merged element, the client's dispatcher and a fixed name label.
                RootJob(null).plus(MergedContextElement(ContextKey.instance, 0))
                    .plus(((target as ClientSource) as ClientConfig).dispatcher.value as DispatcherContext)
                    .plus(CoroutineLabel("ktor-okhttp-context"))
            }

            // The service is looked up from the host view's context on each call, and the cast
            // throws if the lookup yields null.
            7 -> {
                ((target as ImeHost).view as View).context.getSystemService("input_method") as InputMethodManager
            }

            // Returns the target itself; only the cast checks it.
            8 -> {
                (target as SuppliedInstance)
            }

            9 -> {
                // Both passes are marked savable, and a null secondary pass is skipped by the safe
                // call.
                with((target as NavigationOwner).delegate) {
                    primaryPass.savable = true
                    secondaryPass?.savable = true
                }
                Unit
            }

            10 -> {
                with(target as TrackedScope) {
                    // Invalidation is skipped while paused, and a null callback is ignored.
                    if (!paused.value) {
                        callback?.invalidate()
                    }
                }
                Unit
            }

            11 -> {
                with((target as ValuesStoreOwner).holder.store as ValuesStore) {
                    // A released store is left untouched. Entering twice is reported, but if the
                    // report returns, onEnter still runs again and entered stays true.
                    if (!released) {
                        if (entered) {
                            Errors.report("ManagedValuesStore tried to enter composition twice. Did you attempt to install the same store multiple times or into two compositions?")
                        }
                        onEnter()
                        entered = true
                    }
                }
                Unit
            }

            12 -> {
                // Builds a new holder from the controller's context and navigator provider.
                with(target as AppNavController) { NavGraphHolder(context, navigatorProvider) }
            }

            13 -> {
                // The target must be a String; it becomes the first argument, and the other two
                // are null.
                DeepLinkSpec(target as String, null, null)
            }

            14 -> {
                // Builds a controller for the fragment, attaches it to the fragment's lifecycle
                // and view-model store, registers two navigators, restores saved state and sets
                // the graph last. setGraph comes last because the view-model switch below is
                // refused once the back queue holds entries.
                with(target as NavHostFragment) {
                    // Fails before any setup when the fragment is not attached, because this
                    // context is used both for the controller and as the class loader source for
                    // restored state.
                    val hostContext = context
                        ?: throw IllegalStateException("NavController cannot be created before the fragment is attached")
                    val ii = AppNavController(hostContext)
                    // Moves the lifecycle observer from any previous owner to this fragment, so
                    // only one lifecycle drives the controller.
                    if (this != ii.lifecycleOwner) {
                        ii.lifecycleOwner?.lifecycle?.removeObserver(ii.lifecycleObserver)
                        ii.lifecycleOwner = this
                        lifecycle.addObserver(ii.lifecycleObserver)
                    }
                    val store = viewModelStore
                    val currentViewModel = ii.viewModel
                    // Fetches the view model from the fragment's store under a default key made
                    // from the canonical class name; a mismatch with the controller's current
                    // model switches the controller to the model from this store.
                    val provider = ModelProvider(store, BackStackViewModel.factory, EmptyCreationExtras.instance)
                    val modelClass = BackStackViewModel::class
                    val modelName = ClassNames.canonicalNameOf(modelClass)
                        ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                    if (currentViewModel != provider.getModel(
                            modelClass,
                            "androidx.lifecycle.ViewModelProvider.DefaultKey:" + modelName
                        ) as BackStackViewModel
                    ) {
                        // A store switch is only allowed while the back queue is empty; otherwise
                        // this throws.
                        if (!ii.backQueue.isEmpty()) {
                            throw IllegalStateException("ViewModelStore should be set before setGraph call")
                        }
                        val provider2 = ModelProvider(store, BackStackViewModel.factory, EmptyCreationExtras.instance)
                        val modelClass2 = BackStackViewModel::class
                        val modelName2 = ClassNames.canonicalNameOf(modelClass2)
                            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                        ii.viewModel = provider2.getModel(
                            modelClass2,
                            "androidx.lifecycle.ViewModelProvider.DefaultKey:" + modelName2
                        ) as BackStackViewModel
                    }
                    val context = requireContext()
                    val fm = childFragmentManager
                    val window = FragmentDialogNavigator(context, fm)
                    val mapper = ii.navigatorProvider
                    // The dialog navigator is registered before the container navigator.
                    mapper.register(window)
                    val context2 = requireContext()
                    val fm2 = childFragmentManager
                    // An id of 0 or -1 falls back to the container resource id, so a fragment
                    // without its own id still gets a container.
                    val vId = if (id == 0 || id == -1) R.id.nav_host_fragment_container else id
                    mapper.register(ContainerFragmentNavigator(context2, fm2, vId))
                    // Reading restored state consumes it, so a second read of this key during the
                    // same restore yields nothing.
                    val navState = savedStateRegistry.consumeRestoredStateForKey("android-support-nav:fragment:navControllerState")
                    if (navState != null) {
                        // The class loader is set before any parcelables are read, so the saved
                        // back-stack entries can be unparceled with the app's classes.
                        navState.classLoader = hostContext.classLoader
                        ii.navigatorStateToRestore = navState.getBundle("android-support-nav:controller:navigatorState")
                        ii.backStackToRestore = navState.getParcelableArray("android-support-nav:controller:backStack")
                        val backStackStates = ii.backStackStates
                        // Clears the states before refilling them, so no entries from an earlier
                        // restore survive.
                        backStackStates.clear()
                        val destIds = navState.getIntArray("android-support-nav:controller:backStackDestIds")
                        val backStackIds = navState.getStringArrayList("android-support-nav:controller:backStackIds")
                        // Ids are paired by position: with destIds [5, 9] and backStackIds ["a",
                        // "b"], 5 maps to "a" and 9 to "b". Both lists must be present, and a
                        // destIds array longer than backStackIds makes the lookup throw.
                        if (destIds != null && backStackIds != null) {
                            var i = 0
                            for (destId in destIds) {
                                ii.backStackMap.put(destId, backStackIds[i])
                                i++
                            }
                        }
                        val backstackStateIds = navState.getStringArrayList("android-support-nav:controller:backStackStates")
                        if (backstackStateIds != null) {
                            // Each saved state id has its own array under the prefix key plus that
                            // id. Missing arrays are skipped, and each array that is found is
                            // copied in order into a deque sized to the array's length.
                            for (stateId in backstackStateIds) {
                                val elem = navState.getParcelableArray("android-support-nav:controller:backStackStates:" + stateId)
                                if (elem != null) {
                                    val states = DequeBuffer<BackStackEntryState>(elem.size)
                                    val iterator = elem.iterator()
                                    while (iterator.hasNext()) {
                                        val parcelable = iterator.next()
                                        states.addLast(parcelable as BackStackEntryState)
                                    }
                                    backStackStates.put(stateId, states)
                                }
                            }
                        }
                        ii.deepLinkHandled = navState.getBoolean("android-support-nav:controller:deepLinkHandled")
                    }
                    // The provider is registered under the same key that was just consumed, so the
                    // next save writes what this block reads.
                    savedStateRegistry.registerSavedStateProvider("android-support-nav:fragment:navControllerState", SavedStateHook(ii, 3))
                    savedStateRegistry.consumeRestoredStateForKey("android-support-nav:fragment:graphId")
                        ?.let {
                            // A restored graph id overwrites the field before the provider for
                            // that key is registered.
                            graphId = it.getInt("android-support-nav:fragment:graphId")
                        }
                    savedStateRegistry.registerSavedStateProvider("android-support-nav:fragment:graphId", SavedStateHook(this, 4))
                    // A non-zero graph id from the field or from restored state wins and is set
                    // with no start arguments. Only when it is zero are the fragment arguments
                    // read, and a zero id there leaves the controller without a graph.
                    if (graphId != 0) {
                        ii.setGraph(((ii.navInflater.value as NavGraphHolder).load(graphId)), null)
                    } else {
                        val args = arguments
                        val graphId = args?.getInt("android-support-nav:fragment:graphId") ?: 0
                        val startDestinationArgs = args?.getBundle("android-support-nav:fragment:startDestinationArgs")
                        if (graphId != 0) {
                            ii.setGraph(((ii.navInflater.value as NavGraphHolder).load(graphId)), startDestinationArgs)
                        }
                    }
                    ii
                }
            }

            15 -> {
                (target as ScopeHolder2).scope as ScopeContext
            }

            16 -> {
                (target as ValueFactory).create()
            }

            17 -> {
                // Returns the IO scheduler limited to a parallelism of 4.
                IoScheduler.instance.withParallelism(4)
            }

            18 -> {
                ((target as OutcomeSourceProvider) as Resize).compute()
            }

            19 -> {
                // True only when an anchor exists and is attached and a content size is known; a
                // detached anchor counts as missing.
                val the = target as PopupHost
                (PopupHost.anchorOf(the)?.takeIf { it.isAttached() } != null && the.popupContentSize != null)
            }

            20 -> {
                with(target as OnPositionedDispatcher) {
                    // The outer coordinator is cleared before dispatch, and the trace section is
                    // closed in finally, so it stays balanced even if dispatch throws.
                    outerCoordinator = null
                    Trace.beginSection("OnPositionedDispatch")
                    try {
                        dispatch()
                    } finally {
                        Trace.endSection()
                    }
                }
                Unit
            }

            21 -> {
                "| >> parameters ${target as ParameterSet} "
            }

            22 -> {
                with((target as ScopeRegistry).observers) {
                    if (!isEmpty()) {
                        // Stops at the first observer that reports a change.
                        entryView.any { (_, child) ->
                            (child as ScopeObserver).notifyChanged()
                        }
                    }
                }
                Unit
            }

            23 -> {
                with(target as OwnerProvider) {
                    val p0 = owner()
                    val node = p0.root
                    // Compares the version in the root node's environment config with the version
                    // already applied; when they are equal, nothing is marked and no layout work
                    // is requested.
                    val newSmallest = ((node.environment() as EnvironmentState).config as EnvironmentConfig).version
                    if (p0.appliedVersion != newSmallest) {
                        // Marks every tracked scope in the set as dirty.
                        val scopes = p0.trackedScopes
                        val elements = scopes.elements
                        val metadata = scopes.metadata
                        // Each metadata word covers 8 element slots, and the scan runs over words
                        // 0 through metadata.size - 2. A metadata array of size 1 gives lastIndex
                        // -1 and skips the loop entirely.
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var i = 0
                            while (true) {
                                var slot = metadata[i]
                                // The word is examined byte by byte only when this bit test
                                // differs from the fixed pattern; otherwise the whole word is
                                // skipped.
                                if ((slot.inv() shl 7 and slot and -0x7f7f7f7f7f7f7f80L) != -9187201950435737472L) {
                                    // For i below lastIndex, i - lastIndex is negative, its
                                    // inverse is non-negative, and the shift gives 0, so bitCount
                                    // is 8. At i == lastIndex the inverse of 0 is -1, the shift
                                    // gives 1, and bitCount is 7.
                                    val bitCount = 8 - ((i - lastIndex).inv() ushr 31)
                                    for (j in 0 until bitCount) {
                                        // Only bytes with a clear high bit select an element. Its
                                        // index is the word index times 8 plus the byte position,
                                        // so i = 2 and j = 3 select element 19.
                                        if ((slot and 0xffL) < 128L) {
                                            (elements[(i shl 3) + j] as TrackedScope).dirty = true
                                        }
                                        slot = slot shr 8
                                    }
                                    // Only the last word yields fewer than 8 bytes, so the loop
                                    // stops after that word.
                                    if (bitCount != 8) {
                                        break
                                    }
                                }
                                if (i == lastIndex) {
                                    break
                                }
                                i++
                            }
                        }
                        // A node with a parent link gets a lookahead request unless its delegate
                        // is already pending. A node without one gets a measure request unless a
                        // measure is already pending. Both calls pass false and 7.
                        if (node.parentLink != null) {
                            if (!node.delegate.pending) NavigationOwner.scheduleLookahead(node, false, 7)
                        } else if (!node.isMeasurePending()) {
                            NavigationOwner.scheduleMeasure(node, false, 7)
                        }
                    }
                }
                Unit
            }

            24 -> {
                // A new connection on the host view is created on each call; false means it is not
                // a full editor.
                BaseInputConnection((target as TextInputHost).view, false)
            }

            25 -> {
                (target as StateProducer).trigger.value = Unit
                Unit
            }

            26 -> {
                ((target as CallbackHolder).callback as Function0<*>).invoke()
                Unit
            }

            27 -> {
                val collectable = target as Array<CollectableFlow>
                // Allocates one null slot per flow, so an empty flow array yields an empty slot
                // array.
                arrayOfNulls<FlowSlot>(collectable.size)
            }

            else -> {
                // Places attribute children first, then value children. Within each partition it
                // places internal, external and entry nodes in that order. It returns the recorded
                // edges together with each element's position, or null when there are no
                // constraints.
                run {
                    val resolver = target as ChildOrderResolver
                    val j = resolver.constraints
                    if (j != null) {
                        // Nodes are built from the constraints and the element list, then passed
                        // through the node selector before each one is registered by its index.
                        val compareTo = OrderGraph.buildNodes(j, resolver.elements())
                        val intermediate = resolver.descriptor.layout
                        val coders = resolver.childCoders.value as List<Coder>
                        val count = intermediate.elementCount()

                        // nodeReferences is indexed by element index. addNode fills it, and the
                        // loop below creates a bare Node for every index that is still null.
                        val nodeReferences = arrayOfNulls<Node>(count)
                        val nodes: MutableList<Node> = mutableListOf()
                        val selected = SequenceOps.transform(compareTo.asSequence(), NodeLambdas.nodeSelector)
                        val iterator = DerivedSequenceIterator(selected)
                        while (iterator.hasNext()) {
                            val node = iterator.next() as Node
                            OrderGraph.addNode(nodeReferences, node)
                            nodes.add(node)
                        }
                        // Every element index gets a node, also those not reached above.
                        for (i in 0 until count) {
                            if (nodeReferences[i] == null) {
                                nodeReferences[i] = Node(i)
                                nodes.add(nodeReferences[i]!!)
                            }
                        }

                        // Attribute children are ordered before all other children.
                        val attributeNodes: MutableList<Node> = mutableListOf()
                        val valueNodes: MutableList<Node> = mutableListOf()
                        nodes.forEach {
                            // The coder at the node's index decides the partition, so coders needs
                            // an entry for every element index.
                            if (coders[it.index].outputKind() == ElementKind.Attribute) {
                                attributeNodes.add(it)
                            } else {
                                valueNodes.add(it)
                            }
                        }
                        // Both arrays start at -1, and indexes also serves as the placed check: a
                        // position of 0 or more means the node is already placed.
                        val sortedNodeList = IntArray(intermediate.elementCount()) { -1 }
                        val indexes = IntArray(intermediate.elementCount()) { -1 }
                        val edges: MutableList<Edge> = mutableListOf()
                        var order = 0
                        // order keeps counting across both partitions. For example, two attribute
                        // nodes take positions 0 and 1, and the first value node takes 2.
                        for (partition in arrayOf(attributeNodes, valueNodes)) {
                            val internals: MutableList<Node> = mutableListOf()
                            val externals: MutableList<Node> = mutableListOf()
                            val entries: MutableList<Node> = mutableListOf()
                            partition.forEach {
                                // Origin ordinals 0, 1 and 2 select internal, external and entry
                                // nodes. A node with any other ordinal joins no group, so it is
                                // never placed and keeps position -1.
                                when (it.origin.ordinal) {
                                    0 -> internals.add(it)
                                    1 -> externals.add(it)
                                    2 -> entries.add(it)
                                }
                            }
                            // -2 is used as the other end of these edges; it is not an element
                            // index, because element indexes start at 0.
                            internals.forEach {
                                edges.add(Edge(it.index, -2))
                            }
                            entries.forEach {
                                edges.add(Edge(-2, it.index))
                            }
                            for (group in arrayOf(internals, externals, entries)) {
                                val mutableIterator = group.toMutableList()
                                // Takes the first node with the smallest key; a node whose
                                // dependencies are all placed is keyed by its own index.
                                while (mutableIterator.isNotEmpty()) {
                                    // With an element count of 10, ready nodes 4 and 2 are keyed 4
                                    // and 2 and a blocked node is keyed 10, so node 2 is taken. If
                                    // every node is blocked, all keys are 10 and the first node in
                                    // the list wins, so a cycle still progresses.
                                    val i = mutableIterator.withIndex().minBy { (_, element) ->
                                        if (element.dependencies.all { indexes[it.index] >= 0 }) element.index
                                        else intermediate.elementCount()
                                    }.index
                                    val picked = mutableIterator.removeAt(i)
                                    sortedNodeList[order] = picked.index
                                    // Recording the position marks the node as placed, which can
                                    // make its dependents ready for the next pick.
                                    indexes[picked.index] = order
                                    order++
                                    for (node in picked.dependents) {
                                        if (group.contains(node))
                                            edges.add(Edge(picked.index, node.index))
                                        // Only unplaced dependents of the same group join the work
                                        // list. Edges are only recorded for dependents in the same
                                        // group.
                                        if (node !in mutableIterator && group.contains(node) && indexes[node.index] < 0)
                                            mutableIterator.add(node)
                                    }
                                }
                            }
                        }
                        edges to indexes // edges and, per element, its position in the order
                    } else null
                }
            }
        }

}
