package app.galravel.designsystem

/**
 * The visual roles a button can take.
 */
enum class ButtonVariant { Primary, Secondary, Ghost, Danger }
