/*
 * Packs several unrelated two-argument lambdas into one Function2 class. The constructor stores
 * three untyped captures and an index, and invoke casts the captures and both call arguments to
 * whatever types the branch for that index expects. Most branches forward to a static function,
 * while 3, 6 and 9 run their bodies inline. Branches 0, 1, 7 and the fallback pass p2 on as an
 * Int; 2, 4 and 8 ignore p2 and pass a fixed ContentKeys key. An index paired with captures or
 * arguments of the wrong types fails with ClassCastException at the first cast.
 */
package unnamed

import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.common.network.response.LocationResponse
import cz.obrirel.sbrowser.core.ui.theme.previewSurfaceContent
import cz.obrirel.sbrowser.nativehp.NativeHpFragment
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewListener
import cz.obrirel.sbrowser.preferences.AboutCookiesActivity
import cz.obrirel.sbrowser.preferences.SecretPreferencesFragment

/**
 * Two-argument lambda whose body is selected by [index].
 */
class LambdaAdapter2 : Function2<Any?, Any?, Any?> {
        /**
         * Selects the branch in invoke; any value other than 0–9 falls through to the
         * previewSurfaceContent branch.
         */
        val index: Int
        /**
         * The captures carry no type here; each branch casts them on use.
         */
        val capture0: Any?
        val capture1: Any?
        val capture2: Any?
        constructor(capture0: Any?, capture1: Any?, capture2: ContentPadding?, i: Int, index: Int) {

            // This overload only narrows the declared type of capture2; the stored fields match
            // those of the four-argument constructor.
            this.index = index

            this.capture0 = capture0

            this.capture1 = capture1

            this.capture2 = capture2

        }
        constructor(capture0: Any?, capture1: Any?, capture2: Any?, index: Int) {
            this.index = index

            this.capture0 = capture0

            this.capture1 = capture1

            this.capture2 = capture2

        }
        override fun invoke(p1: Any?, p2: Any?): Any? {
            // The fields are copied into locals once so that each branch reads plain values.
            val capture0 = capture0
            val capture1 = capture1
            val capture2 = capture2
        // Both arguments are renamed for the Composer-based branches, but branches 5, 6 and 9
        // reinterpret them as other types.
        val composer = p1
        val i = p2
            // A when with no Unit markers returns the called function's own result, as in branches
            // 0, 1, 5 and 7.
            return when (index) {
                0->
                    AboutCookiesActivity.showThemedContent(
                        capture0 as AboutCookiesActivity,
                        capture1 as CookiesUiState,
                        capture2 as CookieAction,
                        composer as Composer,
                        i as Int
                    )
                1-> {
                    AboutCookiesActivity.showScreen(
                        capture0 as AboutCookiesActivity,
                        capture1 as CookiesUiState,
                        capture2 as CookieConsentState,
                        composer as Composer,
                        i as Int
                    )
                }
                // Branches 2, 4 and 8 end with Unit, so invoke returns Unit whatever the called
                // function returns.
                2-> {
                    ContentSlot.show(
                        capture0 as PagerState,
                        capture1 as Function1<Int, Unit>,
                        capture2 as Function0<Unit>,
                        composer as Composer,
                        ContentKeys.key(1)
                    )
                    Unit
                }
                3-> {
                    val modifier = capture0 as Modifier2
                    val state = capture1 as MutableState<*>
                    val content = capture2 as ContentTheme
                    val changed = i as Int
                    // shouldCompose is false only when the low two bits of changed are exactly 2:
                    // changed = 2 or 6 gives false, while 3 gives true. Together with the low bit,
                    // it decides whether the body runs or the group is skipped.
                    val shouldCompose = (changed and 3) != 2
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.shouldExecute(changed and 1, shouldCompose)) {
                        // The handler is created only when the remembered slot holds
                        // ComposerDefaults.EMPTY, then stored, so later passes reuse the same
                        // LambdaAdapter1 instance.
                        var onClick = composerImpl.rememberedValue()
                        if (onClick === ComposerDefaults.EMPTY) {
                            onClick = LambdaAdapter1(state, 1)
                            composerImpl.updateRememberedValue(onClick)
                        }
                        val chained = ModifierChain.attach(modifier, onClick as Function1<*, *>)
                        val measurePolicy = RenderContext.measurePolicy(Dimens.contentAlignment, true)
                        val hash = composerImpl.compoundKeyHash.hashCode()
                        val localMap = composerImpl.currentCompositionLocalMap()
                        val materialized = ModifierMaterializer.materialize(composerImpl, chained)
                        val factory = ComposeNodeSetters.Constructor
                        // A new node is created from factory while inserting, and otherwise the
                        // existing node is reused. The Updater calls then apply the measure
                        // policy, locals, key hash, node update and modifier before content runs,
                        // and end(true) closes the node opened here.
                        composerImpl.startReusableNode()
                        if (composerImpl.inserting) {
                            composerImpl.createNode(factory)
                        } else {
                            composerImpl.useNode()
                        }
                        Updater.set(composerImpl, measurePolicy, ComposeNodeSetters.SetMeasurePolicy)
                        Updater.set(composerImpl, localMap, ComposeNodeSetters.SetResolvedCompositionLocals)
                        Updater.setHash(composerImpl, hash, ComposeNodeSetters.SetCompositeKeyHash)
                        Updater.update(composerImpl, ComposeNodeSetters.UpdateNode)
                        Updater.set(composerImpl, materialized, ComposeNodeSetters.SetModifier)
                        content.invoke(composerImpl, 0)
                        composerImpl.end(true)
                    } else {
                        composerImpl.skipToGroupEnd()
                    }
                    Unit
                }
                4-> {
                    ListItemContent.show(
                        capture0 as Modifier2,
                        capture1 as ListItemState,
                        capture2 as ContentTheme,
                        composer as Composer,
                        ContentKeys.key(385)
                    )
                    Unit
                }
                5->
                    NativeHpFragment.onOpenLinkGoTo2(
                        capture0 as SznUser,
                        capture1 as NativeHpFragment,
                        capture2 as PanelPreviewListener,
                        composer as LocationResponse,
                        i as Throwable
                    )
                // p1 is read as a running drag total, and only its part not yet consumed is
                // dispatched. If reverseIfNeeded leaves values unchanged, with 3 accumulated and
                // delta 10, then 7 is dispatched; consuming 5 raises the total to 8.
                6-> {
                    val accumulatedOffset = capture0 as FloatHolder
                    val state = capture1 as DragState
                    val dragHandle = capture2 as DragHandle
                    val delta = composer as Float
                    val offset = state.toOffset(state.reverseIfNeeded(delta - accumulatedOffset.value))
                    val logic = dragHandle.logic
                    val consumed = state.reverseIfNeeded(
                        state.toFloat(logic.dispatchScroll(logic.scrollScope, offset, 1))
                    )
                    accumulatedOffset.value += consumed
                    Unit
                }
                7->
                    SecretPreferencesFragment.showEditDialog(
                        capture0 as Function1<String?, Unit>,
                        capture1 as MutableState<String?>,
                        capture2 as MutableState<String?>,
                        composer as Composer,
                        i as Int
                    )
                8-> {
                    NavigationChrome.show(
                        capture0 as NavigationState,
                        capture1 as Modifier2,
                        capture2 as ScrollHost,
                        composer as Composer,
                        ContentKeys.key(7)
                    )
                    Unit
                }
                9-> {
                    val tabs = capture0 as ContentTheme
                    val indicator = capture1 as Function2<Composer, Int, Unit>
                    val scrollHost = capture2 as ScrollHost
                    val measurer = composer as TabsMeasurer
                    val constraints = i as Constraints
                    val maxWidth = Constraints.getMaxWidth(constraints.packedValue)
                    val measurables = measurer.subcompose(
                        TabsKind.Tabs,
                        tabs
                    )
                    val tabCount = measurables.size
                    val minLength = IntHolder(0)
                    if (tabCount > 0) {
                        // Every tab gets an equal integer share of maxWidth: 360 over 4 tabs gives
                        // 90, and 100 over 3 gives 33 with 1 px left over. Zero tabs keeps the
                        // share at 0.
                        minLength.value = maxWidth / tabCount
                    }
                    // The row height is the tallest maximum intrinsic height at the shared width,
                    // or 0 with no tabs.
                    var maxHeightPx = 0
                    for (index in measurables.indices) maxHeightPx =
                        maxOf(
                            (measurables[index] as Measurable).maxIntrinsicHeight(minLength.value),
                            maxHeightPx
                        )
                    val tabsAreaHeight = maxHeightPx
                    val measured = ArrayList<Any?>(measurables.size).apply {
                        for (index in measurables.indices) {
                            val item = measurables[index] as Measurable
                            val width = minLength.value

                            // Both values must be non-negative before measuring; otherwise
                            // Preconditions.fail is called.
                            if (width < 0 || tabsAreaHeight < 0) {
                                Preconditions.fail("maxWidth must be >= than minWidth,\n" +
                                        "maxHeight must be >= than minHeight,\n" +
                                        "minWidth and minHeight must be >= 0")
                            }
                            // Each tab is measured with identical lower and upper values for width
                            // and for height, fixing its size to its share and the row height.
                            add(
                                item.measure(
                                        IntVector.create(
                                                width, width, tabsAreaHeight, tabsAreaHeight
                                        )
                                )
                            )
                        }
                    }
                    val placements = ArrayList<Placement>(tabCount).apply {
                        for (index in 0 until tabCount) {
                            // The value is the tab's content width, capped at its share, converted
                            // to Dp and reduced by twice TabsDefaults.horizontalPadding.
                            val idealHeight = Dp(
                                measurer.toDp(
                                    minOf(
                                        (measurables[index] as
                                                Measurable).maxIntrinsicWidth(tabsAreaHeight),
                                        minLength.value
                                    )
                                ) - TabsDefaults.horizontalPadding * 2
                            )
                            // Narrow content never yields less than 24 dp.
                            val clampedHeight = if (idealHeight < Dp(24f)) Dp(24f) else idealHeight

                            // Each placement starts at share × index, so tab 2 of 90 px shares
                            // begins at the Dp value of 180 px.
                            add(Placement(measurer.toDp(minLength.value) *
                                                    index, measurer.toDp(minLength.value), clampedHeight.value))
                        }
                    }
                    // The layout spans maxWidth by tabsAreaHeight, and the placement block
                    // receives every measured and computed value it needs to position tabs and
                    // indicator.
                    MeasureScopes.layout(
                        measurer,
                        maxWidth,
                        tabsAreaHeight,
                        TabsPlacementBlock(
                            measured,
                            measurer,
                            indicator,
                            minLength,
                            constraints,
                            tabsAreaHeight,
                            scrollHost,
                            placements,
                            maxWidth
                        )
                    )
                }
                else -> return previewSurfaceContent(
                    capture0 as Modifier2,
                    capture1 as ThemeData,
                    capture2 as Function2<Composer, Int, Unit>,
                    composer as Composer,
                    i as Int
                )

            }
        }

    }
