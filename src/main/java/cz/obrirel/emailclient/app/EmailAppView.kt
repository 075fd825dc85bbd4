package cz.obrirel.emailclient.app

/**
 * The e-mail client's screens that report their scrolling to the host app.
 */
enum class EmailAppView {
    FolderMessages,
    EmailDetail,
    Write,
    Gallery,
    Menu,
    Faq,
    FaqDuplicateInboxes,
    UserReport,
    PreferencesApp,
    PreferencesAccounts,
    PreferencesAccount,
    PreferencesAccountNotification,
    PreferencesAccountSync,
    PreferencesPin,
    PreferencesSignature,
    PreferencesTheme,
}
