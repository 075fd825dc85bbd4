/*
 * Lets the fragment's next-page feed loader be passed as a no-argument function.
 */
package cz.obrirel.sbrowser.nativehp

private class LoadNextFeedPostsFunction(
    private val receiver: NativeHpFragment
) : Function0<Unit> {
    override fun invoke(): Unit = receiver.loadNextFeedPosts()
}
