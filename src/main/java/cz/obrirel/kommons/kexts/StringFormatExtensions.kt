package cz.obrirel.kommons.kexts

/**
 * Number formatting with the given decimal [digits].
 * <p/>
 * Example: `1.33333.format(2) == "1.33"`
 */
fun Double.format(digits: Int) = String.format("%.${digits}f", this)
