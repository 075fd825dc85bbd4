/*
 * Packs one of nine composable calls into a single Function2, selected by the type field. The
 * object stores four untyped argument slots plus the changed and defaults ints. When invoked with
 * a composer and an int, it casts the slots back to each target's parameter types and calls the
 * target. Construction fixes both the target and its arguments, so the same instance can be
 * invoked repeatedly with fresh composer and int values. Each call returns the target's result,
 * except case 6, which returns Unit.
 */
package unnamed;

import cz.obrirel.emailclient.imgloading.model.IImageSource;
import cz.obrirel.emailclient.ui.widget.ImageSourceKt;
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource;
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementDownloadKt;
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementPlaylistKt;
import cz.obrirel.podcast.compose.components.miniplayer.MiniPlayerComponentKt;
import cz.obrirel.podcast.compose.components.miniplayer.MiniPlayerWidgetKt;
import cz.obrirel.podcast.compose.components.player.params.IPlayerActions;
import cz.obrirel.podcast.compose.components.player.params.IPlayerViewModel;
import cz.obrirel.podcast.compose.state.contextmenu.DownloadState;
import cz.obrirel.podcast.compose.state.contextmenu.PlaylistState;
import cz.obrirel.podcast.compose.state.player.BaseInfo;
import cz.obrirel.sbrowser.preferences.AboutCookiesActivity;
import cz.obrirel.sbrowser.preferences.advert.AdvertConfigBottomSheetKt;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableLambda implements Function2 {
   // selects which composable this instance re-invokes
   public final int type;
   /**
    * The four slots are positional only, and the parameter each one feeds differs by case. In
    * cases 3 and 4, for example, fourth is passed before third.
    */
   public final Object first;
   public final Object second;
   public final Object third;
   public final Object fourth;
   /**
    * Passed through unchanged to every target except case 6, which ORs in 1 and passes the result
    * through bdd.c.
    */
   public final int changed;
   public final int defaults;

   /**
    * Stores the modifier in fourth and the argument after it in third. Callers must order their
    * arguments to match the slot mapping of the chosen type.
    */
   public ComposableLambda(Object first, Object second, t97 modifier, Object third, int changed, int defaults, int type) {
      this.type = type;
      this.first = first;
      this.second = second;
      this.fourth = modifier;
      this.third = third;
      this.changed = changed;
      this.defaults = defaults;
   }

   @Override
   public final Object invoke(Object composerArg, Object valueArg) {
      switch(this.type) {
      case 0: {
         hs1 composer = (hs1)composerArg;
         int intValue = (Integer)valueArg;
         // Casts third to y42 and fourth to t97, matching the first constructor's storage of the
         // modifier in fourth.
         return AboutCookiesActivity.renderScreen(
            (AboutCookiesActivity)this.first,
            (AboutCookiesActivity.VM)this.second,
            (y42)this.third,
            (t97)this.fourth,
            this.changed,
            this.defaults,
            composer,
            intValue
         );
      }
      case 1: {
         hs1 composer = (hs1)composerArg;
         int intValue = (Integer)valueArg;
         return AdvertConfigBottomSheetKt.singleChoiceEditableRowContent(
            (String)this.first, (List)this.second, (Enum)this.third, (Function1)this.fourth, this.changed, this.defaults, composer, intValue
         );
      }
      case 2: {
         hs1 composer = (hs1)composerArg;
         int intValue = (Integer)valueArg;
         return AdvertConfigBottomSheetKt.multipleChoiceEditableRowContent(
            (String)this.first, (Set)this.second, (Set)this.third, (Function1)this.fourth, this.changed, this.defaults, composer, intValue
         );
      }
      case 3: {
         hs1 composer = (hs1)composerArg;
         int intValue = (Integer)valueArg;
         // Third goes through as a Function0 and fourth as the t97, so swapping the constructor
         // arguments breaks the casts.
         return ElementDownloadKt.updateChooseElement(
            (DownloadState)this.first, (ContextMenuItemSource.ContextMenuDownload)this.second, (t97)this.fourth, (Function0)this.third, this.changed, this.defaults, composer, intValue
         );
      }
      case 4: {
         hs1 composer = (hs1)composerArg;
         int intValue = (Integer)valueArg;
         return ElementPlaylistKt.invokeChooseElement(
            (PlaylistState)this.first, (ContextMenuItemSource.ContextMenuPlaylist)this.second, (t97)this.fourth, (Function0)this.third, this.changed, this.defaults, composer, intValue
         );
      }
      case 5: {
         hs1 composer = (hs1)composerArg;
         int intValue = (Integer)valueArg;
         // The t97 modifier in fourth is the leading argument here, unlike the other cases.
         return ImageSourceKt.invokeImage(
            (t97)this.fourth, (IImageSource)this.first, (String)this.second, (n9a)this.third, this.changed, this.defaults, composer, intValue
         );
      }
      case 6: {
         gm1 value = (gm1)this.first;
         k3a state = (k3a)this.second;
         akb style = (akb)this.third;
         Function2 content = (Function2)this.fourth;
         hs1 composer = (hs1)composerArg;
         ((Integer)valueArg).intValue();
         // Sets the lowest bit of changed before passing it through bdd.c, and uses defaults as
         // the last argument.
         lq6.b(value, state, style, content, composer, bdd.c(this.changed | 1), this.defaults);
         return Unit.INSTANCE;
      }
      case 7: {
         hs1 composer = (hs1)composerArg;
         int intValue = (Integer)valueArg;
         return MiniPlayerComponentKt.miniPlayerLambda(
            (BaseInfo)this.first, (IPlayerActions)this.second, (Function0)this.third, (t97)this.fourth, this.changed, this.defaults, composer, intValue
         );
      }
      // Reached for type 8 and for any type not listed above, so an unexpected type still casts
      // its slots for the mini player widget.
      default: {
         hs1 composer = (hs1)composerArg;
         int intValue = (Integer)valueArg;
         return MiniPlayerWidgetKt.callMiniPlayerWidget(
            (Function0)this.first, (Function1)this.second, (t97)this.fourth, (IPlayerViewModel)this.third, this.changed, this.defaults, composer, intValue
         );
      }
      }
   }

   /**
    * Fixes type 5 and places each argument directly into the slot that the image case reads from.
    */
   public ComposableLambda(t97 modifier, IImageSource source, String text, n9a third, int changed, int defaults) {
      this.type = 5;
      this.fourth = modifier;
      this.first = source;
      this.second = text;
      this.third = third;
      this.changed = changed;
      this.defaults = defaults;
   }

   /**
    * Stores each argument in the slot of the same name; unlike the first constructor, fourth here
    * is not limited to a t97.
    */
   public ComposableLambda(Object first, Object second, Object third, Object fourth, int changed, int defaults, int type) {
      this.type = type;
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
      this.changed = changed;
      this.defaults = defaults;
   }
}
