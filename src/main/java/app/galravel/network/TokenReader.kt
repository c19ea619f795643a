package app.galravel.network

// Read-only view onto the stored tokens.
fun interface TokenReader {
  /**
   * May return null, so callers must handle the no-snapshot case.
   */
  fun snapshot(): TokenSnapshot?
}
