/*
 * One observer class that routes each change notification to one of fifteen handlers, chosen by
 * kind. The constructor fixes the target and the kind. onChanged casts both the target and the new
 * value to the types that handler expects, so a mismatched pair fails with ClassCastException when
 * a notification arrives. Kinds 0 to 13 each select a fixed handler, and every other value,
 * negative ones included, falls through to the last.
 */
package unnamed;

import cz.obrirel.auth.SznUser;
import cz.obrirel.emailclient.BaseFragment;
import cz.obrirel.emailclient.core.jni.events.NMessageNotification;
import cz.obrirel.emailclient.home.EmailClientFragment;
import cz.obrirel.emailclient.preferences.data.ThemeSettings;
import cz.obrirel.emailclient.write.viewmodel.WriteViewModel;
import cz.obrirel.sbrowser.PodcastActivity;
import cz.obrirel.sbrowser.model.Panel;
import cz.obrirel.sbrowser.nativehp.NativeHpActivity;
import cz.obrirel.sbrowser.nativehp.NativeHpFragment;
import cz.obrirel.sbrowser.nativehp.service2.DataManagerService;
import cz.obrirel.sbrowser.panels.gui.drawer.panels.PanelsViewModel;
import cz.obrirel.sbrowser.panels.refaktor.repository.CurrentPanelRepositoryImpl;
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelViewStateRepository;
import cz.obrirel.sbrowser.panels.refaktor.uiflow.PanelFlowHandler;
import cz.obrirel.sbrowser.specialcontent.speednavigation.add.AddSpeedNavigationState;
import cz.obrirel.sbrowser.specialcontent.speednavigation.add.AddSpeedNavigationView;
import cz.obrirel.sbrowser.user.profile.UserProfile;

import java.util.List;

import kotlin.Pair;

public final class ObserverDispatcher implements BooleanObserver {
	/**
	 * Picks the handler, so it must agree with the type of target and with the type of the values
	 * observed.
	 */
	public final int kind;
	public final Object target;

	public ObserverDispatcher(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onChanged(Object t) {
		int kind = this.kind;
		Object target = this.target;
		switch(kind) {
		case 0:
			AddSpeedNavigationView.renderState((AddSpeedNavigationView)target, (AddSpeedNavigationState)t);
			return;
		case 1:
			BaseFragment.applyThemeSettings((BaseFragment)target, (ThemeSettings)t);
			return;
		case 2:
			CurrentPanelRepositoryImpl.onPanelListChanged((CurrentPanelRepositoryImpl)target, (List)t);
			return;
		case 3:
			DataManagerService.onActiveUserChanged((DataManagerService)target, (SznUser)t);
			return;
		case 4:
			EmailClientFragment.applyThemeSettings((EmailClientFragment)target, (ThemeSettings)t);
			return;
		// Kinds 5, 6 and 7 call methods on the target directly instead of a static helper: a value
		// sink accepts the value, a mutable state stores it, or a function is invoked with it.
		case 5: {
			((ValueSink)((ValueSource)target)).accept(t);
			return;
		}
		case 6:
			((MutableState)target).setValue(t);
			return;
		case 7: {
			((ActionFunction)target).invoke(t);
			return;
		}
		case 8:
			NativeHpActivity.notifyUserForService((NotificationTarget)target, (SznUser)t);
			return;
		case 9:
			NativeHpFragment.profileObserver((NativeHpFragment)target, (UserProfile)t);
			return;
		case 10:
			PanelFlowHandler.logReadLaterAdded((PanelFlowHandler)target, (List)t);
			return;
		case 11:
			PanelViewStateRepository.onCurrentPanelChanged((PanelViewStateRepository)target, (Panel)t);
			return;
		case 12:
			PanelsViewModel.onPanelsChanged((PanelsViewModel)target, (List)t);
			return;
		case 13:
			PodcastActivity.onExternalAction((PodcastActivity)target, (Pair)t);
			return;
		// Reached by 14 and by any other kind not listed above.
		default:
			WriteViewModel.notifyMessageChanged((WriteViewModel)target, (NMessageNotification)t);
			return;
		}
	}
}
