/*
 * Packs many small callbacks into one Function0 class: each instance keeps a kind number and two
 * captured values, and invoke picks a branch by kind and casts both values to the types that
 * branch expects. Branches that only act (unregister listeners, set a field, submit a task) return
 * Unit. Case 8 returns true. Every other branch returns whatever its helper or computation
 * produces. A target or argument of the wrong type for its kind is only detected when invoke runs,
 * as a ClassCastException.
 */
package unnamed

import android.os.Build
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager

import androidx.compose.ui.platform.ComposeView
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialUnknownException

import cz.obrirel.common.error.ErrorModel
import cz.obrirel.emailclient.databinding.FragmentEmailClientBinding
import cz.obrirel.emailclient.debug.view.widgets.DebugEventItemKt
import cz.obrirel.emailclient.debug.viewmodel.DebugEventViewModel
import cz.obrirel.emailclient.home.EmailClientFragment
import cz.obrirel.emailclient.preferences.generic.model.InboxAvatarGroupModel
import cz.obrirel.emailclient.preferences.generic.view.widgets.AccountsWidgetsKt
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementRowKt
import cz.obrirel.podcast.compose.utils.ComposeUtilKt
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback
import cz.obrirel.sbrowser.nativehp.recycler2.Box2
import cz.obrirel.sbrowser.nativehp.recycler2.`Box2$Adapter$bindAdvertorialAdvert$iAdClickListener$1`
import cz.obrirel.sbrowser.nativehp.recycler2.firmy.FirmyAdapter
import cz.obrirel.sbrowser.panels.refaktor.browserhistory.BrowserHistoryPopUpKt
import cz.obrirel.sbrowser.panels.refaktor.browserhistory.BrowserWebHistoryItem

/**
 * The caller must pair kind with a target and argument of the exact types cast in that branch;
 * nothing checks this at construction, and invoke may be called repeatedly with the same captured
 * pair.
 */
class CallbackInvoker(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            // Removes the accessibility state listener, which is the target object itself, and
            // then any optional listeners stored in v and w; a null field is simply skipped.
            0 -> {
                val accessibility = target as jd6
                val manager = argument as AccessibilityManager
                manager.removeAccessibilityStateChangeListener(accessibility)
                val touchListener = accessibility.v
                if (touchListener != null) {
                    manager.removeTouchExplorationStateChangeListener(touchListener)
                }
                // The listener in w is only removed on API level 33 or higher; on older releases
                // that field is never read.
                if (Build.VERSION.SDK_INT >= 33) {
                    val servicesListener = accessibility.w
                    if (servicesListener != null) {
                        h7.l(manager, qp4.i(servicesListener))
                    }
                }
                Unit
            }

            1 -> AccountsWidgetsKt.onInboxAvatarGroupClick(target as InboxAvatarGroupModel, argument as Function1<*, *>)

            // The function runs on every invoke and only its result is stored in d, unlike case 4,
            // which stores the function itself uncalled.
            2 -> {
                (target as o49).d = (argument as Function0<*>).invoke()
                Unit
            }

            3 -> {
                (target as bc1).g(argument)
                Unit
            }

            4 -> {
                (target as nr1).c = argument as Function0<*>
                Unit
            }

            // R0 is recomputed from M0 using the node's current layout direction, so calling this
            // again after a direction change refreshes it.
            5 -> {
                val target = target as ph0
                val layoutNode = argument as z16
                target.R0 = target.M0.a(layoutNode.d.d(), layoutNode.layoutDirection, layoutNode)
                Unit
            }

            // The state is written only when x2b.b reports the b parts unequal or the c parts
            // differ, so an unchanged value never triggers a redundant write.
            6 -> {
                val newValue = target as k1b
                val state = argument as cf7
                if (!x2b.b(newValue.b, (state.value as k1b).b) || newValue.c != (state.value as k1b).c) {
                    state.value = newValue
                }
                Unit
            }

            // With a null holder the argument is returned unchanged. Otherwise holder.b is
            // rebuilt, written back, and returned in place of the argument unless it came out
            // null.
            7 -> {
                val holder = target as p2b?
                var result = argument as jt?
                if (holder != null) {
                    val transforms = holder.c
                    val text: jt?
                    if (transforms.isEmpty()) {
                        text = holder.b
                    } else {
                        val builder = hya(holder.b)
                        val size = transforms.size
                        // Transforms run in list order on one shared builder, so each one sees the
                        // edits of those before it; with an empty list holder.b is simply kept.
                        for (index in 0 until size) {
                            (transforms.get(index) as Function1<Any?, *>).invoke(builder)
                        }
                        text = builder.b
                    }
                    holder.b = text
                    if (text != null) {
                        result = text
                    }
                }
                result
            }

            // Returns true whatever m5e.d does with the launched work.
            8 -> {
                val scope = target as y42
                val state = argument as lab
                m5e.d(scope, null, null, om0(state, null, 0), 3)
                true
            }

            9 -> `Box2$Adapter$bindAdvertorialAdvert$iAdClickListener$1`.onAdClick(target as String, argument as Box2.Adapter)

            10 -> BrowserHistoryPopUpKt.onHistoryItemClick(target as Function1<*, *>, argument as BrowserWebHistoryItem)

            11 -> ml1.c(Pair(target as qq3, argument as ds5))

            12 -> ComposeUtilKt.handleComposeView(target as ViewGroup, argument as ComposeView)

            // Scans groups in ascending order and checks a group's node before its slots, so the
            // first identity match wins; a y79 wrapper matches when its a field is the argument.
            13 -> {
                val composition = (target as qt1).d
                val slotTable = composition.c
                var location: wr7? = null
                val reader = slotTable.h()
                var group = 0
                try {
                    // Find the group or slot that holds the argument.
                    search@ while (group < slotTable.e) {
                        if (reader.l(group)) {
                            val node = reader.n(group)
                            if (node === argument || (node as? y79)?.a === argument) {
                                // A null slot index in the location means the group's node matched
                                // rather than one of its slots.
                                location = wr7(group, null)
                                break@search
                            }
                        }
                        val groups = reader.b
                        val slotStart = hba.c(groups, group)
                        val nextGroup = group + 1
                        // Each group takes five ints in groups, and index 4 of the next group's
                        // entry marks where this group's slots end; the last group ends at
                        // reader.e instead. Example: slotStart 10 and groups[3 * 5 + 4] equal to
                        // 14 for nextGroup 3 gives 4 slots to check.
                        val slotCount = (if (nextGroup < reader.c) groups[nextGroup * 5 + 4] else reader.e) - slotStart
                        for (slot in 0 until slotCount) {
                            val value = reader.h(group, slot)
                            if (value === argument || (value as? y79)?.a === argument) {
                                location = wr7(group, slot)
                                break@search
                            }
                        }
                        group = nextGroup
                    }
                } finally {
                    // Closing in finally releases the reader even when the loop breaks early on a
                    // match or a lookup throws.
                    reader.c()
                }
                // The path is composition.E() followed by the group path to the match; when
                // nothing matched, ma3.d is used and no second reader is opened.
                val path: List<*> = if (location != null) {
                    val groupIndex = location.a
                    val slotIndex = location.b
                    val pathReader = slotTable.h()
                    val groupPath: ArrayList<*>
                    try {
                        groupPath = ib2.f(pathReader, groupIndex, slotIndex)
                    } finally {
                        pathReader.c()
                    }
                    (composition.E() as Iterable<*>) + groupPath
                } else {
                    ma3.d
                }
                xr1(path)
            }

            // Cases 14 to 19 do no work inline: they wrap target and argument in a task, hand it
            // to execute on the target's g or f(), and return Unit at once; the leading number
            // given to k61 selects which task runs.
            14 -> {
                val target = target as s72
                val argument = argument as i72
                target.g.execute(k61(13, target, argument))
                Unit
            }

            15 -> {
                val target = target as s72
                val argument = argument as CreateCredentialException
                target.g.execute(m72(target, argument, 0))
                Unit
            }

            16 -> {
                val target = target as l82
                val argument = argument as af4
                target.f().execute(k61(17, target, argument))
                Unit
            }

            17 -> {
                val target = target as l82
                val argument = argument as o49
                target.f().execute(k61(15, target, argument))
                Unit
            }

            18 -> {
                val target = target as l82
                val argument = argument as GetCredentialUnknownException
                target.f().execute(k61(16, target, argument))
                Unit
            }

            19 -> {
                val target = target as w82
                val argument = argument as u72
                target.g.execute(k61(19, target, argument))
                Unit
            }

            20 -> DebugEventItemKt.onDebugEventClick(target as Function1<*, *>, argument as DebugEventViewModel)

            21 -> DebugEventItemKt.onDebugEventStateChange(target as DebugEventViewModel, argument as cf7)

            22 -> {
                (target as xya).d.invoke(argument as dza)
                Unit
            }

            23 -> {
                // The function's result must be an f16; it passes through rya.S and tyd.f before
                // being wrapped in eg5.
                val offset = tyd.f((target as rya).S((argument as Function0<*>).invoke() as f16))
                eg5(offset)
            }

            24 -> ElementRowKt.launchElementClick(target as y42, argument as Function0<*>)

            25 -> EmailClientFragment.handleBinding(target as FragmentEmailClientBinding, argument as EmailClientFragment)

            26 -> {
                // The descriptor is sized to the number of values and receives each value's name
                // in array order, every one with the flag false; an empty array yields a
                // descriptor with no elements.
                val enumHolder = target as ae3
                val serialName = argument as String
                val values = enumHolder.a
                val descriptor: sg8 = rd3(serialName, values.size)
                for (value in values) {
                    descriptor.j(value.name, false)
                }
                descriptor
            }

            27 -> ErrorModel.Companion.merge(target as ErrorModel, argument as ErrorModel)

            // Any kind outside 0 to 28 falls through to the offer branch below, so an out-of-range
            // kind still casts the argument to FirmyOffer.
            28 -> FirmyAdapter.onFirmyItemClick(target as AdapterCallback, argument as UserResponse.FirmyItem)

            else -> FirmyAdapter.onFirmyOfferClick(target as AdapterCallback, argument as UserResponse.FirmyOffer)
        }
    }
}
