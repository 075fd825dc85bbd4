package cz.obrirel.sbrowser.panels.refaktor.repository

import androidx.lifecycle.LiveData

/**
 * Every member is a star-projected LiveData, so observers can only read values as Any? and must
 * know each stream's type themselves; the interface fixes names, not payloads.
 */
interface PanelStateNotifier {

	val title                 : LiveData<*>
	val url                   : LiveData<*>
	val icon                  : LiveData<*>

	val isLoading             : LiveData<*>
	val progress              : LiveData<*>
	val isAnonymous           : LiveData<*>
	val isEmpty               : LiveData<*>
	val findResult            : LiveData<*>
	val screen                : LiveData<*>
	val screens               : LiveData<*>
	val isFullScreenVideo     : LiveData<*>
	val historyUpdated        : LiveData<*>

	val panels                : LiveData<*>
	val sslState              : LiveData<*>
	val navigationState       : LiveData<*>

	val wordTranslationState  : LiveData<*>
	val pageTranslationState  : LiveData<*>

	val sstRequest            : LiveData<*>

	val stateSavedEvent       : LiveData<*>
	val webviewCrash          : LiveData<*>
	val currentPanel          : LiveData<*>
	val currentPanelWithState : LiveData<*>
}
