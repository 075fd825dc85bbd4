/*
 * Packs many one-argument callbacks into one function type. kind picks a branch, which casts
 * context and p1 to the types it needs and does one small job, such as adding alignment lines,
 * applying inset rulers, converting a color, installing a plugin, closing a dispatcher or
 * cancelling a request. Most branches return Unit, while some return a lookup result, a Boolean, a
 * color or a TraversalAction. A kind paired with the wrong context fails with ClassCastException
 * at the cast. Any kind without a branch cancels a CancellableTask with false.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.CancellationSignal
import android.view.View
import cz.obrirel.sbrowser.Application
import java.io.Closeable
import java.util.concurrent.CancellationException

class SwitchLambda(val context : Any?, val kind : Int) : LambdaBase(1), (Any?) -> Any? {

    /**
     * Always selects kind 22, which completes the host's job once it is called with a non-null
     * argument.
     */
    constructor(gt: PluginHost, tu: HostSetup) : this(gt, 22)

    override fun invoke(p1: Any?): Any? = when (kind) {
        // Owners whose placeOrder is Int.MAX_VALUE add nothing. Others copy their own lines at
        // their inner coordinator, then the lines of each wrapping coordinator out to the
        // calculator owner's coordinator.
        0 -> {
            val nodePaint = p1 as LineOwner
            val canvas = context as LineCalculator
            if (nodePaint.placeOrder() != Int.MAX_VALUE) {
                if (nodePaint.lines().dirty) nodePaint.recalculate()

                val offset = nodePaint.lines().lineValues
                for ((node, value) in offset) {
                    LineCalculator.addLine(canvas, node as AlignLine, (value as Number).toInt(), nodePaint.innerCoordinator())
                }

                // Walk up the wrapping coordinators until the owner's own coordinator is reached
                var current: Coordinator = nodePaint.innerCoordinator().wrappedBy!!
                // The wrappedBy chain must reach the owner's inner coordinator; a null wrappedBy
                // before that point throws at the non-null assertion.
                while (current != (canvas.owner as LineOwner).innerCoordinator()) {
                    val keys = canvas.linesOf(current).keys
                    for (slice in keys) {
                        val y = canvas.valueOf(current, slice as AlignLine)
                        LineCalculator.addLine(canvas, slice, y, current)
                    }
                    current = current.wrappedBy!!
                }
            }
            Unit
        }

        1 -> (p1 as ChainElement).chain((context as ChainSource).element)

        // Runs only while at least one insets animation is active; otherwise no ruler values are
        // provided.
        2 -> {
            val moonLabel = p1 as RulerScope
            val host = (context as InsetsRulerNode).hostView
            if (host.getInsetsListener().runningAnimations.count() > 0) {
                val paddingValues = InsetsRulers.defaults
                val size = moonLabel.coordinates().packedSize()
                val frames = host.getInsetsListener().animations
                // packedSize holds the width in the high 32 bits and the height in the low 32. For
                // example, 0x00000064000000C8 unpacks to width 100 and height 200.
                val width = (size shr 32).toInt()
                val height = (size and 0xffffffffL).toInt()
                for (windowSpaces in InsetsRulers.types) {
                    // Every inset type must have an animation entry, or the non-null assertion
                    // throws. The current ruler is applied first, then the source and target
                    // rulers for stopped animations, then the maximum ruler, each with its
                    // matching timestamp.
                    val animation = frames.lookup(windowSpaces)!! as AnimationState
                    InsetsRulers.applyRuler(moonLabel, (windowSpaces as InsetsTypeRulers).currentRuler, animation.startNanos, width, height)
                    if (animation.stoppedFlag.getValue() as Boolean) {
                        InsetsRulers.applyRuler(
                            moonLabel,
                            animation.sourceLabel,
                            animation.lastNanos,
                            width,
                            height
                        )
                        InsetsRulers.applyRuler(moonLabel, animation.targetLabel, animation.frameNanos, width, height)
                    }
                    InsetsRulers.applyRuler(moonLabel, windowSpaces.maximumRuler, animation.endNanos, width, height)
                }
                val insetStates = host.getInsetsListener().insetStates
                if (insetStates.hasItems()) {
                    val rulerSets = host.getInsetsListener().rulerSets
                    val objects = insetStates.items
                    val size2 = insetStates.count
                    // The i-th inset state pairs with the i-th ruler set, so both must stay
                    // aligned. Each edge of the rect goes to the matching ruler.
                    for (i in 0..<size2) {
                        val interpolatedInset = objects[i] as MutableValueHolder
                        val hReference = rulerSets.get(i) as RulerSet
                        val rect = interpolatedInset.getValue() as Rect
                        moonLabel.provide(hReference.left(), rect.left)
                        moonLabel.provide(hReference.top(), rect.top)
                        moonLabel.provide(hReference.right(), rect.right)
                        moonLabel.provide(hReference.bottom(), rect.bottom)
                    }
                }
            }
            Unit
        }

        3 -> (context as InfoLookup).find((p1 as ViewInfoSource).infoId)

        4 -> ResourceDecoder.decodeRemoteViewInfo(p1 as ViewInfoSource, context as Resources)

        5 -> IndexedCallback(context as CallbackTarget, 1)

        6 -> {
            // A null argument does nothing; otherwise the continuation resumes with that throwable
            // as its failure.
            if (p1 != null) (context as ContinuationHolder).continuation.resumeWith(Result.failure(p1 as Throwable))
            Unit
        }

        // Ignores p1 and returns the stored result.
        7 -> (context as FixedResult).result

        // The action runs before finish, so finish is not reached if the action throws.
        8 -> {
            (context as ScopeAction).invoke(p1 as ScopeTarget)
            (p1 as CompletableScope).finish()
            Unit
        }

        // Clamps lightness and alpha to 0..1 and the two opposing axes to -0.5..0.5; for example,
        // greenRed 0.8 becomes 0.5. It then builds the color in the Lab space and converts it to
        // the context's color space.
        9 -> {
            val hsl = p1 as LabComponents
            val h = hsl.lightness.coerceAtLeast(0f).coerceAtMost(1f)
            val s = hsl.greenRed.coerceAtLeast(-0.5f).coerceAtMost(0.5f)
            val l = hsl.blueYellow.coerceAtLeast(-0.5f).coerceAtMost(0.5f)
            val a = hsl.alpha.coerceAtLeast(0f).coerceAtMost(1f)

            val rgb = ColorFactory.create(h, s, l, a, ColorSpaceSpecs.labSpace)
            val color = PackedColor(PackedColor.convert(rgb, context as ColorSpaceSpec))
            color
        }

        10 -> {
            if (p1 != null) {
                (context as CancellationSignal).cancel()
            }
            Unit
        }

        // True when p1 differs from the current state value, compared with equals.
        11 -> p1 != (context as StateScopeHolder).state.getValue()

        12 -> {
            val factor = ((context as ValueHolder).getValue() as Number).toFloat()
            (p1 as LayerProperties).update(factor)
            Unit
        }

        13 -> {
            val names = context as Iterable<*>
            val view = (p1 as Map.Entry<*, *>).value as View
            val paddingValues = ViewNameRegistry.names
            names.contains(ViewNames.nameOf(view))
        }
        // Detached nodes skip their subtree. For attached nodes, the right neighbour is first
        // processed with a fresh kind-14 visitor, and its children are visited only on
        // ContinueTraversal. Both links are then dropped and traversal continues.
        14 -> {
            val node = p1 as TraversableNode
            if (!node.element.isAttached) {
                TraversalAction.SkipSubtreeAndContinueTraversal
            } else {
                val right = node.right
                if (right != null) {
                    val visitor = SwitchLambda(context as TraversalOwner, 14)
                    if (visitor.invoke(right) == TraversalAction.ContinueTraversal) {
                        TreeTraversal.visitChildren(right, visitor)
                    }
                }
                node.right = null
                node.left = null
                TraversalAction.ContinueTraversal
            }
        }
        // Uses the last matching prefix, so with prefixes a, b, a the value at index 2 decides.
        // The result is true when nothing matches or that value is null.
        15 -> {
            val prefix = p1 as String
            val mapping = (context as NamespaceScope).prefixes
            val index = (0 until mapping.size()).lastOrNull { prefix == mapping.prefixAt(it) }
            (if (index != null) mapping.valueAt(index) else null) == null
        }
        16 -> {
            val entry = p1 as StackEntry
            EntryAction(2, context as EntryOwner, entry)
        }
        17 -> {
            // compareAndSet lets only the first call that finds fired false emit, even under
            // concurrency.
            if (OneShotGuard.fired.compareAndSet(false, true)) (context as SignalChannel).emit(Unit)
            Unit
        }
        // Clips only when clipping is enabled, a shape exists and a clip path is set. The finally
        // block runs DrawRestore.restore even if drawContent throws.
        18 -> {
            val node = p1 as DrawingScope
            val compute = context as ClipLayer
            val source =  compute.clip
            if (compute.clipEnabled && compute.hasShape && source != null) {
                val outerDrawScope = node.drawState()
                val transform = outerDrawScope.size()
                val ds = outerDrawScope.canvas()
                ds.save()
                try {
                    ((outerDrawScope.transform as TransformHolder).state as DrawState).canvas().clipPath(source)
                    compute.drawContent(node)
                } finally {
                    DrawRestore.restore(outerDrawScope, transform)
                }
            } else {
                compute.drawContent(node)
            }
            Unit
        }
        19 -> {
            val node = p1 as DrawingScope
            val box = context as DrawBox
            val canvas = node.drawState().canvas()
            val block = box.drawBlock
            block?.invoke(canvas, node.drawState().layer as ClipLayer)
            Unit
        }
        20 -> {
            val delegate = p1 as LayoutResult
            val size = context as ResultHolder
            // update runs before the optional onResult listener is called.
            size.update(delegate)
            size.onResult?.invoke(delegate)
            Unit
        }

        // Gets or creates the plugin registry and requires a configuration for the plugin key, or
        // the non-null assertion throws. It then prepares and installs the plugin, recording it
        // only after install returns, so a failed install leaves no registry entry.
        21 -> {
            val scope = p1 as PluginHost
            val function = scope.attributes.computeIfAbsent(PluginKeys.installedPlugins, PluginDefaults.registryFactory)
            val factory = function as PluginRegistry
            val configurations = scope.config.pluginConfigurations
            val plugin = context as InstallablePlugin
            val configure = configurations[plugin.getKey()]!!
            val prepared = plugin.prepare(configure as (Any?) -> Unit)
            plugin.install(prepared, scope)
            factory.put(plugin.getKey(), prepared)
            Unit
        }
        22 -> {
            if (p1 != null) {
                (this.context as PluginHost).job.complete(HostStates.closing)
            }
            Unit
        }

        // Runs on both normal and failed completion. The CloseableDispatcher case is matched
        // before the general Closeable one.
        23 -> {
            val throwable = p1 as Throwable?
            val ds = context as EngineImpl
            val dispatcher = ds.dispatcher.getValue() as TaskDispatcher

            try {
                when (dispatcher) {
                    is CloseableDispatcher -> dispatcher.close()
                    is Closeable -> dispatcher.close()
                    else -> { /* No-op */ }
                }
            } catch (e: Throwable) {
                // Failures while closing are ignored
            }
            Unit
        }

        24 -> {
            val throwable = p1 as Throwable?
            val job = context as RequestJob
            // A failure cancels with a cause that wraps the throwable; normal completion cancels
            // without one.
            if(throwable != null) {
                EngineLog.logger.trace("Cancelling request because engine Job failed with error: $throwable")
                job.cancelWith(Cancellations.create("Engine failed", throwable))
            } else {
                EngineLog.logger.trace("Cancelling request because engine Job completed")
                job.cancelRequest()
            }
            Unit
        }
        25 -> {
            (context as JobHolder).complete(null)
            Unit
        }

        // Releases and clears any pending value, then removes the first entry equal to p1 by a
        // linear scan. onEmpty is called whenever no observers remain, even if p1 was not found.
        26 -> {
            p1 as ObserverEntry
            val pending = p1.pending
            if (pending != null) {
                p1.release(pending)
                p1.pending = null
            }
            val cs = context as ObserverGroup
            val observers = cs.observers
            val content = observers.content
            val size = observers.size
            var index = -1
            for (i in 0 until size) {
                if (content[i] == p1) {
                    index = i
                    break
                }
            }
            if (index >= 0) {
                observers.removeAt(index)
            }
            if (observers.size == 0) {
                cs.onEmpty.invoke()
            }
            Unit
        }
        27 -> {
            val throwable = p1 as Throwable?
            val settableTask = context as JobFutureAdapter
            // Normal completion requires the future to be done already, or require throws
            // IllegalArgumentException. Cancellation cancels the future with interruption allowed.
            // Other failures set their cause, or the throwable itself when it has no cause.
            if (throwable == null) {
                require(settableTask.future.isDone())
            } else if (throwable is CancellationException) {
                settableTask.future.cancel(true)
            } else {
                settableTask.future.setException(throwable.cause ?: throwable)
            }
            Unit
        }

        // Registers an Application singleton under the root qualifier, then binds the same factory
        // to Context.
        28 -> {
            val module = p1 as ModuleBuilder
            val application = context as Application
            val definition = InstanceProvider(application, 8)
            val beanDefinition = BeanDef(
                ScopeRegistry.rootQualifier,
                android.app.Application::class,
                null,
                definition,
                DefinitionKind.Singleton,
                emptyList()
            )
            val factory = SingleFactory(beanDefinition)
            module.register(factory)
            Bindings.bind(DefinitionPair(module, factory), Context::class)
            Unit
        }

        else -> {
            (context as CancellableTask).cancel(false)
            Unit
        }
    }
}
