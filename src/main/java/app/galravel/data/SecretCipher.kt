package app.galravel.data

/** Encrypts and decrypts secrets stored at rest. */
interface SecretCipher {
    fun encrypt(plain: String): String
    /**
     * Meant to reverse encrypt, so decrypt(encrypt(x)) gives back x.
     */
    fun decrypt(blob: String): String
}
