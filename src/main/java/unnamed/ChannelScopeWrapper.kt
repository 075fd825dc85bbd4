/*
 * Pairs a TaskScope with a MessageChannel and forwards every TaskScope member to delegate.
 */
package unnamed

class ChannelScopeWrapper(
    @JvmField val delegate: TaskScope,
    @JvmField val channel: MessageChannel,
) : TaskScope by delegate
