/*
 * Tracks one item of a session as a set of state cells and registers it with the session and its
 * registry. attach adds the item to the session's active items and inserts it into the registry
 * list just after the first item of the same session, or at the end. detach undoes this and, when
 * no active items remain, launches a SessionTask on the registry scope. Both end by notifying the
 * session controller.
 */
package unnamed

class SessionItem(
    session: Session,
    content: SessionContent,
    enabled: Boolean,
    state: ItemState,
    config: ItemConfig
) : Disposable2 {
    var parentRef: ItemParent? = null
    var previousItem: SessionItem? = null
        get() = field
        set(value) {
            field = value
        }
    var host: ItemHost? = null

    val expanded = StateFactory.create(false)
    val scale = FloatStateHolder(0.0f)
    val visible = StateFactory.create(true)
    val sessionState = StateFactory.create(session)
    val contentState = StateFactory.create(content)
    val style = StateFactory.create(ItemStyle.DEFAULT)
    val enabledState = StateFactory.create(enabled)
    val stateState = StateFactory.create(state)
    val configState = StateFactory.create(config)
    val errorMessageState = StateFactory.create(null)

    /**
     * Read through the state cell on each access, so attach and detach act on whichever session
     * the cell holds at call time.
     */
    val session: Session
        get() = sessionState.value
    val content: SessionContent
        get() = contentState.value

    override fun attach() {
        val registry = session.registry
        val current = session
        current.activeItems.add(this)
        current.refresh()
        registry.sync()
        val items = registry.items
        val iterator = items.listIterator()
        var index = 0
        // Finds the first item whose session equals this one. With items [A(s1), B(s2)] and
        // session s2 the search stops at index 1, the last slot, so the item is appended; [B(s2),
        // C(s1)] stops at 0 and inserts at 1; no match gives -1 and appends.
        while (true) {
            val itemIterator = iterator as ItemListIterator
            if (itemIterator.hasNext()) {
                val previous = (itemIterator.next() as? SessionItem)
                var otherSession: Session? = null
                if (previous != null) {
                    otherSession = previous.session
                }
                if (otherSession == session) {
                    break
                }
                index++
            } else {
                index = -1
                break
            }
        }
        if (index == items.size - 1 || index == -1) {
            items.add(this)
        } else {
            items.add(index + 1, this)
        }
        session.controller.notifyChanged()
    }

    override fun onIdle() {
    }

    override fun detach() {
        val registry = session.registry
        val current = session
        current.activeItems.remove(this)
        current.pendingItems.remove(this)
        current.refresh()
        registry.sync()
        registry.items.remove(this)
        if (current.activeItems.isEmpty()) {
            CoroutineBuilders.start(current.registry.scope, null, null, SessionTask(current, this, null, 8), 3)
        }
        session.controller.notifyChanged()
    }

    fun isVisibleNow(): Boolean {
        // True when the content is loaded, when the controller is active and not paused, or when
        // the item is disabled.
        return content.isLoaded() ||
            session.controller.state().isActive() && !session.controller.state().isPaused() ||
            !enabledState.value
    }

    fun canPlay(): Boolean {
        return isVisibleNow() && session.controller.state().isActive() && isExpandedNow() && visible.value && session.registry.isReady()
    }

    fun isExpandedNow(): Boolean {
        val config = configState.value
        if (expanded.value) {
            // the mode is read but its value is not used
            config.mode.value
            return true
        }
        return false
    }
}
