package cz.obrirel.emailclient.menu.data

/**
 * A label
 */
data class LabelModel(

	/**
	 * The label number id
	 */
	val id: Int,

	/**
	 * The label name
	 */
	val name: String,

	/**
	 * Returns the amount of unread messages in this label
	 */
	val unreadCount: Int,

	/**
	 * Describes type of label
	 */
	val type: LabelType,

	/**
	 * Whether the label is built in
	 */
	val isBuiltIn: Boolean,

	/**
	 * Returns the argb color for the background of the label.
	 */
	val backgroundColorArgb: Int,

	/**
	 * Returns the argb color for the text of the label.
	 */
	val textColorArgb: Int
) {
	/**
	 * Returns true if the label is spam (spam label has id 282)
	 */
	val isSpam get() = id == 282
}
