/*
 * On each emit, subscribes the wrapped source with a MultiRoleHolder that carries this instance
 * and the downstream observer.
 */
package unnamed;

public final class MappedSource extends Single {
	public final Single source;
	public final Mapper mapper;
	public final Object value;

	public MappedSource(Single source, Mapper mapper, Object value) {
		this.source = source;
		this.mapper = mapper;
		this.value = value;
	}

	@Override
	public final void emit(ResultObserver2 observer) {
		source.subscribe(new MultiRoleHolder(25, this, observer, false));
	}
}
