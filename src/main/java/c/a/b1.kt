package c.a

/**
 * Handler node of a job; disposing it removes it from the job's state.
 */
internal abstract class b1<out J : y0>(
    @JvmField val h: J
) : s(), j0, t0 {
    override fun a(): g1? = null

    override val isActive: Boolean
        get() = true

    /**
     * Removes this node from the job's state.
     */
    override fun b() {
        val job = h as c1
        while (true) {
            val state = job.w()
            // When the state is not a single node, this node can only sit in the state's list.
            if (state !is b1<*>) {
                // The state holds a list of nodes: unlink this node from it
                if (state is t0 && state.a() != null) {
                    k()
                }
                return
            }
            if (state !== this) return // another node is the state, so this one was already removed
            // Replaces the sole node with d1.g. A failed CAS means the state changed, so it is
            // read again.
            if (c1.e.compareAndSet(job, state, d1.g)) return // successfully removed
            // otherwise -- CAS failed --> retry
        }
    }

}
