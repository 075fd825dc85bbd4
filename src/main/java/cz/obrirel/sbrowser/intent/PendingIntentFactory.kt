package cz.obrirel.sbrowser.intent

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import cz.obrirel.auth.LoginActivityExtras
import cz.obrirel.auth.SznLoginStats
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.helper.IntentUtils
import cz.obrirel.sbrowser.helpers.LanguageHelper
import cz.obrirel.sbrowser.helpers.ThemeHelper
import cz.obrirel.sbrowser.panels.refaktor.auth.AuthPanelFragment

object PendingIntentFactory {
    /**
     * Negative and outside the 151–155 range, so it never matches a real request code.
     * getRequestCode falls back to it when no request code is found.
     */
    const val RC_UNDEFINED: Int = -150

    const val RC_OPEN_QR: Int = 151

    const val RC_GO_TO_LOGIN: Int = 152

    const val RC_OPEN_GAMES: Int = 153

    const val RC_OPEN_SETTINGS: Int = 154

    const val RC_RELOGIN: Int = 155

    @JvmStatic
    fun createPendingIntentToOpenQr(context: Context): PendingIntent {
        val i = Intent(context, MainActivity::class.java)
        i.putExtra(KEY_REQUEST_CODE, RC_OPEN_QR)
        // unique action so that each PendingIntent is distinct
        i.action = System.currentTimeMillis().toString()
        return PendingIntent.getActivity(context, RC_OPEN_QR, i, getUpdateFlags())
    }

    @JvmStatic
    fun createPendingIntentToNavigateToLogin(context: Context): PendingIntent {
        val i = Intent(context, MainActivity::class.java)
        i.putExtra(KEY_REQUEST_CODE, RC_GO_TO_LOGIN)
        // Same timestamp action as the QR intent, so each call yields a distinct PendingIntent.
        i.action = System.currentTimeMillis().toString()
        return PendingIntent.getActivity(context, RC_GO_TO_LOGIN, i, getUpdateFlags())
    }

    @JvmStatic
    fun createPendingIntentToNavigateToRelogin(
        context: Context, scopes: String, userId: Int,
        accountName: String, accountManagerName: String
    ): PendingIntent {
        val extras = LoginActivityExtras(
            scopes,
            SznLoginStats("seznam_app", "unknown"),
            accountManagerName,
            accountName,
            "plain",
            LanguageHelper.getAppLanguage(),
            themeMode = ThemeHelper.getLoginTheme()
        )
        // The request code is fixed, so a later relogin call with a filter-equal intent overwrites
        // the extras of the previous one.
        return PendingIntent.getActivity(
            context,
            RC_RELOGIN,
            AuthPanelFragment.createAuthIntent(context, accountManagerName, extras),
            getUpdateFlags()
        )
    }

    private fun getUpdateFlags(): Int {
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        // FLAG_UPDATE_CURRENT makes a repeat call with the same request code and a filter-equal
        // intent replace the extras of the existing PendingIntent rather than keep the old ones.
        return PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    }

    fun getRequestCode(intent: Intent?): Int {
        return IntentUtils.getIntExtra(intent, KEY_REQUEST_CODE, RC_UNDEFINED)
    }

    const val KEY_REQUEST_CODE = "key_request_code"

    /**
     * Create PendingIntent for [MainActivity] carrying the audience dynamic link,
     * reusing a running [MainActivity] task if there is one.
     */
    fun createPendingIntentForAudience(
        context: Context,
        data: Bundle,
        tag: String?
    ): PendingIntent {
        val intent = Intent(
            context,
            MainActivity::class.java
        )

        // add data which we need in case, if MainActivity is already started
        intent.putExtras(data)
        val audienceLink = data
            .getString("sbrowser.audienceDynamicLink")
        // Data takes part in intent matching, so different links give distinct PendingIntents even
        // under the same tag.
        if (audienceLink != null) {
            intent.setData(Uri.parse(audienceLink))
        }

        // bring an existing MainActivity to the top instead of stacking another one
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP
                or Intent.FLAG_ACTIVITY_NEW_TASK
        )

        return PendingIntent
            .getActivity(
                context,
                tag.hashCode(),
                intent,
                getUpdateFlags()
            )
    }

    /**
     * Creates PendingIntent for Self-promo notification.
     */
    fun createPendingIntentForSelfPromo(
        context: Context,
        data: Bundle, tag: String?
    ): PendingIntent {
        val intent = Intent(
            context,
            MainActivity::class.java
        )

        // add data which we need in case, if MainActivity is already started
        intent.putExtras(data)
        val url = data
            .getString("url")
        if (url != null) {
            intent.setData(Uri.parse(url))
        }
        // The action is constant, so only the tag and the url tell these PendingIntents apart.
        intent.action = Intent.ACTION_VIEW

        // bring an existing MainActivity to the top instead of stacking another one
        intent.setFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP
                or Intent.FLAG_ACTIVITY_NEW_TASK
        )

        return PendingIntent
            .getActivity(
                context,
                tag.hashCode(),
                intent,
                getUpdateFlags()
            )
    }

    /**
     * Creates PendingIntent for Social notice that contains szn_link.
     */
    fun createPendingIntentForSocial(
        context: Context,
        data: Bundle,
        tag: String?
    ): PendingIntent {
        val intent = Intent(
            context,
            MainActivity::class.java
        )

        val sznLink = data.getString("szn_link")

        if (sznLink != null) {
            intent.setData(Uri.parse(sznLink))
        }

        // add data which we need in case, if MainActivity is already started
        intent.putExtras(data)
        intent.action = Intent.ACTION_VIEW

        // bring an existing MainActivity to the top instead of stacking another one
        intent.setFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP
                or Intent.FLAG_ACTIVITY_NEW_TASK
        )

        return PendingIntent
            .getActivity(
                context,
                tag.hashCode(),
                intent,
                getUpdateFlags()
            )
    }
}
