package c.a

import c.a.a.a

/**
 * Runnable task that resumes a dispatched continuation with the state it takes.
 */
internal abstract class h0<in T>(
    @JvmField public var g: Int
) : c.a.s1.h() {

    /**
     * Called when this task was cancelled before it had a chance to run.
     */
    open fun b(state: Any?, cause: Throwable) {}

    final override fun run() {
        val taskContext = this.f
        var fatalException: Throwable? = null
        try {
            val delegate = d() as e0<T>
            val continuation = delegate.l
            val context = continuation.context
            // Taking the state always consumes it, so it is never left behind for a cancelled
            // task.
            val state = g() // NOTE: Must take state in any case, even if cancelled
            // The value saved here is restored in the finally block even if resuming throws.
            val oldValue = a.b(context, delegate.j)
            try {
                val cause = (state as? p)?.a
                // Only a cancellable resume mode looks at the job of the context.
                val job = if (b.g.b.e.a.R(g)) context.get(y0.d) else null
                // A state that is already a p failure resumes with its own cause, not the job's.
                if (cause == null && job != null && !job.isActive) {
                    // The job was cancelled before the task ran: resume with its cancellation exception.
                    val cancellationCause = job.s()
                    // The subclass is notified before the continuation resumes.
                    b(state, cancellationCause)
                    continuation.c(b.g.b.e.a.B(cancellationCause))
                } else {
                    continuation.c(if (cause == null) e(state) else b.g.b.e.a.B(cause))
                }
            } finally {
                a.a(context, oldValue)
            }
        } catch (e: Throwable) {
            // The failure is not rethrown; it is reported through f after the task context
            // finishes.
            fatalException = e
        } finally {
            var result: Any? = m.k.a
            try {
                // This always runs; its failure is wrapped as the result rather than thrown.
                taskContext.l()
            } catch (e: Throwable) {
                result = b.g.b.e.a.B(e)
            }
            f(fatalException, m.f.a(result))
        }
    }

    /**
     * The continuation this task resumes.
     */
    abstract fun d(): m.m.d<T>

    /**
     * Takes state of the corresponding asynchronous primitive from this task.
     */
    abstract fun g(): Any?

    @Suppress("UNCHECKED_CAST")
    open fun <R> e(state: Any?): R = state as R

    // Reports an exception thrown by the task or by its task context.
    fun f(exception: Throwable?, finallyException: Throwable?) {
        if (exception === null && finallyException === null) return
        if (exception !== null && finallyException !== null) {
            // When both failed, the second is combined into the first with k.
            b.g.b.e.a.k(exception, finallyException)
        }
        // The task's own exception takes precedence over the task context's.
        val cause = exception ?: finallyException!!
        val reason = a0("Fatal exception in coroutines machinery for $this. " +
                "Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
            cause
        )
        b.g.b.e.a.O(d().context, reason)
    }
}
