package app.galravel

import app.galravel.feature.player.EngineSnapshot
import app.galravel.feature.player.PlayPhase
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Each snapshot overwrites only ended, audio and positionSec; update reapplies the copy if
 * state changed meanwhile.
 */
internal class EngineSnapshotCollector(private val model: GalravelViewModel) :
    FlowCollector<EngineSnapshot> {
    override suspend fun emit(value: EngineSnapshot) {
        model.mutable.update {
            it.copy(
                ended = value.phase == PlayPhase.Ended,
                audio = value.audio,
                positionSec = value.positionSec,
            )
        }
    }
}
