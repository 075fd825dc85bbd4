package cz.obrirel.sbrowser.specialcontent.speednavigation.list;

import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SpeedNavigationConfig;

import unnamed.tn0;

public final class ReloadCombineFunction implements tn0 {

	public ReloadCombineFunction() {
		super();
	}

	@Override
	public final Object apply(Object p0, Object p1) {
		// The argument order must match the sources combined in the view model: config first, then
		// reload time.
		return new SpeedNavigationViewModel.ReloadCombiner((SpeedNavigationConfig)p0, (Long)p1);
	}
}
