package cz.obrirel.sbrowser.synchro.core;

import java.util.List;

import unnamed.tn0;

public final class ChangelogWrapperCombiner implements tn0 {
	@Override
	public final Object apply(Object obj, Object obj2) {
		// Casts both arguments to List and wraps them, in the same order, into one
		// ChangelogWrapper.
		return new SyncManagerImpl.ChangelogWrapper((List) obj, (List) obj2);
	}
}
