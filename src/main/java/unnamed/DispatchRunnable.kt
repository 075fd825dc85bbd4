/*
 * Packs many unrelated deferred actions into one Runnable. The constructor stores a target object
 * and an integer selector, and run() casts the target to the type that selector expects and then
 * performs that action. Most branches forward to a single method on the target. The larger
 * branches flush queued or marked state, such as preference strings, pending text-input commands,
 * a user id or a key map. Some of them copy that state under a lock and write it out after
 * releasing the lock. A target whose type does not match its selector fails with
 * ClassCastException only when run() executes, so callers must pair them correctly.
 */
package unnamed

import android.app.Activity
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager

import com.appsflyer.AFLogger
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout

import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.iface.ImageListener
import cz.obrirel.podcast.view.ShowAllFragment
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import cz.obrirel.sbrowser.nativehp.fragment.UserSettingBottomSheetDialogFragment
import cz.obrirel.sbrowser.nativehp.recycler2.Services
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.SearchView
import cz.obrirel.sbrowser.specialcontent.speednavigation.list.SpeedNavigationView
import cz.obrirel.sbrowser.stt.SttDialog
import cz.obrirel.sbrowser.translator.api.TranslatorApi
import cz.obrirel.sbrowser.view.BrowserEditText

import java.lang.ref.Reference
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

import kotlin.NoWhenBranchMatchedException
import kotlin.jvm.functions.Function1

/**
 * Runs one of several deferred actions on [target]; [kind] selects which one.
 */
class DispatchRunnable(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {

	override fun run() {
		when (kind) {
			0 -> PostedAction.perform(target as PostedAction)
			1 -> {
				val liveData = target as RefreshingLiveData<*>
				val hasActiveObservers = liveData.hasActiveObservers()
				// compareAndSet runs first and sets started even when no observers are active, so
				// the refresh launches at most once until started is cleared again.
				if (liveData.started.compareAndSet(false, true) && hasActiveObservers) {
					CoroutineLauncher.launch(liveData.owner.getCoroutineScope(), liveData.dispatcher, null, RefreshBlock(liveData, null, 0), 2)
				}
			}
			2 -> SearchView.selectAllInput(target as SearchView)
			3 -> (target as BrowserEditText).selectAll()
			4 -> Services.Adapter.scrollRecyclerToTop(target as Services.ServicesViewHolder)
			5 -> {
				val preferenceQueue = target as PreferenceQueue
				// Holding the deque's monitor keeps it from changing mid-iteration for any code
				// that locks the same object.
				synchronized(preferenceQueue.queue as ArrayDeque<*>) {
					val edit = (preferenceQueue.preferences as SharedPreferences).edit()
					val str = preferenceQueue.key as String
					// Each entry is followed by the separator, so the stored string ends with one:
					// entries a and b with separator ';' become "a;b;".
					val sb = StringBuilder()
					val iterator = (preferenceQueue.queue as ArrayDeque<String>).iterator()
					while (iterator.hasNext()) {
						val value = iterator.next()
						sb.append(value)
						sb.append(preferenceQueue.separator as String)
					}
					// commit() writes synchronously while the deque lock is still held.
					edit.putString(str, sb.toString()).commit()
				}
			}
			6 -> ShowAllFragment.refreshAdapter(target as PodcastViewModel)
			7 -> {
				val tracker = target as SettleTracker
				// The flag is reset before deciding, so whichever path follows starts from an
				// unscheduled tracker.
				tracker.scheduled = false
				val sideSheetBehavior = tracker.behavior as SideSheetBehavior<*>
				val dragHelper = sideSheetBehavior.i
				// A true result from continueSettling(true) means the settle is not finished, so
				// the tracker continues toward the same targetState; a null helper or a finished
				// settle falls through to the check below.
				if (dragHelper != null && dragHelper.continueSettling(true)) {
					tracker.continueSettling(tracker.targetState)
				} else if (sideSheetBehavior.h == 2) {
					sideSheetBehavior.f(tracker.targetState)
				}
			}
			8 -> SpeedNavigationView.checkVisibleArticles(target as SpeedNavigationView)
			9 -> {
				val holder = target as VideoTextureHolder
				// Consumers are detached from the surface before it and its texture are released,
				// and both fields are nulled afterwards, so a second run does nothing.
				val surface = holder.surface
				if (surface != null) {
					// CopyOnWriteArrayList iterates over a snapshot, so listeners added or removed
					// meanwhile do not disturb the loop.
					for (listener in (holder.listeners as CopyOnWriteArrayList<SurfaceListener>)) {
						listener.consumer.setSurface(null)
					}
				}
				val surfaceTexture = holder.surfaceTexture
				if (surfaceTexture != null) {
					surfaceTexture.release()
				}
				if (surface != null) {
					surface.release()
				}
				holder.surfaceTexture = null
				holder.surface = null
			}
			10 -> TimedAction.perform(target as TimedAction)
			11 -> SttDialog.runCircle2Start(target as SttDialog)
			12 -> {
				// A null map is skipped; otherwise each value is disposed, and the map itself is
				// neither cleared nor nulled here.
				val value = (target as ComponentRegistry).components as ComponentMap<*, *>?
				if (value != null) {
					val it = value.values.iterator()
					while (it.hasNext()) {
						(it.next() as Component).dispose()
					}
				}
			}
			13 -> (target as Callback).call()
			14 -> SznExo2.Images.postNoConnectionError(target as ImageListener)
			15 -> (target as Refreshable).refresh()
			16 -> (target as TextInputLayout).v.requestLayout()
			17 -> {
				val host = target as TextInputHost
				val inputMethods = host.inputMethods
				host.pendingSend = null
				val commands = host.commands
				val hostView = host.view
				// When this view lacks focus but some other text editor has it, all queued
				// commands are discarded and the keyboard is left alone.
				if (!hostView.isFocused) {
					val findFocus = hostView.rootView.findFocus()
					if (findFocus != null && findFocus.onCheckIsTextEditor()) {
						commands.clear()
						return
					}
				}
				// null: no change requested; true/false: the last request wins
				val restartInput = MutableRef(0)
				val showKeyboard = MutableRef(0)
				val content = commands.content
				val size = commands.size
				// Commands are folded in order: ordinal 0 sets both flags true, ordinal 1 sets
				// both false, and ordinals 2 and 3 change only showKeyboard (true for
				// ShowKeyboard) and are ignored once restartInput is false. Example: ordinal 1
				// then 2 leaves both flags false.
				for (i2 in 0 until size) {
					val command = content[i2] as TextInputCommand
					val ordinal = command.ordinal
					when (ordinal) {
						0 -> {
							showKeyboard.value = true
							restartInput.value = true
						}
						1 -> {
							showKeyboard.value = false
							restartInput.value = false
						}
						2, 3 -> {
							if (restartInput.value != false) {
								showKeyboard.value = command == TextInputCommand.ShowKeyboard
							}
						}
						else -> throw NoWhenBranchMatchedException()
					}
				}
				// The queue is cleared before acting, so commands added during the keyboard calls
				// below wait for a later run.
				commands.clear()
				// A true restart request restarts input before the show or hide step; a false one
				// restarts only after it, at the end of this branch.
				if (restartInput.value == true) {
					((inputMethods.lazyImm as LazyValue<*>).value as InputMethodManager).restartInput(inputMethods.view as View)
				}
				val bool = showKeyboard.value as Boolean?

				if (bool != null) {
					val keyboardHelper = (inputMethods.keyboardController as KeyboardControllerHolder<*>?)!!.impl as KeyboardViewHelper

					if (bool) {
						val view = keyboardHelper.insetsView
						if (
							view != null &&
							Build.VERSION.SDK_INT < 33
						) {
							(view.context.getSystemService("input_method") as InputMethodManager).isActive
						}
						// Without an insets view or controller this step is skipped, and only the
						// focus handling below runs.
						val controller: WindowInsetsController? = if (view != null) view.windowInsetsController else null
						if (controller != null) {
							controller.show(WindowInsets.Type.ime())
						}
						val editText = keyboardHelper.view
						if (editText != null) {
							var focusedView: View? = null
							// A view that can edit text, or one in layout-editor mode, takes focus
							// itself; otherwise the window's current focus, and failing that the
							// content root, is the view to post from.
							if (!editText.isInEditMode && !editText.onCheckIsTextEditor()) {
								focusedView = editText.rootView.findFocus()
							} else {
								editText.requestFocus()
								focusedView = editText
							}

							if (focusedView == null) {
								focusedView = editText.rootView.findViewById(android.R.id.content)
							}
							// The follow-up task is posted only when the chosen view's window has
							// focus; otherwise nothing more happens.
							if (focusedView != null && focusedView.hasWindowFocus()) {
								focusedView.post(
									ViewTask(
										focusedView,
										2
									)
								)
							}
						}
					} else {
						val view = keyboardHelper.insetsView
						val controller: WindowInsetsController? = if (view != null) view.windowInsetsController else null

						if (controller != null) {
							// The listener is registered around a direct hideSoftInputFromWindow
							// call, which is skipped if the listener has already set hasHidden;
							// the controller's hide(ime) runs in either case.
							val hasHidden = AtomicBoolean(false)
							val insetListener = InsetsControlListener(hasHidden)
							controller.addOnControllableInsetsChangedListener(insetListener)
							if (!hasHidden.get() && view != null) {
								val valueCast: Any? = view.context.getSystemService("input_method")
								val imm: InputMethodManager = valueCast as InputMethodManager
								imm.hideSoftInputFromWindow(view.windowToken, 0)
							}

							controller.removeOnControllableInsetsChangedListener(insetListener)
							controller.hide(WindowInsets.Type.ime())
						} else {
							// With no insets controller, hiding falls back to InputMethodManager
							// using the edit text's window token.
							val editText = keyboardHelper.view
							if (editText != null) {
								val context = editText.getContext()
								val valueCast: Any? = context.getSystemService("input_method")
								val imm: InputMethodManager = valueCast as InputMethodManager
								imm.hideSoftInputFromWindow(editText.windowToken, 0)
							}
						}
					}
				}

				if (restartInput.value == false) {
					((inputMethods.lazyImm as LazyValue<*>).value as InputMethodManager).restartInput(inputMethods.view as View)
				}
			}
			18 -> FrameAction.perform(target as FrameAction)
			19 -> TranslatorApi.dispatchTranslateTimeout(target as TranslatorApi)
			20 -> {
				val store = target as MetadataStore
				// Only a marked reference is written: reading the value and clearing the mark
				// happen under one lock, so of two concurrent runs only one sees the mark, and the
				// channel write happens after the lock is released.
				val atomicMarkableReference = store.userId as AtomicMarkableReference<String?>
				var str: String? = null
				var marked: Boolean
				synchronized(atomicMarkableReference) {
					marked = atomicMarkableReference.isMarked
					if (marked) {
						val reference: String? = atomicMarkableReference.reference
						str = reference
						atomicMarkableReference.set(reference, false)
					}
				}
				if (marked) {
					(store.channel as Channel).writeUserId(store.sessionId as String, str)
				}
			}
			21 -> {
				val writer = target as KeyMapWriter
				(writer.pendingWrite as AtomicReference<Exception?>).set(null)
				var map: Map<*, *>? = null
				// The locks are taken in order, writer first and then the key map; the map is
				// copied while its own lock is held, the copy is made unmodifiable, and the mark
				// is cleared so an unmarked map is not sent again.
				synchronized(writer) {
					val atomicMarkableReference = writer.markedKeys as AtomicMarkableReference<KeyValueMap?>
					if (atomicMarkableReference.isMarked) {
						val keyValueMap = atomicMarkableReference.reference as KeyValueMap
						synchronized(keyValueMap) {
							map = Collections.unmodifiableMap(HashMap(keyValueMap.keys))
						}
						val atomicMarkableReference2 =
							writer.markedKeys as AtomicMarkableReference<KeyValueMap?>
						atomicMarkableReference2.set(atomicMarkableReference2.reference, false)
					}
				}
				// map stays null when the mark was not set, so nothing is sent.
				if (map != null) {
					val metadata = writer.metadata as MetadataStore
					(metadata.channel as Channel).writeKeys(metadata.sessionId as String, writer.category, map!!)
				}
			}
			22 -> UserSettingBottomSheetDialogFragment.refreshClickedNotification(target as UserSettingBottomSheetDialogFragment)
			23 -> {
				val scanner = target as ActivityViewScanner
				val activityReference: Reference<*> = scanner.activityReference
				try {
					// A null activity or root view skips the scan, for example once the reference
					// has been cleared.
					val rootView = RootViews.find(activityReference.get() as Activity?)
					val activity = activityReference.get() as Activity?
					if (rootView != null && activity != null) {
						val views = ViewTree.collectViews(rootView) as ArrayList<View>

						for (element in views) {
							if (ViewFilter.isExcluded(element)) continue
							val text = ViewTree.textOf(element)
							// Only views whose text is 1 to 300 characters long are tracked, so
							// empty text and a 301-character label are both skipped.
							if (text.length in 1..300) {
								val seenPaths = ClickTracker.seenPaths
								ViewPathTracker.track(
									element,
									rootView,
									activity.localClassName
								)
							}
						}
					}
				} catch (e: Exception) {
					// Scanning is best effort; failures are ignored.
				}
			}
			24 -> {
				val timeout = target as IntentTimeout
				Log.w(
					"FirebaseMessaging",
					"Service took too long to process intent: ${timeout.intent.action} finishing."
				)
				// Completing with null after the warning lets any code waiting on the completion
				// proceed even though processing overran its time.
				timeout.completion.complete(null)
			}
			25 -> {
				val runner = target as TaskRunner
				(runner.executor as SerialExecutor).submit(DeferredRunnable(runner, 23))
			}
			else -> AFLogger.a(target as Function1<Throwable?, Unit>)
		}
	}

}
