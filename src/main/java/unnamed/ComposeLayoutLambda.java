/*
 * Builds a clickable modifier whose visual indication follows its own press state. invoke receives
 * a modifier, the composer and a changed-flags int. It keeps one InteractionSourceState across
 * recompositions and feeds that same source to both the indication and the ClickableNodeElement,
 * so presses drive the effect.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ComposeLayoutLambda implements Alignment {
   public final IndicationEffect transition;
   public final boolean enabled;
   public final SemanticRole state;
   public final Function0 onClick;

   public ComposeLayoutLambda(IndicationEffect transition, boolean enabled, SemanticRole state, Function0 onClick) {
      this.transition = transition;
      this.enabled = enabled;
      this.state = state;
      this.onClick = onClick;
   }

   @Override
   public final Object invoke(Object param1, Object param2, Object param3) {
      Modifier2 mod = (Modifier2)param1;
      Composer comp = (Composer)param2;
      ((Number)param3).intValue();
      ComposerImpl composerClassDef = (ComposerImpl)comp;
      // startGroup and endGroup bracket the work in a group keyed by this constant; the two calls
      // must stay paired on every path.
      composerClassDef.startGroup(-1525724089);
      Object remembered = composerClassDef.rememberedValue();
      // On first composition rememberedValue returns the EMPTY sentinel, so createRemembered
      // builds a source from the composer; on later passes the stored one is reused.
      InteractionSourceState toAdd = (InteractionSourceState)(remembered == ComposerEmpty.EMPTY ? InteractionSources.createRemembered(composerClassDef) : remembered);
      Modifier2 indicated = IndicationModifiers.indication(EmptyModifier.INSTANCE, toAdd, this.transition);
      SemanticRole role = this.state;
      Function0 click = this.onClick;
      boolean enabled = this.enabled;
      Modifier2 result = indicated.then(new ClickableNodeElement(toAdd, null, false, enabled, null, role, click));
      composerClassDef.endGroup(false);
      return result;
   }
}
