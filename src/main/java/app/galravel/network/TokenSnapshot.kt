package app.galravel.network

/**
 * Um instantâneo único dos segredos de token, guardado por inteiro.
 */
data class TokenSnapshot(
    /** Bearer da conta, ou null. */
    val accessToken: String? = null,
    /** O refresh token, ou null. */
    val refreshToken: String? = null,
    /** O ID do aparelho. */
    val deviceId: String = "",
    /** O perfil ativo, ou null. */
    val profileId: String? = null,
    /** O click-gate vigente, ou null. */
    val gateToken: String? = null,
)
