package app.galravel.feature.player

/** High-level phase of the engine. */
enum class PlayPhase {
    /**
     * Default phase of a fresh EngineSnapshot and after ControllableEngine.release.
     */
    Idle,
    Playing,
    /** End of the stream reached. */
    Ended,
}
