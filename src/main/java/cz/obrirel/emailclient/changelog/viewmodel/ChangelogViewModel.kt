package cz.obrirel.emailclient.changelog.viewmodel

import androidx.lifecycle.ViewModel
import cz.obrirel.kommons.mvvm.IViewModel

/**
 * The changelog sheet's view model: the sheet shows the release notes of its layout and holds no
 * state of its own.
 */
class ChangelogViewModel : ViewModel(), IViewModel
