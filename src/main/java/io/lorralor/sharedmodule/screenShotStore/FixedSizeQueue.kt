package io.lorralor.sharedmodule.screenShotStore

/**
 * Keeps at most capacity entries; adding past that drops the oldest and hands it to onRemove.
 */
class FixedSizeQueue<T>(private val capacity: Int, private val onRemove: (T) -> Unit) {
    private val items = ArrayDeque<T>()

    @Synchronized
    fun add(item: T) {
        items.addLast(item)
        while (items.size > capacity) onRemove(items.removeFirst())
    }

    @Synchronized
    fun getAll(): List<T> = items.toList()

    @Synchronized
    fun clear() = items.clear()
}

/**
 * One captured item and the time (epoch milliseconds) it was enqueued.
 */
data class AlwaysOnData<T>(val payload: T, val timeMillis: Long)
