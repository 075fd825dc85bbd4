/*
 * Packs many small callbacks into one function type. The kind fixed at construction picks a branch
 * in invoke, which casts the captured arg and the invocation argument p to that branch's types.
 * Most branches hand both to a static or top-level helper and return its result, while branches 3,
 * 4, 13, 15, 19 and 23 return Unit. A kind paired with an arg or p of another type fails at the
 * cast, not at construction.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import cz.obrirel.auth.LoginActivityExtras
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.app.onboarding.LoginInvokePlace
import cz.obrirel.auth.app.onboarding.OnBoardingFragment
import cz.obrirel.auth.app.onboarding.onAccountEvent
import cz.obrirel.common.media.controls.IMediaPlaybackListener
import cz.obrirel.common.media.manager.MediaPlaybackManager
import cz.obrirel.common.media.offline.MediaPlaylistManager
import cz.obrirel.common.media.offline.db.MediaProgressEntity
import cz.obrirel.common.media.service.MediaService
import cz.obrirel.common.user.model.SznUserProfile
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.menu.view.IMenuViewActions
import cz.obrirel.emailclient.menu.view.onInboxSelected
import cz.obrirel.emailclient.menu.view.onMenuIndex
import cz.obrirel.emailclient.menu.viewmodel.IMenuViewModel
import cz.obrirel.emailclient.preferences.PinPreferencesFragment
import cz.obrirel.emailclient.preferences.generic.MainSettingsFragment
import cz.obrirel.emailclient.preferences.generic.model.SettingsSection
import cz.obrirel.emailclient.preferences.viewmodel.IPinPreferencesViewModel
import cz.obrirel.podcast.media.controls.MediaControllingViewHolder
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.nativehp.onComponentId
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.navigation.NavigationActivity
import cz.obrirel.sbrowser.notification.model.Category
import cz.obrirel.sbrowser.notification.view.NotificationPreference
import cz.obrirel.sbrowser.panels.refaktor.model.PanelNavigationState
import cz.obrirel.sbrowser.panels.refaktor.model.PanelViewState
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelCachingRepository
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelViewStateRepository
import cz.obrirel.sbrowser.panels.refaktor.translator.PageTranslationState
import cz.obrirel.sbrowser.panels.refaktor.translator.WordTranslationState
import java.lang.ref.WeakReference

/**
 * arg and kind are read-only public JVM fields set once. Every call of invoke reads both and never
 * changes them.
 */
class ActionFunction(@JvmField val arg: Any?, @JvmField val kind: Int) : (Any?) -> Any? {

  /**
   * Takes kind before arg and drops the third argument, so this call shape builds the same object
   * as the primary constructor.
   */
  constructor(kind: Int, arg: Any?, ignored: Any?) : this(arg, kind)

  override fun invoke(p: Any?): Any? {
      // Kinds 0 through 28 each have their own branch. Any other value, negative ones included,
      // lands in the else branch.
      return when (this.kind) {
          0 -> {
              // Nullable cast: a null arg makes this branch return true without looking at p.
              // Otherwise list.c(p) supplies the result.
              val list = arg as gm9?
              if (list != null) list.c(p) else true
          }
          1 -> {
              val state = this.arg as u61
              // p is ignored here; the branch returns the m field of the captured value.
              state.m
          }
          2 -> {
              val section = arg as SettingsSection
              val sectionBundle = p as Bundle
              MainSettingsFragment.applyArguments(section, sectionBundle)
          }
          3 -> {
              val boolState = this.arg as j49
              // The !! throws NullPointerException when e is null, so setValue runs only when e is
              // already set.
              boolState.e!!
              boolState.setValue(p)
              Unit
          }
          4 -> {
              val storedVal = arg as z16
              storedVal.b()
              Unit
          }
          5 -> {
              val dl = arg as k3
              // The cast keeps null, so a null p reaches dl.e unchanged; the same holds for the
              // menu index in branch 11.
              val last = p as Int?
              dl.e(last)
          }
          6 -> {
              val vh = arg as MediaControllingViewHolder
              val next = p as MediaProgressEntity
              MediaControllingViewHolder.onProgressEntity(vh, next)
          }
          7 -> {
              val listener = arg as IMediaPlaybackListener
              val listenerRef = p as WeakReference<IMediaPlaybackListener>
              MediaPlaybackManager.isListenerRef(listener, listenerRef)
          }
          8 -> {
              MediaPlaybackManager.onError(arg as MediaPlaybackManager, p as Throwable)
          }
          9 -> {
              MediaPlaylistManager.onMediaId(arg as MediaPlaylistManager, p as String)
          }
          10 -> {
              MediaService.onUserProfile(arg as MediaService, p as SznUserProfile)
          }
          11 -> {
              val vModel = arg as IMenuViewModel
              val index = p as Int?
              onMenuIndex(vModel, index)
          }
          12 -> {
              val action = arg as IMenuViewActions
              val inbox = p as Inbox
              onInboxSelected(action, inbox)
          }
          13 -> {
              val clamped = arg as pq
              val selectedProgress = p as ni4
              // d() must return a Number. It is widened to Float so that both radius helpers get
              // the same height.
              val fHeight = (clamped.d() as Number).toFloat()
              val coverRadius = t87.d(selectedProgress, fHeight)
              val iconRadius = t87.e(selectedProgress, fHeight)
              // With coverRadius 8 and iconRadius 4 the ratio is 2. An iconRadius of exactly 0
              // gives 1 instead of an infinite or NaN ratio.
              val iconRatio = if (iconRadius == 0f) 1f else coverRadius / iconRadius
              // The same p is cast a second time, so it must be both an ni4 and an he9.
              val shapedCollapsing = selectedProgress as he9
              shapedCollapsing.i(iconRatio)
              // i receives the computed ratio first, then p receives t87.c.
              shapedCollapsing.p(t87.c)
              Unit
          }
          14 -> {
              val sheetDialog: Dialog = arg as f87
              sheetDialog.show()
              // The dialog is shown first. Then it and 12 go to ma, whose result this branch
              // returns.
              ma(sheetDialog, 12)
          }
          15 -> {
              val defferedResult = arg as tf7
              // Passes null to k; the branch returns Unit whatever k yields.
              defferedResult.k(null)
              Unit
          }
          16 -> {
              val state = arg as jt6
              val compId = p as String
              onComponentId(state, compId)
          }
          17 -> {
              val nav = arg as NavigationActivity
              val module = p as AppModule
              NavigationActivity.onAppModule(nav, module)
          }
          18 -> {
              val actions = arg as NotificationPreference.Actions
              val category = p as Category
              NotificationPreference.onCategory(actions, category)
          }
          19 -> {
              val source = arg as as7
              val builder = p as zg1
              // Copies only field b from source into builder. builder is changed in place and Unit
              // is returned.
              builder.b = source.b
              Unit
          }
          20 -> {
              val extras = arg as LoginActivityExtras
              val bundle = p as Bundle
              OnBoardingFragment.applyLoginExtras(extras, bundle)
          }
          21 -> {
              val fragment = arg as OnBoardingFragment
              val place = p as LoginInvokePlace
              OnBoardingFragment.onInvokePlace(fragment, place)
          }
          22 -> {
              val accountManager = arg as SznAccountManager
              val event = p as c82
              onAccountEvent(accountManager, event)
          }
          23 -> {
              val d1 = arg as d58
              val cd = p as Float
              val state = d1.b
              // When o() is 0 the quotient is replaced by 0f. With cd 300 and o() 100, oq6.b
              // receives 3f. Its result is added to c78.g() on the next line.
              val pages = oq6.b(if (state.o() != 0) cd / state.o() else 0f)
              val target = state.k((state.d.v as c78).g() + pages)
              // The value that state.k picks for the summed position is passed on to state.s.k,
              // and the branch returns Unit.
              state.s.k(target)
              Unit
          }
          24 -> {
              val cached = arg as Panel
              val panel = p as Panel
              PanelCachingRepository.matchesPanel(cached, panel)
          }
          25 -> {
              val vModel = arg as WordTranslationState
              val viewState = p as PanelViewState
              PanelViewStateRepository.withWordTranslationState(vModel, viewState)
          }
          26 -> {
              val translationState = arg as PageTranslationState
              val viewState = p as PanelViewState
              PanelViewStateRepository.withPageTranslationState(translationState, viewState)
          }
          27 -> {
              val navigationState = arg as PanelNavigationState
              val viewState = p as PanelViewState
              PanelViewStateRepository.withNavigationState(navigationState, viewState)
          }
          28 -> {
              val mode = arg as IPinPreferencesViewModel.PreferenceMode
              val bundle = p as Bundle
              PinPreferencesFragment.applyArguments(mode, bundle)
          }
          else -> {
              val chd = arg as sg8
              // p must be a non-null Int that is a valid index into chd.e. The result joins
              // chd.e[index] and chd.g(index).h() with ": ", giving "x: y" for entry x and result
              // y.
              val index = p as Int
              "${chd.e[index]}: ${chd.g(index).h()}"
          }
      }
    }
}
