package app.galravel.data

/** A [SecretCipher] that stores values as-is, without encryption. */
object PassthroughCipher : SecretCipher {
    /**
     * Identity both ways, so decrypt(encrypt(x)) returns x unchanged.
     */
    override fun encrypt(plain: String): String = plain
    override fun decrypt(blob: String): String = blob
}
