package cz.obrirel.emailclient.kexts

/**
 * Returns true when at least one of [others] CharSequences
 *  is contained in this CharSequence instance.
 */
fun CharSequence.containsAny(
	others: Collection<CharSequence>,
	ignoreCase: Boolean = false
): Boolean {
	// Empty others gives false, while an empty string in others always matches.
	return others.any { this.contains(it, ignoreCase = ignoreCase) }
}
