/*
 * Keeps one lazily created SznAccountManagerHelper for each of four account stores, each
 * identified by its own name constant. The Context extension properties and the @JvmStatic getters
 * both delegate to the same private creators. The creators build each helper once from the
 * application context and return that instance on every later call.
 */
package cz.obrirel.sbrowser

import android.content.Context
import cz.obrirel.sbrowser.helpers.SznAccountManagerHelper

object SbrowserAccountManager {
    /**
     * Each field stays null until its creator first runs, then holds that store's single helper;
     * nothing here resets it.
     */
    private var accountManager: SznAccountManagerHelper? = null

    private var accountManagerSso: SznAccountManagerHelper? = null

    private var accountManagerEmail: SznAccountManagerHelper? = null

    private var accountManagerTfa: SznAccountManagerHelper? = null

    /**
     * Without the JvmName, this getter would compile to getManager(Context) and clash on the JVM
     * with the getManager function below; the other two properties are renamed for the same
     * reason.
     */
    @get:JvmName("contextManager")
    val Context.manager: SznAccountManagerHelper
        get() = sbrowserAccountManager(applicationContext)

    @JvmStatic
    fun getManager(context: Context): SznAccountManagerHelper = sbrowserAccountManager(context.applicationContext)

    @get:JvmName("contextSsoManager")
    val Context.ssoManager: SznAccountManagerHelper
        get() = sbrowserAccountManagerSSO(applicationContext)

    @JvmStatic
    fun getSsoManager(context: Context): SznAccountManagerHelper = sbrowserAccountManagerSSO(context.applicationContext)

    @get:JvmName("contextEmailManager")
    val Context.emailManager: SznAccountManagerHelper
        get() = sbrowserAccountManagerEmail(applicationContext)

    @JvmStatic
    fun getTfaManager(context: Context): SznAccountManagerHelper = sbrowserAccountManagerTfa(context.applicationContext)

    @JvmStatic
    fun getEmailManager(context: Context): SznAccountManagerHelper = sbrowserAccountManagerEmail(context.applicationContext)

    /**
     * Built from applicationContext so the cached helper holds no Activity; once the helper
     * exists, a Context passed later has no effect.
     */
    private fun sbrowserAccountManager(context: Context): SznAccountManagerHelper {
        if (accountManager == null) {
            accountManager = SznAccountManagerHelper(context.applicationContext, SBROWSER_ACCOUNT_MANAGER_NAME)
        }
        return accountManager!!
    }

    private fun sbrowserAccountManagerEmail(context: Context): SznAccountManagerHelper {
        if (accountManagerEmail == null) {
            accountManagerEmail = SznAccountManagerHelper(context.applicationContext, SBROWSER_ACCOUNT_MANAGER_NAME_NATIVE_EMAIL)
        }
        return accountManagerEmail!!
    }

    private fun sbrowserAccountManagerTfa(context: Context): SznAccountManagerHelper {
        if (accountManagerTfa == null) {
            accountManagerTfa = SznAccountManagerHelper(context.applicationContext, SBROWSER_ACCOUNT_MANAGER_NAME_2FA)
        }
        return accountManagerTfa!!
    }

    private fun sbrowserAccountManagerSSO(context: Context): SznAccountManagerHelper {
        if (accountManagerSso == null) {
            accountManagerSso = SznAccountManagerHelper(context.applicationContext, SBROWSER_ACCOUNT_MANAGER_NAME_SSO)
        }
        return accountManagerSso!!
    }

    /**
     * The four names must stay distinct, since each helper is built from its own name.
     */
    @JvmStatic
    val SBROWSER_ACCOUNT_MANAGER_NAME = "sBrowserAccountDatabase"
    /**
     * SSO store name; the other store names here all begin with "sBrowserAccountDatabase", and
     * this one does not.
     */
    const val SBROWSER_ACCOUNT_MANAGER_NAME_SSO = "accountDatabase"
    const val SBROWSER_ACCOUNT_MANAGER_NAME_NATIVE_EMAIL = "sBrowserAccountDatabaseForNativeEmail"
    @JvmStatic
    val SBROWSER_ACCOUNT_MANAGER_NAME_2FA = "sBrowserAccountDatabaseFor2FA"
}
