package unnamed

fun validateApplicationId(applicationId: String?): String =
        ApplicationIdentifier.asString(
            ApplicationIdentifier(applicationId ?: throw IllegalArgumentException("applicationId cannot be null"), null)
        )

fun concatLongArrays(vararg arrays: LongArray): LongArray {
    var total = 0L
    for (a in arrays) {
        total += a.size.toLong()
    }
    // toInt silently truncates. The check compares the result back to total and rejects sums above
    // Int.MAX_VALUE.
    val size = total.toInt()
    ArgumentChecks.checkArgument(
        "the total number of elements (%s) in the arrays must fit in an int",
        total,
        total == size.toLong()
    )
    val result = LongArray(size)
    var j = 0
    // j is the write offset. For sizes 2 and 3, indices 0–1 are filled first, then 2–4.
    for (a in arrays) {
        System.arraycopy(a, 0, result, j, a.size)
        j += a.size
    }
    return result
}

/** @see java.lang.Long.hashCode */
fun Long.hashLong(): Int = (this xor (this ushr 32)).toInt()

/**
 * Applies [block] with [key] only while the composer is inserting.
 */
fun Composer.runIfActive(key: Int?, block: (Any?, Any?) -> Unit) {
    val composer = this as ComposerImpl
    if (composer.inserting) composer.apply(key, block)
}

/**
 * Applies [block] with [Unit] as the value.
 */
fun Composer.runOnce(block: (Any?) -> Unit) {
    val dispatch: (Any?, Any?) -> Unit = { target, _ -> block(target) }
    (this as ComposerImpl).apply(Unit, dispatch)
}

/**
 * Update a value using [block] if the provided [value] changes on recomposition
 * or while the composer is inserting.
 */
fun Composer.setIfChanged(value: Any?, block: (Any?, Any?) -> Unit) {
    val composer = this as ComposerImpl
    // On recomposition, a value equal to the remembered one skips both the update and block.
    if (composer.inserting || composer.rememberedValue() != value) {
        composer.updateRememberedValue(value)
        composer.apply(value, block)
    }
}
