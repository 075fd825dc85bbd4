/*
 * A single-argument function whose behavior is fixed by a kind code chosen at construction. On
 * each call it casts the captured target and the argument to the types that kind expects. Most
 * kinds forward both values to a static or instance helper and return its result. A few compute
 * inline: describing an edit command, restyling a request, labeling keyed items, drawing a clipped
 * outline strip, and consuming scroll deltas. Kind 25 and the default branch run the same
 * drag-consumption algorithm on two different owner types.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import cz.obrirel.ads.ui.widget.InterscrollerWebview;
import cz.obrirel.auth.SznUser;
import cz.obrirel.emailclient.EmailClientApplication;
import cz.obrirel.emailclient.account.InboxState;
import cz.obrirel.emailclient.core.jni.data.NLabel;
import cz.obrirel.emailclient.faq.FaqFragment;
import cz.obrirel.emailclient.faq.viewmodel.FaqModel;
import cz.obrirel.emailclient.home.EmailClientFragment;
import cz.obrirel.emailclient.preferences.generic.viewmodel.InboxNotificationSettingsViewModel;
import cz.obrirel.emailclient.utils.label.LabelNameResolverKt;
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepagePlaylistContentViewHolder;
import cz.obrirel.podcast.viewmodel.episode.EpisodeDetailViewModel;
import cz.obrirel.podcast.viewmodel.homepage.HomepageFinishedViewModel;
import cz.obrirel.podcast.viewmodel.homepage.HomepageUnfinishedActualViewModel;
import cz.obrirel.podcast.viewmodel.homepage.HomepageUnfinishedAllViewModel;
import cz.obrirel.podcast.viewmodel.homepage.HomepageViewModel;
import cz.obrirel.sbrowser.feedback.FeedbackActivity;
import cz.obrirel.sbrowser.nativeemail.EmailUiFlowControllerImpl;
import cz.obrirel.sbrowser.nativeemail.EmailUnreadCountProvider;
import cz.obrirel.sbrowser.panels.gui.drawer.handoff.HandoffData;
import cz.obrirel.sbrowser.panels.refaktor.browserhistory.BrowserWebHistoryItem;
import cz.obrirel.sbrowser.panels.refaktor.manager.HandoffViewModel;
import cz.obrirel.sbrowser.panels.refaktor.preview.fullscreen.FullscreenPreview;
import cz.obrirel.sbrowser.panels.refaktor.view.IBrowserView;
import cz.obrirel.sbrowser.user.profile.UserProfile;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FunctionDispatcher2 implements Function1 {
  /**
   * Selects the branch in invoke. Values 0–28 have their own cases, and any other value falls to
   * the default, which treats the target as a ComposeSheetContent.
   */
  public final int kind;
  /**
   * Cast to a different type by each kind, so a target that does not match its kind fails with
   * ClassCastException.
   */
  public final Object target;


  @Override
  public final Object invoke(Object arg) {
    switch (kind) {


      case 0: {
          AnimatedHost holder = (AnimatedHost) this.target;
          ((Float) arg).floatValue();
          // Returns the holder's animation with the default spec applied. The float argument is
          // only unboxed.
          return holder.animation().withSpec(AnimationSpecs.DEFAULT);
      }

      // Renders one line of an edit-command listing. The prefix is " > " when the argument is the
      // very instance captured as previous, and three spaces otherwise. For a CommitTextEdit whose
      // text is "hi", the builder holds "CommitTextCommand(text.length=2, newCursorPosition="
      // before the cursor position and ')' are passed to TextJoins.appendAndClose.
      case 1 : {
        EditOperation previous = (EditOperation) this.target;
        EditOperation current = (EditOperation) arg;
        // Compares references with ==, not equals, so an equal but distinct command gets the blank
        // prefix.
        StringBuilder prefix = TextBuilders.builderOf(previous == current ? " > " : "   ");
        StringBuilder commandText;
        int cursorPosition;
        String description;
        if (current instanceof CommitTextEdit) {
          commandText = new StringBuilder("CommitTextCommand(text.length=");
          CommitTextEdit commit = (CommitTextEdit) current;
          commandText.append(commit.text.value.length());
          commandText.append(", newCursorPosition=");
          cursorPosition = commit.newCursorPosition;
          description = TextJoins.appendAndClose(commandText, cursorPosition, ')');
        } else if (!(current instanceof SetComposingTextEdit)) {
          if (current instanceof RegionEdit) {
            description = ((RegionEdit) current).toString();
          } else if (current instanceof DeleteEdit) {
            description = ((DeleteEdit) current).toString();
          } else if (current instanceof CodePointDeleteEdit) {
            description = ((CodePointDeleteEdit) current).toString();
          } else if (current instanceof SelectionEdit) {
            description = ((SelectionEdit) current).toString();
          } else if (current instanceof FinishComposingEdit) {
            description = "FinishComposingTextCommand()";
          } else if (current instanceof DeleteAllEdit) {
            description = "DeleteAllCommand()";
          } else {
            // Any other command type is described by its simple class name. A null name, which an
            // anonymous class has, becomes a fixed placeholder.
            Class type = current.getClass();
            String simpleName = ReflectionHolder.factory.classOf(type).simpleName();
            description = "Unknown EditCommand: ".concat(simpleName == null ? "{anonymous EditCommand}" : simpleName);
          }
        } else {
          commandText = new StringBuilder("SetComposingTextCommand(text.length=");
          SetComposingTextEdit composing = (SetComposingTextEdit) current;
          commandText.append(composing.text.value.length());
          commandText.append(", newCursorPosition=");
          cursorPosition = composing.newCursorPosition;
          description = TextJoins.appendAndClose(commandText, cursorPosition, ')');
        }
        return prefix.append(description).toString();
      }

      case 2: {
          // Cases 2 through 9 pass the target and the argument straight to the named helpers and
          // return their results unchanged.
          return EmailClientApplication.handleInitError((Context) this.target, (Throwable) arg);
      }

      case 3: {
          return EmailClientFragment.applySnackbarTranslation((EmailClientFragment) this.target, (Integer) arg);
      }

      case 4: {
          return EmailUiFlowControllerImpl.openInboxFragment((EmailUiFlowControllerImpl) this.target, (SznUser) arg);
      }

      case 5: {
          return EmailUnreadCountProvider.standardInboxUnreadCountLiveData((CookiesUiState) this.target, (InboxState) arg);
      }

      case 6: {
          return EmailUnreadCountProvider.userUnreadCountWithMessageLiveData((ScopeHandle) this.target, (SznUser) arg);
      }

      case 7: {
          return EpisodeDetailViewModel.onSubVMsChanged((EpisodeDetailViewModel) this.target, (List) arg);
      }

      case 8: {
          return ((FaqFragment.Companion)null).putFaqModel((FaqModel) this.target, (Bundle) arg);
      }

      case 9: {
          return FeedbackActivity.onProfileChanged((FeedbackActivity) this.target, (UserProfile) arg);
      }

      case 10: {
          // Copies the request with its first component set to null, keeping weight, style,
          // synthesis and extra, then resolves the copy through the target and unwraps the value.
          StyleResolver source = (StyleResolver) this.target;
          StyleRequest data = (StyleRequest) arg;

          WeightSpec b = data.weight;
          int c = data.style;
          int d = data.synthesis;
          Object k = data.extra;

          StyleRequest newDataGen = new StyleRequest(null, b, c, d, k);

          return source.resolve(newDataGen).getValue();
      }

      case 11: {
          return FullscreenPreview.onPageScreenCountChanged((FullscreenPreview) this.target, (Integer) arg);
      }

      case 12: {
          return HandoffViewModel.publishHandoff((HandoffViewModel) this.target, (HandoffData) arg);
      }

      case 13: {
          return HomepageFinishedViewModel.onFinishedProgressChanged((HomepageFinishedViewModel) this.target, (List) arg);
      }

      case 14: {
          return HomepagePlaylistContentViewHolder.onPlaylistChanged((HomepagePlaylistContentViewHolder) this.target, (List) arg);
      }

      case 15: {
          return HomepageUnfinishedActualViewModel.onUnfinishedProgressLoaded((HomepageUnfinishedActualViewModel) this.target, (List) arg);
      }

      case 16: {
          return HomepageUnfinishedAllViewModel.onUnfinishedProgressChanged((HomepageUnfinishedAllViewModel) this.target, (List) arg);
      }

      case 17: {
          return HomepageViewModel.onSubVMDataChanged((HomepageViewModel) this.target, (List) arg);
      }

      case 18: {
          return IBrowserView.navigateToHistoryItem((IBrowserView) this.target, (BrowserWebHistoryItem) arg);
      }

      case 19: {
          CursorSettings settings = (CursorSettings) this.target;
          KeyedItem data = (KeyedItem) arg;
          // Post-increments a counter held in the target. With counter 4 and key "a", the call
          // returns "4:a" and leaves counter at 5, so repeated calls yield distinct labels.
          return settings.counter++ + ":" + data.key();
      }

      case 20: {
          return InboxNotificationSettingsViewModel.onNotificationsToggled((InboxNotificationSettingsViewModel) this.target, (Boolean) arg);
      }

      case 21: {
          // Builds a path from the shape's outline, adds a strip along the bottom edge that is
          // heightPx tall, merges the two paths with combine mode 1, and draws the result through
          // an InsertAllBlock.
          EdgeDrawNode host = (EdgeDrawNode) this.target;
          CanvasScope drawScope = (CanvasScope) arg;

          float height = ((DpValue) host.heightState.current()).value;
          // Converts the stored dp height to pixels. For example, 2dp at density 3 gives 6px.
          float heightPx = drawScope.density() * height;

          GraphicPath path0 = PathFactory.create();
          ShapeSpec shape = host.shape;
          // With no shape set on the host, the default shape is looked up from the shape theme
          // read through the host.
          if(shape == null) shape = ShapeThemes.shapeFor((ShapeTheme) LocalReads.read(host, ShapeThemes.LOCAL_SHAPES), ShapeKeys.DEFAULT);
          OutlineShape outline = shape
                  .createOutline(drawScope.context.size(), drawScope.context.getLayoutDirection(), drawScope);

          if (outline instanceof RectOutline) {
            RectBounds rect = ((RectOutline) outline).rect;
            GraphicPath.addRect(path0, rect);
          } else if (outline instanceof RoundedOutline) {
            RoundRectSpec rr3 = ((RoundedOutline) outline).roundRect;
            GraphicPath.addRoundRect(path0, rr3);
          } else {
            // The outline must be a rectangle, a rounded rectangle or a path. Any other kind
            // throws NoWhenBranchMatchedException.
            if (!(outline instanceof PathOutline)) throw new NoWhenBranchMatchedException();
            GraphicPath path1 = ((PathOutline) outline).path;
            GraphicPath.addPath(path0, path1);
          }

          GraphicPath path2 = PathFactory.create();
          // The packed size keeps the width's float bits in the high 32 bits and the height's in
          // the low 32 bits.
          long l = drawScope.context.size() & 0xFFFFFFFFL;
          // The strip spans the full width and the bottom heightPx of the height. For example, a
          // 100×40 size with heightPx 6 gives the rect (0, 34, 100, 40).
          RectBounds floorPath2 = new RectBounds(0, Float.intBitsToFloat((int) l) - heightPx, Float.intBitsToFloat((int) (drawScope.context.size() >> 32)), Float.intBitsToFloat((int) l));
          GraphicPath.addRect(path2, floorPath2);

          GraphicPath finalPath = PathFactory.create();
          finalPath.combine(path2, path0, 1);

          return drawScope.drawWith(new InsertAllBlock(18, finalPath, host));
      }

      case 22: {
          return InterscrollerWebview.onPageFinished((InterscrollerWebview) this.target, (String) arg);
      }

      case 23: {
          return LabelNameResolverKt.resolveLabelName((NLabel) this.target, (Context) arg);
      }

      case 24: {
          // Looks up the boxed int position through the target and returns that result.
          return ((PositionLookup)this.target).lookup((Integer) arg);
      }

      case 25: {
          // Converts a drag delta into whole-unit shifts of the cached delegate. The argument is
          // negated on entry and the remaining value is negated back on return. A delta in a
          // direction that cannot scroll is consumed as 0. Otherwise it accumulates in
          // pendingScroll, and once that passes 0.5 in magnitude, the rounded amount is applied by
          // shifting the delegate and the anchor.
          CacheOwner owner = (CacheOwner) this.target;
          boolean fwd = owner.forward;

          float delta = -((Float) arg).floatValue();
          // A negative delta needs backward scrolling and a positive one needs forward scrolling.
          // If either is unavailable, nothing is consumed.
          if(delta < 0.0f && !owner.canScrollBackward() || delta > 0.0f && !owner.canScrollForward()) {
            delta = 0;
          } else {
            // pendingScroll is expected to be within 0.5 of zero when a drag starts. A larger
            // leftover is reported but still added to.
            if (!(Math.abs(owner.pendingScroll) <= 0.5f)) {
              StateErrors.report("entered drag with non-zero pending scroll");
            }
            owner.pendingScroll += delta;
            if(Math.abs(owner.pendingScroll) > 0.5f) {
              float pendingScroll = owner.pendingScroll;
              // Rounds the accumulated amount. For example, 3.2 becomes a shift of 3.
              int scrollToBe = MathHelpers.roundToInt(owner.pendingScroll);

              ValueState activeMap = owner.delegates;
              CacheDelegate delegateCandidate = ((CacheDelegate)activeMap.getValue()).shifted(scrollToBe, !fwd);
              // When an anchor exists, it must also shift by the same amount. If it cannot, the
              // delegate candidate is dropped so that the two never move apart.
              if(delegateCandidate != null && owner.anchor != null)
              {
                CacheDelegate keyCandidate = owner.anchor.shifted(scrollToBe, true);
                if(keyCandidate != null) {
                  owner.anchor = keyCandidate;
                } else {
                  delegateCandidate = null;
                }
              }

              if(delegateCandidate != null) {
                owner.apply(delegateCandidate, fwd, true);
                owner.changeSignal.setValue(Unit.INSTANCE);
                // Reports the amount that apply removed from pendingScroll, together with the new
                // delegate.
                owner.notifyScrolled(pendingScroll - owner.pendingScroll, delegateCandidate);
              } else {
                // With no delegate able to shift, any running prefetch job is cancelled and the
                // unchanged current delegate is reported.
                JobHandle jobHandle = owner.prefetchJob;
                if (jobHandle != null) {
                  jobHandle.cancel();
                }
                owner.notifyScrolled(pendingScroll - owner.pendingScroll, owner.currentDelegate());
              }

            }

            // Any leftover beyond 0.5 is taken off the consumed delta and reset. For example, if
            // pendingScroll is still 3.2 here, delta becomes 0 and the method returns -0.0.
            if (!(Math.abs(owner.pendingScroll) <= 0.5f)) {
              delta -= owner.pendingScroll;
              owner.pendingScroll = 0.0f;
            }
          }
          return -delta;
      }

      case 26 : {
          ScrollStateOwner source = (ScrollStateOwner) this.target;
          EffectScope sx = (EffectScope) arg;
          // Cases 26 and 27 each wrap the target in a DisposeAction, with codes 9 and 11
          // respectively. The effect-scope argument is only cast.
          return new DisposeAction(source, 9);
      }

      case 27 : {
          GridStateOwner source = (GridStateOwner) this.target;
          EffectScope sx = (EffectScope) arg;
          return new DisposeAction(source, 11);
      }

      case 28: {
          PageScroller source = (PageScroller) this.target;
          int i = (int) arg;

          // Moves to the given page while keeping the scroller's current offset within the page.
          return source.moveToPage(i, source.currentOffset);
      }

      default: {
          // Runs the same drag algorithm as kind 25, on a ComposeSheetContent. It differs in three
          // ways: it marks the content as dragging, it rounds with Math.round, and it reads the
          // forward flag from the content when applying.
          ComposeSheetContent content = (ComposeSheetContent) this.target;
          float delta = -((Float) arg).floatValue();
          if (delta < 0.0f && !content.canScrollBackward() || delta > 0.0f && !content.canScrollForward()) {
            delta = 0;
          } else {
            if (!(Math.abs(content.pendingScroll) <= 0.5f)) {
              StateErrors.report("entered drag with non-zero pending scroll");
            }
            // Set before accumulating, and never cleared in this branch.
            content.dragging = true;
            content.pendingScroll += delta;
            if(Math.abs(content.pendingScroll) > 0.5f) {
              float pendingScroll = content.pendingScroll;
              int scrollToBe = Math.round(content.pendingScroll);

              ValueState activeMap = content.states;
              ComposeSheetState delegateCandidate = ((ComposeSheetState)activeMap.getValue()).shifted(scrollToBe, !content.forward);
              if(delegateCandidate != null && content.anchor != null)
              {
                ComposeSheetState keyCandidate = content.anchor.shifted(scrollToBe, true);
                if(keyCandidate != null) {
                  content.anchor = keyCandidate;
                } else {
                  delegateCandidate = null;
                }
              }
              if(delegateCandidate != null) {
                content.apply(delegateCandidate, content.forward, true);
                content.changeSignal.setValue(Unit.INSTANCE);
                content.notifyScrolled(pendingScroll - content.pendingScroll, delegateCandidate);
              } else {
                JobHandle jobHandle = content.prefetchJob;
                if (jobHandle != null) {
                  jobHandle.cancel();
                }
                content.notifyScrolled(pendingScroll - content.pendingScroll, content.currentState());
              }
            }
            if (!(Math.abs(content.pendingScroll) <= 0.5f)) {
              delta -= content.pendingScroll;
              content.pendingScroll = 0.0f;
            }
          }
          return -delta;
      }

    }
  }

  /**
   * Fixes the kind to 1 with the given command as the reference for comparison. The buffer
   * argument is not stored.
   */
  public FunctionDispatcher2(EditOperation f, EditBuffer g) {
    kind = 1;
    target = f;
  }
  /**
   * The general form. It stores any target with any kind code, and invoke casts the target later.
   */
  public FunctionDispatcher2(Object target, int which) {
    this.target = target;
    kind = which;
  }
}
