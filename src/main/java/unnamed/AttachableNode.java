package unnamed;

import kotlin.jvm.functions.Function1;

public final class AttachableNode extends ModifierNodeBase
	implements MeasureModifier, ModifierNode {
	
	public DataHolder2 lifecycle;
	public MeasureLambda measureFunction;
	public Function1 onAttachFunction;
	public Function1 constraintsProvider;
	public final LazyState lazyState;
	public LayoutConstraints cachedConstraints;
	
	public JobHolder scope;
	
	public AttachableNode(
		DataHolder2 lifecycle,
		Function1 measureFunction,
		Function1 onAttachFunction,
		Function1 constraintsProvider
	) {
		this.lifecycle = lifecycle;
		this.measureFunction = (MeasureLambda) measureFunction;
		this.onAttachFunction = onAttachFunction;
		this.constraintsProvider = constraintsProvider;

		// Layout state is computed on first access
		lazyState = StateFactory.derivedStateOf(
			new StateSupplier(this, 9)
		);

		cachedConstraints = LayoutConstraints.EMPTY;
	}

	/**
	 * Marks the lifecycle holder as attached to this node.
	 */
	@Override
	public void attach() {
		lifecycle.secondary = LifecycleState.Attached;
		lifecycle.primary = this;
	}

	/**
	 * Marks the lifecycle holder as detached and clears its node reference.
	 */
	@Override
	public void detach() {
		lifecycle.secondary = LifecycleState.Detached;
		lifecycle.primary = null;
	}

	/**
	 * {@inheritDoc}
	 *
	 * Returns the packed form of the constraints resolved for the given density.
	 *
	 * @param density The measurement density to use for resolving constraints
	 * @return A long value representing the resolved constraints 
	 *				 in packed format
	 */
	@Override
	public long getConstraintsBits(LayoutDensity density) {
		return resolveConstraints(density).packed();
	}

	/**
	 * {@inheritDoc}
	 *
	 * Resolves the constraints for this measurement modifier by delegating
	 * to the underlying {@code constraintsProvider}.
	 *
	 * <ul>
	 * <li>If not attached, return the cached value</li>
	 * <li>Otherwise, invoke the constraints provider with the density</li>
	 * <li>If the result is {@code null}, fallback to the cached value
	 * </li>
	 * <li>Otherwise, update the cache and return the new value</li>
	 * </ul>
	 *
	 * @param density The density to be used during measurement
	 * @return The computed {@link LayoutConstraints}, or the last cached value
	 */
	@Override
	public LayoutConstraints resolveConstraints(LayoutDensity density) {
		if (!this.isAttached) {
			return cachedConstraints;
		}

		LayoutConstraints measured = (LayoutConstraints) constraintsProvider.invoke(density);
		if (measured == null) {
			return cachedConstraints;
		}

		cachedConstraints = measured;
		return measured;
	}

	/**
	 * {@inheritDoc}
	 *
	 * Returns the lazily computed layout state.
	 *
	 * @return The current {@link LayoutState}
	 */
	@Override
	public LayoutState getInternalState() {
		return (LayoutState) this.lazyState.getValue();
	}
}
