/*
 * Builds comma-separated scope strings from a fixed set of scope constants, one method per use:
 * account, homepage, sync, login and pairing. The Scopes annotation lets lint check that String
 * arguments are one of those constants. Every login-style set starts from listLoginScopes.
 * createScopesForAccount also depends on whether UserProvider treats the account as the
 * application account.
 */
package cz.obrirel.sbrowser.synchro.account;

import android.text.TextUtils;

import androidx.annotation.StringDef;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.user.UserProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ScopeFactory {

    private static final String DELIMITER = ",";

    public static final String UCET = "r:ucet";
    public static final String HOMEPAGE = "r:homepage";
    public static final String RUS_LOGIN = "rus-login";
    public static final String PHONE_PIN = "phone-pin";
    public static final String EMAIL = "r:email";
    public static final String SYNC = "r:sync";
    public static final String PWD_MANAGER = "pwd-manager";
    public static final String TV_PROGRAM = "r:tvprogram";
    public static final String PODCAST = "r:podcasty";
    public static final String DISKUZE = "r:diskuze";
    public static final String TFA_PAIR = "2fa-pair";


    @StringDef({
            RUS_LOGIN,
            UCET,
            HOMEPAGE,
            EMAIL,
            SYNC,
            PWD_MANAGER,
            TV_PROGRAM,
            PODCAST,
            DISKUZE,
            PHONE_PIN,
            TFA_PAIR
    })

    @Retention(RetentionPolicy.SOURCE)
    public @interface Scopes {}

    /**
     * Plain concatenation with no deduplication; an empty scopes argument gives a leading comma,
     * e.g. "" plus "r:sync" gives ",r:sync".
     */
    public static String addScope(String scopes, @Scopes String toAppend) {
        return scopes + DELIMITER + toAppend;
    }

    public static String createScopes(@Scopes String... scopes) {
        return TextUtils.join(DELIMITER, scopes);
    }

    /**
     * Returns "" for any account that is not the application account. For the application account
     * it adds UCET and RUS_LOGIN, then the login list, which repeats both. distinct keeps first
     * occurrences, so the result is
     * "r:ucet,rus-login,r:email,r:sync,pwd-manager,r:homepage,r:tvprogram,r:podcasty,r:diskuze".
     */
    public static String createScopesForAccount(SznUser account) {

        UserProvider uProvider = UserProvider.getUserProvider(Application.getAppContext());
        final boolean accountIsDefault = uProvider.isApplicationAccount(account);

        if (!accountIsDefault) {
            return "";
        }

        ArrayList<String> scopes = new ArrayList<>();
        scopes.add(UCET);
        scopes.add(RUS_LOGIN);

        // Always true at this point, since the false case returned above.
        if (accountIsDefault) {
            scopes.addAll(listLoginScopes());
        }

        return TextUtils.join(DELIMITER, scopes.stream().distinct().collect(Collectors.toList()));
    }


    public static String createScopesForCMP() {
        return HOMEPAGE;
    }

    public static String createScopesForSync() {
        return createScopes(
                SYNC,
                UCET,
                PWD_MANAGER
        );
    }

    public static String createScopesForLogin() {
        return TextUtils.join(DELIMITER, listLoginScopes());
    }

    /**
     * Produces the same string as createScopesForLogin.
     */
    public static String createScopesForLoginWithTfa() {
        return TextUtils.join(DELIMITER, listLoginScopes());
    }

    public static String createScopesForPairing() {
        // listLoginScopes builds a new list on every call, so appending here does not change other
        // callers; the result has eleven entries ending with "2fa-pair,phone-pin".
        List<String> loginScopes = listLoginScopes();
        loginScopes.add(TFA_PAIR);
        loginScopes.add(PHONE_PIN);
        return TextUtils.join(DELIMITER, loginScopes);
    }


    /**
     * Returns a new mutable list of nine scopes in a fixed order; callers rely on both the order
     * and the mutability.
     */
    private static List<String> listLoginScopes() {
        ArrayList<String> scopes = new ArrayList<>();

        scopes.add(UCET);
        scopes.add(RUS_LOGIN);
        scopes.add(EMAIL);
        scopes.add(SYNC);
        scopes.add(PWD_MANAGER);
        scopes.add(HOMEPAGE);
        scopes.add(TV_PROGRAM);
        scopes.add(PODCAST);
        scopes.add(DISKUZE);

        return scopes;
    }
}
