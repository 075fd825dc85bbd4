/*
 * Routes an activity result, delivered as an Object through the y9 callback, to OnboardingView.
 * The selector fixed at construction decides both how the result is cast and which handler
 * receives it.
 */
package cz.obrirel.sbrowser.onboarding;

import java.util.Map;

import unnamed.y9;

public final class OnboardingResultCallback implements y9 {
    public final int selector;
    public final OnboardingView view;

    public OnboardingResultCallback(OnboardingView onboardingView, int i) {
        this.selector = i;
        this.view = onboardingView;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // Selector 0 expects a Map<String, Boolean> for the permissions handler; any other
        // selector expects a Boolean for the notification permission handler.
        switch (this.selector) {
            case 0:
                Map<String, Boolean> result = (Map<String, Boolean>) obj;
                OnboardingView onboardingView = this.view;
                OnboardingView$registerResultLauncher$1.onPermissionsResult(onboardingView, result);
                return;
            default:
                // Unboxing a null result here throws NullPointerException.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                OnboardingView onboardingView2 = this.view;
                OnboardingView$registerResultLauncher$1.onNotificationPermissionResult(onboardingView2, booleanValue);
                return;
        }
    }
}
