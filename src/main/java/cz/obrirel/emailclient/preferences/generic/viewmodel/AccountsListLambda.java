package cz.obrirel.emailclient.preferences.generic.viewmodel;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class AccountsListLambda implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        // Argument must be a List; anything else throws ClassCastException, and null throws
        // NullPointerException.
        return ((List) obj).size();
    }
}
