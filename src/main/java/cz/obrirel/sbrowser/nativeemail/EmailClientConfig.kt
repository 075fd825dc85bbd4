/*
 * Configures the embedded email client for the browser: fixed theme and UI flags, the browser's
 * push manager and account manager name, and two extra menu sections. The sections are built once
 * during init and kept in customSections. refreshCustomSections publishes them to the
 * customMenuSections flow, which EmailClientActivity empties for shared inboxes and refreshes for
 * other inboxes. Several getters build a new object on every read.
 */
package cz.obrirel.sbrowser.nativeemail

import cz.obrirel.auth.CheckedVersions
import cz.obrirel.auth.VersionCompatibilityCheck
import cz.obrirel.emailclient.configuration.EmailClientConfiguration
import cz.obrirel.emailclient.configuration.SznAuthConfiguration
import cz.obrirel.emailclient.configuration.ThemeConfiguration
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.menu.data.MenuItem
import cz.obrirel.emailclient.menu.data.MenuSection
import cz.obrirel.emailclient.notification.IPushNotificationManager
import cz.obrirel.emailclient.stats.IEmailStats
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SbrowserAccountManager
import kotlinx.coroutines.flow.MutableStateFlow

class EmailClientConfig:EmailClientConfiguration(){

    override val showThemePreferences:Boolean=false

    override val underStatusBar:Boolean=false

    private val intentHandlingActivity:Class<MainActivity> = MainActivity::class.java

    override val customMenuSections:MutableStateFlow<List<MenuSection>>

    override val toolbarMenuItems:MutableStateFlow<Map<EmailAppView,List<MenuItem>>>

    override val userReportEmail:String

    private var customSections:List<MenuSection>

    /**
     * customMenuSections must be assigned before createEmailExtraMenuSections runs, because that
     * method ends by writing to this flow.
     */
    init{
        this.customSections=emptyList()
        this.customMenuSections=MutableStateFlow(emptyList<MenuSection>())
        this.toolbarMenuItems=MutableStateFlow(emptyMap())
        this.userReportEmail="reports@mail.example"
        this.createEmailExtraMenuSections()
    }

    /**
     * Builds two sections: calendar and contacts under one heading, and labels and folders under
     * another. These item ids are the strings that EmailClientActivity.onMenuItemClicked matches
     * with contains.
     */
    private fun createEmailExtraMenuSections(){
        this.customSections=listOf(MenuSection(listOf(
                MenuItem("calendar",R.drawable.ic_vector_calendar,R.string.email_menu_calendar,null),
                MenuItem("contacts",R.drawable.ic_contacts,R.string.email_menu_contacts,null)
        ),R.string.email_menu_extra_other),MenuSection(listOf(
                MenuItem("labels",R.drawable.ic_label,R.string.email_menu_labels,null),
                MenuItem("folders",R.drawable.ic_folder,R.string.email_menu_folders,null)
        ),R.string.email_menu_extra))
        this.refreshCustomSections()
    }

    override var emailStats:IEmailStats?
        // A new EmailStats instance is created on every read; a set value is not kept.
        get()=EmailStats()
        set(@Suppress("UNUSED_PARAMETER") value){}

    override fun getIntentHandlingActivity():Class<MainActivity>{
        return this.intentHandlingActivity
    }

    /**
     * Always returns the browser's push manager; assignments are ignored.
     */
    override var notificationManager:IPushNotificationManager?
        get()=Application.pushNotificationManager
        set(@Suppress("UNUSED_PARAMETER") value){}

    /**
     * Pins the version compatibility check to V917 and uses the native-email account manager name,
     * which is the name the activity compares for logins from other apps.
     */
    override val sznAuthConfiguration:SznAuthConfiguration
        // A new configuration object is built on every read.
        get()=SznAuthConfiguration(CheckedVersions(VersionCompatibilityCheck.V917),
                SbrowserAccountManager.SBROWSER_ACCOUNT_MANAGER_NAME_NATIVE_EMAIL)

    /**
     * Pairs the browser's light and dark themes and is built again on each read.
     */
    override val themeConfiguration:ThemeConfiguration
        get()=ThemeConfiguration(AppTheme.SBrowserLight,AppTheme.SBrowserDark)


    /**
     * Passes customSections as they are at call time.
     */
    public fun refreshCustomSections(){
        // A StateFlow does not notify collectors when the new value equals the current one, so
        // calling this again with unchanged sections emits nothing.
        this.customMenuSections.value=this.customSections
    }




    companion  object {

        /**
         * Holds the same value as userReportEmail.
         */
        const val REPORT_EMAIL = "reports@mail.example"

    }
}
