/*
 * Pairs the server and local changelogs, each cast to a raw List, into one
 * SyncManagerImpl.ChangelogWrapper for RxJava.
 */
package cz.obrirel.sbrowser.synchro.core;

import java.util.List;

import io.reactivex.functions.BiFunction;

public final class ChangelogWrapperCombiner implements BiFunction<Object, Object, Object> {
	@Override
	public final Object apply(Object serverChangelog, Object localChangelog) {
		return new SyncManagerImpl.ChangelogWrapper((List) serverChangelog, (List) localChangelog);
	}
}
