package unnamed

/** Remembers which screens were already reported as opened in this process. */
object FragmentOpenTracker {
    private val tracked = HashSet<String>()

    fun isTracked(name: String): Boolean = synchronized(tracked) { tracked.contains(name) }

    fun markTracked(name: String) {
        synchronized(tracked) { tracked.add(name) }
    }
}
