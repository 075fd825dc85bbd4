package cz.obrirel.emailclient.preferences.generic.viewmodel;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class AccountsListLambda implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        // Argument must be a List or null; anything else throws ClassCastException.
        return AccountsSettingsViewModel$accounts$1.listSize((List) obj);
    }
}
