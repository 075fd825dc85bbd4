/*
 * One Function2 class stands in for several two-argument lambdas; kind picks the behaviour and the
 * type that target is cast to. Kinds 0 and 1 forward to SpecialPanelManager and SslErrorPageView.
 * Kinds 2 and 3 return a classification label or an action title inside a Compose group. Kind 4
 * renders content, 5 calls a one-argument function, 6 and 7 align a packed size, and any other
 * kind asks a Painter.
 */
package unnamed;

import android.app.RemoteAction;
import android.view.textclassifier.TextClassification;

import cz.obrirel.sbrowser.panels.refaktor.special.SpecialPanelManager;
import cz.obrirel.sbrowser.ssl.SslErrorPageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LambdaDispatcher implements Function2 {
   public final int kind;
   public final Object target;

   public LambdaDispatcher(Object target, int id) {
      this.kind = id;
      this.target = target;
   }

   /**
    * This overload ignores id and always sets kind 4.
    */
   public LambdaDispatcher(ComposableContent content, int id) {
      this.kind = 4;
      this.target = content;
   }

   @Override
   public final Object invoke(Object param1, Object param2) {
      Object playedItemsResult;
      switch(this.kind) {
      case 0:
         playedItemsResult = SpecialPanelManager.areStatesDifferent((SpecialPanelManager)this.target, (PanelState)param1, (PanelState)param2);
         break;
      case 1:
         playedItemsResult = SslErrorPageView.renderContentBody((SslErrorPageView)this.target, (Composer)param1, (Integer)param2);
         break;
      case 2: {
         TextClassification classification = (TextClassification)this.target;
         Composer composer = (Composer)param1;
         ((Integer)param2).intValue();
         ComposerImpl composerImpl = (ComposerImpl)composer;
         composerImpl.startGroup(950061013);
         playedItemsResult = String.valueOf(classification.getLabel());
         composerImpl.endGroup(false);
         break;
      }
      case 3: {
         RemoteAction action = (RemoteAction)this.target;
         Composer composer = (Composer)param1;
         ((Integer)param2).intValue();
         ComposerImpl composerImpl = (ComposerImpl)composer;
         composerImpl.startGroup(-1376593684);
         playedItemsResult = action.getTitle().toString();
         composerImpl.endGroup(false);
         break;
      }
      case 4: {
         ComposableContent content = (ComposableContent)this.target;
         Composer composer = (Composer)param1;
         ((Integer)param2).getClass();
         // Passes ChangedFlags.update(1) as the changed mask for the nested render; the incoming
         // Integer is only cast and null-checked.
         content.render(composer, ChangedFlags.update(1));
         playedItemsResult = Unit.INSTANCE;
         break;
      }
      case 5: {
         Function1 function = (Function1)this.target;
         Unit unit = (Unit)param2;
         // Only the first argument reaches the function, and its return value is discarded.
         function.invoke(param1);
         playedItemsResult = Unit.INSTANCE;
         break;
      }
      case 6: {
         HorizontalAligner aligner = (HorizontalAligner)this.target;
         // Only the width, the high 32 bits of packedValue, goes to the aligner. For example,
         // 0x0000012C000000C8 gives width 300, and the aligner's x fills the high word while y is
         // 0.
         PackedSize size = (PackedSize)param1;
         LayoutDir direction = (LayoutDir)param2;
         // x goes into the high 32 bits, y into the low 32 bits
         long packed = (long)aligner.align(0, (int)(size.packedValue >> 32), direction) << 32 | 0 & 0xffffffffL;
         playedItemsResult = new PackedOffset(packed);
         break;
      }
      case 7: {
         VerticalAligner aligner = (VerticalAligner)this.target;
         PackedSize size = (PackedSize)param1;
         LayoutDir direction = (LayoutDir)param2;
         // Mirrors kind 6 for the height in the low 32 bits, without the layout direction. The
         // 0xffffffffL mask stops a negative y from sign-extending into x.
         long packed = (long)0 << 32 | 0xffffffffL & aligner.align(0, (int)(size.packedValue & 0xffffffffL));
         playedItemsResult = new PackedOffset(packed);
         break;
      }
      default: {
         Painter painter = (Painter)this.target;
         PackedSize size = (PackedSize)param1;
         LayoutDir direction = (LayoutDir)param2;
         long aligned = painter.align_KFBX0sM(0L, size.packedValue, direction);
         playedItemsResult = new PackedOffset(aligned);
      }
      }

      return playedItemsResult;
   }
}
