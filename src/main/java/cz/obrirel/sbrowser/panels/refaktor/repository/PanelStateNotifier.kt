/*
 * Declares panel state as read-only LiveData only, with no methods, so observers can subscribe but
 * cannot push values, and an implementation decides when each stream emits. The streams cover page
 * data, loading progress, search results, screenshots, translation, saving and crash signals.
 */
package cz.obrirel.sbrowser.panels.refaktor.repository

import android.graphics.Bitmap
import android.os.Bundle
import androidx.lifecycle.LiveData
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.refaktor.model.PanelNavigationState
import cz.obrirel.sbrowser.panels.refaktor.model.PanelViewState
import cz.obrirel.sbrowser.panels.refaktor.translator.PageTranslationState
import cz.obrirel.sbrowser.panels.refaktor.translator.WordTranslationState

/**
 * The panel states that the browser's views observe, each with the type of its values.
 */
interface PanelStateNotifier {

	val title                 : LiveData<String?>
	val url                   : LiveData<String?>
	val icon                  : LiveData<Bitmap?>

	val isLoading             : LiveData<Boolean>
	val progress              : LiveData<Int>
	val isAnonymous           : LiveData<Pair<Boolean, Boolean>>
	val isEmpty               : LiveData<Boolean>
	/**
	 * Each value holds two Ints and a Boolean.
	 */
	val findResult            : LiveData<Triple<Int, Int, Boolean>>
	val screen                : LiveData<Panel?>
	/**
	 * Keys are Longs, the same type as Panel ids, and a Bitmap can be null.
	 */
	val screens               : LiveData<Map<Long, Bitmap?>>
	val isFullScreenVideo     : LiveData<Boolean>
	val historyUpdated        : LiveData<Long>

	val panels                : LiveData<List<Panel>>
	val sslState              : LiveData<Int>
	val navigationState       : LiveData<PanelNavigationState>

	val wordTranslationState  : LiveData<WordTranslationState>
	val pageTranslationState  : LiveData<PageTranslationState>

	val sstRequest            : LiveData<Long>

	/**
	 * Values are PanelStateRepository.Type entries.
	 */
	val stateSavedEvent       : LiveData<PanelStateRepository.Type>
	val webviewCrash          : LiveData<Pair<Boolean, Boolean>>
	val currentPanel          : LiveData<Panel?>
	/**
	 * Pairs a non-null Panel with its PanelViewState, whereas currentPanel above can hold null.
	 */
	val currentPanelWithState : LiveData<Pair<Panel, PanelViewState>>
}
