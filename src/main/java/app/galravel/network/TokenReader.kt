package app.galravel.network

// Read-only view onto the stored tokens.
fun interface TokenReader {
  /**
   * Always returns a snapshot; absent tokens are null fields inside it.
   */
  fun snapshot(): TokenSnapshot
}
