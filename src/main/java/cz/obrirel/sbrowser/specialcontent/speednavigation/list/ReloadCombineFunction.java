/*
 * Serves as the combiner for an RxJava combineLatest, pairing the latest speed navigation config
 * with the latest reload timestamp into one ReloadCombiner.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.list;

import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SpeedNavigationConfig;

import io.reactivex.functions.BiFunction;

public final class ReloadCombineFunction implements BiFunction<SpeedNavigationConfig, Long, SpeedNavigationViewModel.ReloadCombiner> {

	public ReloadCombineFunction() {
		super();
	}

	@Override
	public final SpeedNavigationViewModel.ReloadCombiner apply(SpeedNavigationConfig config, Long reloadTime) {
		return new SpeedNavigationViewModel.ReloadCombiner(config, reloadTime);
	}
}
