package cz.obrirel.sbrowser.nativeemail

import cz.obrirel.auth.CheckedVersions
import cz.obrirel.auth.VersionCompatibilityCheck
import cz.obrirel.emailclient.configuration.EmailClientConfiguration
import cz.obrirel.emailclient.configuration.SznAuthConfiguration
import cz.obrirel.emailclient.configuration.ThemeConfiguration
import cz.obrirel.emailclient.menu.data.MenuItem
import cz.obrirel.emailclient.menu.data.MenuSectionModel
import cz.obrirel.emailclient.notification.IPushNotificationManager
import cz.obrirel.emailclient.stats.IEmailStats
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SbrowserAccountManager
import unnamed.df7
import unnamed.hgd
import unnamed.mo6
import unnamed.oia
import unnamed.qia

class EmailClientConfig:EmailClientConfiguration(){

    /**
     * Neither flag is reassigned in this class, so both always stay false.
     */
    private var showThemePreferences:Boolean=false

    private var underStatusBar:Boolean=false

    private val intentHandlingActivity:Class<MainActivity> = MainActivity::class.java

    private val customMenuSections:df7

    private val toolbarMenuItems:oia

    private val userReportEmail:String

    private var customSections:List<MenuSectionModel>

    /**
     * createEmailExtraMenuSections must stay last here. It calls refreshCustomSections, which
     * reads customMenuSections, so that field has to be assigned first.
     */
    init{
        this.customSections=emptyList()
        this.customMenuSections=hgd.a(emptyList<MenuSectionModel>())
        this.toolbarMenuItems=hgd.a(mo6.f())
        // Same value as REPORT_EMAIL; keep the two in step.
        this.userReportEmail="reports@mail.example"
        this.createEmailExtraMenuSections()
    }

    private fun createEmailExtraMenuSections(){
        // Replaces the empty default with two sections of two items each, then publishes them.
        this.customSections=listOf(MenuSectionModel(listOf(
                MenuItem("calendar",R.drawable.ic_vector_calendar,R.string.email_menu_calendar,null),
                MenuItem("contacts",R.drawable.ic_contacts,R.string.email_menu_contacts,null)
        ),R.string.email_menu_extra_other),MenuSectionModel(listOf(
                MenuItem("labels",R.drawable.ic_label,R.string.email_menu_labels,null),
                MenuItem("folders",R.drawable.ic_folder,R.string.email_menu_folders,null)
        ),R.string.email_menu_extra))
        this.refreshCustomSections()
    }

    @Override
    override fun getEmailStats():IEmailStats{
        // A new EmailStats instance is created on every call.
        return EmailStats()
    }

    @Override
    override fun getIntentHandlingActivity():Class<MainActivity>{
        return this.intentHandlingActivity
    }

    @Override
    override fun getNotificationManager():IPushNotificationManager{
        return Application.getPushNotificationManager()
    }

    @Override
    override fun getShowThemePreferences():Boolean{
        return this.showThemePreferences
    }

    @Override
    override fun getSznAuthConfiguration():SznAuthConfiguration{
        // A new configuration object is built on every call.
        return SznAuthConfiguration(CheckedVersions(VersionCompatibilityCheck.V917),
                SbrowserAccountManager.SBROWSER_ACCOUNT_MANAGER_NAME_NATIVE_EMAIL)
    }

    @Override
    override fun getThemeConfiguration():ThemeConfiguration{
        return ThemeConfiguration(AppTheme.SBrowserLight,AppTheme.SBrowserDark)
    }

    @Override
    override fun getToolbarMenuItems():oia{
        return this.toolbarMenuItems
    }

    @Override
    override fun getUnderStatusBar():Boolean{
        return this.underStatusBar
    }
    @Override
    override fun getUserReportEmail():String{
        return this.userReportEmail
    }


    /**
     * Passes customSections as they are at call time. The cast throws ClassCastException if
     * getCustomMenuSections returns something that is not a qia.
     */
    public fun refreshCustomSections(){
        (this.getCustomMenuSections() as qia).k(this.customSections)
    }

    @Override
    override fun getCustomMenuSections():df7{
        return this.customMenuSections
    }




    companion  object {

        const val REPORT_EMAIL = "reports@mail.example"

    }
}
