/*
 * Walks a hash trie depth-first, keeping one cursor per level in path. Each cursor holds a node's
 * buffer, the count of data slots at its front, and a current index. Slots past the data count
 * hold child nodes. advance leaves currentIndex on a cursor that still has data, or clears hasMore
 * when the trie is exhausted. next reads from that cursor and then advances.
 */
package unnamed

import java.util.NoSuchElementException

@Suppress("UNCHECKED_CAST")
abstract class TriePathIterator(node: TrieNode, val path: Array<TrieNodeCursor>) :
    Iterator<Any?> {
    var currentIndex = 0
    var hasMore = true

    init {
        // Each entry takes two buffer slots, hence the doubling. The advance call then moves to
        // the first data slot, or ends the iteration for an empty trie.
        path[0].reset(Integer.bitCount(node.dataMap) * 2, 0, node.buffer)
        currentIndex = 0
        advance()
    }

    // Moves to the next level that still has data; ends the iteration when none is left.
    fun advance() {
        var idx = currentIndex
        val current = path[idx]
        if (current.index < current.dataSize) {
            return
        }
        while (idx > -1) {
            var descendsBy = descend(idx)
            if (descendsBy == -1) {
                val cursor = path[idx]
                // When the descent finds nothing, this level's cursor steps once past the current
                // child and the descent is tried again.
                if (cursor.index < cursor.buffer.size) {
                    cursor.index += 1
                    descendsBy = descend(idx)
                }
            }
            if (descendsBy != -1) {
                currentIndex = descendsBy
                return
            }
            if (idx > 0) {
                path[idx - 1].index += 1
            }
            // Before moving up a level, the exhausted level is cleared and its parent's cursor
            // moves past it.
            path[idx].reset(0, 0, TrieNode.EMPTY.buffer)
            idx -= 1
        }
        hasMore = false
    }

    fun descend(pathIndex: Int): Int {
        var nextIdx = pathIndex
        val cursor = path[nextIdx]
        when {
            cursor.index < cursor.dataSize -> return nextIdx
            cursor.index < cursor.buffer.size -> {
                val element = cursor.buffer[cursor.index] as TrieNode
                // Below level 6 the whole buffer of a node is data.
                if (nextIdx == 6) {
                    // This reads path[7], so path must hold at least eight cursors for a trie this
                    // deep.
                    path[nextIdx + 1].reset(element.buffer.size, 0, element.buffer)
                } else {
                    path[nextIdx + 1].reset(
                        Integer.bitCount(element.dataMap) * 2,
                        0,
                        element.buffer
                    )
                }
                return descend(nextIdx + 1)
            }
            else -> return -1
        }
    }

    final override fun hasNext(): Boolean = hasMore

    override fun next(): Any? {
        if (!hasNext()) throw NoSuchElementException()
        // The element is read before advance moves the cursors.
        val result = path[currentIndex].next()
        advance()
        return result
    }
}
