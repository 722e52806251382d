package app.video.filter

/**
 * A filter with a fixed name, used as its label (e.g. in analytics).
 */
interface NamedFilter {
    /**
     * Should give the same text on every call, since it is the filter's label.
     */
    fun name(): String
}
