package cz.obrirel.emailclient.preferences.generic.viewmodel

import cz.obrirel.emailclient.preferences.generic.model.SettingsModel

/**
 * Pairs a folder's remote id with its switch, so a switch can be looked up by folder.
 */
internal data class FolderNotificationSettingsModel(val folderId: Int, val switchModel: SettingsModel.SwitchModel)
