package cz.obrirel.emailclient.menu.data

/**
 * Represents type of label
 */
enum class LabelType {
	Folder,
	Label;

	/**
	 * Only the exact lowercase "folder" yields Folder; any other string becomes Label.
	 */
	companion object {

		/**
		 * Returns [LabelType] from a string.
		 */
		fun from(type: String) = when (type) {
			"folder" -> Folder
			else -> Label
		}
	}
}
