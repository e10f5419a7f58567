/*
 * Message types for a store actor: a mode message, a queue of pending messages that the actor's
 * channel wraps in its state, and a task whose future completes when it finishes.
 */
package store

import java.util.concurrent.CompletableFuture

import holders.Wrapper

/** A message to the store. */
interface Message

enum class UpdateMode { REFRESH, CACHED }

/** Asks the store to update its data in [mode]. */
class ModeMessage(val mode: UpdateMode) : Message

/** The messages sent to the store and not yet handled. */
class MessageQueue(private val messages: List<Message>) {
    /**
     * The list given at construction, in sending order; the queue itself never changes it.
     */
    fun pending() = messages
}

/** Carries messages to the actor; its [state] wraps the queue. */
class MessageChannel(queue: MessageQueue) {
    val state = Wrapper(queue)
}

/** Handles the store's messages one at a time. */
class StoreActor(queue: MessageQueue) {
    val channel = MessageChannel(queue)
}

/** A task of the store, [done] once finished. */
class StoreTask {
    /**
     * Completed by whoever runs the task; callers wait on it or check isDone.
     */
    val done = CompletableFuture<Unit>()
}
