/*
 * Builds remembered animation state and attaches animation modifiers to a modifier chain.
 * rememberState keeps one AnimatedState per key string across recompositions and resets its phase
 * to INITIAL on every call. decorate and decorateSimple then pass that state, the scope provider's
 * state scope and a default spring into an AnimationModifier appended to the incoming chain.
 * decorate also appends a DecorationModifier with enter, exit and size specs, and fills in default
 * specs from its bit mask.
 */
package unnamed;

public interface AnimatedDecorator extends BaseModifier {

    static AnimatedState rememberState(String animDecorator, RecomposeContext parent) {
        RecomposeContextImpl composerImpl = (RecomposeContextImpl) parent;
        // The two groups opened here are closed by the two endGroup calls below, and the counts
        // must stay matched.
        composerImpl.startReplaceableGroup(800730162);
        composerImpl.startReplaceableGroup(-148945892);
        boolean zChanged = composerImpl.changed(animDecorator);
        Object objRememberedValue = composerImpl.rememberedValue();
        // A new state is created when the key string changed or nothing was remembered yet;
        // otherwise the stored instance is reused.
        if (zChanged || objRememberedValue == ComposerEmpty.EMPTY) {
            objRememberedValue = new AnimatedState(animDecorator);
            composerImpl.updateRememberedValue(objRememberedValue);
        }
        AnimatedState animatedState = (AnimatedState) objRememberedValue;
        // The phase is reset on every call, even when the remembered instance is reused.
        animatedState.phaseState.setValue(AnimationPhase.INITIAL);
        composerImpl.endGroup(false);
        composerImpl.endGroup(false);
        return animatedState;
    }

    static Modifier2 decorate(AnimatedDecorator animatedDecorator, Modifier2 modifier2, AnimatedState animatedState, ScopeProvider scopeProvider, EnterSpec enterSpec, ExitSpec exitSpec, SizeSpec sizeSpec, int i) {
        // Each set bit in i selects a default: 4 replaces enterSpec, 8 replaces exitSpec and 32
        // replaces sizeSpec. For example, i = 12 replaces both the enter and exit specs but keeps
        // the caller's sizeSpec.
        if ((i & 4) != 0) {
            enterSpec = Transitions.defaultEnter(null, 3);
        }
        EnterSpec enterSpec2 = enterSpec;
        if ((i & 8) != 0) {
            exitSpec = Transitions.defaultExit(null, 3);
        }
        ExitSpec exitSpec2 = exitSpec;
        if ((i & 32) != 0) {
            Dimens defaultDimens = SizeSpec.DEFAULT;
            DimensionValue dimensionValue = Dimens.DEFAULT;
            defaultDimens.getClass();
            sizeSpec = Dimens.create(Edge.DEFAULT, dimensionValue);
        }
        SizeSpec sizeSpec2 = sizeSpec;
        AnimationDefaults animationDefaults = AnimationDefaults.INSTANCE;
        animationDefaults.getClass();
        SpringConfig spring = SpringDefaults.DEFAULT;
        StateScopeHolder stateScopeHolder = scopeProvider.stateScope();
        MultiLambda multiLambda = MultiLambda.lambda4;
        // The AnimationModifier is combined first and the DecorationModifier after it. The cast
        // requires the decorator to be a DecoratorImpl.
        return IdentityUtils.combine(IdentityUtils.combine(modifier2, new AnimationModifier(animatedState, stateScopeHolder, multiLambda, (DecoratorImpl) animatedDecorator, false, spring)), new DecorationModifier(scopeProvider, enterSpec2, exitSpec2, animatedState, sizeSpec2));
    }

    static Modifier2 decorateSimple(AnimatedDecorator animatedDecorator, Modifier2 modifier2, AnimatedState animatedState, ScopeProvider scopeProvider) {
        AnimationDefaults animationDefaults = AnimationDefaults.INSTANCE;
        animationDefaults.getClass();
        SpringConfig spring = SpringDefaults.DEFAULT;
        StateScopeHolder stateScopeHolder = scopeProvider.stateScope();
        MultiLambda multiLambda = MultiLambda.lambda5;
        // Differs from decorate by passing lambda5 and true as the boolean flag, and by adding no
        // DecorationModifier.
        return IdentityUtils.combine(modifier2, new AnimationModifier(animatedState, stateScopeHolder, multiLambda, (DecoratorImpl) animatedDecorator, true, spring));
    }
}
