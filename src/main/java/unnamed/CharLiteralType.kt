/*
 * Constant value that holds a Char. Its type is the built-in char primitive, and it prints as a
 * Unicode escape followed by a readable form of the character.
 */
package unnamed

class CharLiteralType(value: Any?) : ConstantValue(value) {
    override fun getType(module: TypeModule): TypeRef = module.builtIns().primitiveType(PrimitiveKind.CHAR)

    override fun toString(): String =
        String.format("\\u%04X ('%s')", (value as Char).code, (value as Char).toDisplay())

    /**
     * Five control codes get escape spellings. Any other character prints as itself unless
     * Character.getType puts it in one of the seven listed categories, in which case it prints as
     * ?.
     */
    private fun Char.toDisplay(): String = when (code) {
        8 -> "\\b"
        9 -> "\\t"
        10 -> "\\n"
        12 -> "\\f"
        13 -> "\\r"
        else -> if (Character.getType(this).toByte() != 0.toByte() && Character.getType(this)
                .toByte() != 13.toByte() && Character.getType(this)
                .toByte() != 14.toByte() && Character.getType(this)
                .toByte() != 15.toByte() && Character.getType(this)
                .toByte() != 16.toByte() && Character.getType(this)
                .toByte() != 18.toByte() && Character.getType(this)
                .toByte() != 19.toByte()
        ) {
            "$this"
        } else {
            "?"
        }
    }
}
