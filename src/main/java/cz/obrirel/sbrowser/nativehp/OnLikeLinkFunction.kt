/*
 * Exposes the fragment's like handler as a three-argument function that takes a link, an item
 * position and a source.
 */
package cz.obrirel.sbrowser.nativehp

private class OnLikeLinkFunction(
    private val receiver: NativeHpFragment
) : Function3<String, Int, String, Unit> {
    override fun invoke(
        link: String,
        position: Int,
        source: String
    ): Unit = receiver.onLikeLink(link, position, source)
}
