package app.galravel.network

/**
 * Drops the stored session.
 */
fun interface SessionClearer {
    /**
     * The only abstract method, so a lambda can implement this interface.
     */
    fun clear()
}
