// Stand-in for the maker's speech library (cz.obrirel.libspeech), which no registry serves: the
// map from command patterns to skill codes that the recognition service matches a spoken command
// against.
package cz.obrirel.libspeech.utils

/**
 * Command patterns, each with the code of its skill. A pattern matches a whole command
 * (case-insensitive); its capturing groups are the command's data.
 */
class RegexSkillMap(private val patterns: Map<Regex, Int>) {

    /**
     * The skill code and the groups (an unmatched group as "") of the first pattern that matches
     * the command, or null when none does.
     */
    fun match(command: String): Pair<Int, ArrayList<String>>? {
        val text = command.trim().lowercase()
        for ((regex, code) in patterns) {
            val result = regex.matchEntire(text) ?: continue
            val groups = ArrayList<String>()
            for (i in 1 until result.groups.size) {
                groups.add(result.groups[i]?.value ?: "")
            }
            return Pair(code, groups)
        }
        return null
    }
}

/** The map of the given patterns (regular expressions) and their skill codes. */
fun regexSkillOf(patterns: Map<String, Int>): RegexSkillMap =
    RegexSkillMap(patterns.entries.associate { Regex(it.key, RegexOption.IGNORE_CASE) to it.value })
