package c.a

/**
 * Dispatcher that counts how many threads use it and keeps a queue of tasks to run.
 */
internal abstract class m0 : w() {
    /**
     * Use count; unconfined users are counted in the upper 32 bits.
     */
    @JvmField var f = 0L
    @JvmField var g = false
    @JvmField var h: c.a.a.b<h0<*>>? = null


    /**
     * A regular user adds 1; an unconfined user adds 1 shl 32 = 4294967296.
     */
    fun G(unconfined: Boolean) = if (unconfined) (1L shl 32) else 1L

    /**
     * True once at least one unconfined user is counted, as long as regular users stay below 2^32.
     */
    fun J(): Boolean = f >= G(true) // (f > 0) for unconfined

    /**
     * Increments [f] to indicate that this loop is being used.
     */
    fun I(unconfined: Boolean) {
        val delta = G(unconfined)
        f += delta
        if (unconfined) return
        // Mark as used by a regular, not unconfined, user
        g = true
    }

    /**
     * Decrements [f]; once it reaches zero after regular use, the loop shuts down.
     */
    fun F(unconfined: Boolean) {
        val delta = G(unconfined)
        f -= delta
        // Shutdown needs f ≤ 0 and g set, so a loop used only unconfined never shuts down. g is
        // never cleared here.
        if (f > 0) return
        if (g) {
            shutdown()
        }
    }

    fun H(task: h0<*>) {
        var queue = h
        if (queue == null) {
            queue = c.a.a.b<h0<*>>()
            h = queue
        }
        // Append at the tail of the circular buffer
        val elements = queue.a
        val tail = queue.c
        elements[tail] = task
        // The mask requires a power-of-two length. For example, with size 16 a tail of 15 wraps to
        // 0.
        val newTail = (tail + 1) and (elements.size - 1)
        queue.c = newTail
        val head = queue.b
        // Head equal to tail would read as empty, so the buffer grows as soon as every slot is
        // filled.
        if (newTail == head) {
            // Buffer is full: copy it into one twice as large, starting at the head
            val size = elements.size
            val newElements = arrayOfNulls<Any?>(size shl 1)
            b.g.b.e.a.w(elements, newElements, 0, head, 0, 10)
            val current = queue.a
            val currentHead = queue.b
            b.g.b.e.a.w(current, newElements, current.size - currentHead, 0, currentHead, 4)
            queue.a = newElements
            // After the copy, the tasks fill slots 0 until size-1 in order.
            queue.b = 0
            queue.c = size
        }
    }

    open fun shutdown() {}

    /**
     * Runs the first queued task, if any; returns whether one was run.
     */
    fun K(): Boolean {
        val queue = h ?: return false
        val head = queue.b
        var next: Any? = null
        if (head != queue.c) {
            val elements = queue.a
            next = elements[head]
            // Clearing the slot lets the finished task be collected.
            elements[head] = null
            queue.b = (head + 1) and (elements.size - 1)
        }
        // An empty queue (head equal to tail) runs nothing.
        val task = next as h0<*>? ?: return false
        task.run()
        return true
    }

}
