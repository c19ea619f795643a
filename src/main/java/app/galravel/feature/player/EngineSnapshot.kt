package app.galravel.feature.player

/**
 * Tiny observable playback state the screen renders from — intentionally not Media3-typed.
 */
data class EngineSnapshot(
    val phase: PlayPhase = PlayPhase.Idle,
    val positionSec: Int = 0,
    val audio: String = "ru",
)
