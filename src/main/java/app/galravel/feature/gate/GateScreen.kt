/*
 * Draws a PIN gate as a pure function of its parameters: it keeps no state of its own and forwards
 * every key, submit, forgot and close event to the caller. The caller must hold the typed input,
 * update it from onDigit and onDelete, and pass the new value back in.
 */
package app.galravel.feature.gate

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.galravel.designsystem.GalravelIcon
import app.galravel.designsystem.GalravelIcons
import app.galravel.designsystem.GalravelSheet
import app.galravel.designsystem.GalravelButton
import app.galravel.designsystem.GalravelTheme
import app.galravel.designsystem.ButtonVariant
import app.galravel.designsystem.Keypad
import kotlin.text.isBlank

/**
 * Tela-porta: sheet por cima do conteúdo, atrás de um _scrim_ translúcido.
 * Mostra título, pergunta opcional, 4 pontos (ou o que foi digitado), mensagem
 * opcional, teclado numérico, confirmar, "esqueci o PIN" e fechar.
 */
@Composable
fun GateScreen(
    title: String,
    question: String?,
    message: String?,
    forgot: String,
    input: String,
    onDigit: (Int) -> Unit,
    onDelete: () -> Unit,
    onSubmit: () -> Unit,
    onForgot: () -> Unit,
    onClose: () -> Unit,
    submit: String,
) {
    val c = GalravelTheme.colors
    // The scrim fills the screen with the canvas colour at 72% opacity, so whatever lies behind
    // stays faintly visible; the 16dp padding keeps the sheet off the screen edges.
    Box(
        Modifier.fillMaxSize().background(c.bgCanvas.copy(alpha = 0.72f)).padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        GalravelSheet(title = title, onClose = onClose) {
            // Vertical scrolling keeps the keypad and buttons reachable when the screen is too
            // short to fit them all.
            Column(
                Modifier.padding(top = 16.dp).verticalScroll(rememberScrollState()),
            ) {
                GalravelIcon(GalravelIcons.Lock, null, Modifier.size(28.dp))
                if (question != null) {
                    Text(question, style = GalravelTheme.type.h2, color = GalravelTheme.colors.textPrimary)
                }
                // An empty or whitespace-only input shows the four-bullet placeholder. Any other
                // input is shown exactly as typed, without masking.
                Text(
                    if (input.isBlank()) "••••" else input,
                    style = GalravelTheme.type.h1,
                    color = GalravelTheme.colors.textPrimary,
                )
                if (message != null) {
                    Text(message, style = GalravelTheme.type.body, color = GalravelTheme.colors.stateWarning)
                }
                Spacer(Modifier.height(12.dp))
                // Keypad only reports key presses. The text above changes only once the caller
                // passes an updated input.
                Keypad(onDigit = onDigit, onDelete = onDelete)
                Spacer(Modifier.height(12.dp))
                // The test tags name these buttons for anything that looks them up by tag, so they
                // should stay stable.
                GalravelButton(label = submit, onClick = onSubmit, testTag = "gate_ok")
                GalravelButton(
                    label = forgot,
                    onClick = onForgot,
                    variant = ButtonVariant.Ghost,
                    testTag = "forgot_pin",
                )
            }
        }
    }
}
