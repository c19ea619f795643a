package app.galravel.network

/**
 * Grava um par novo de tokens.
 */
fun interface TokenWriter {

    /** Grava os dois tokens. */
    fun update(access: String, refresh: String)
}
