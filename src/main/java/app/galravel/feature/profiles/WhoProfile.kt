/*
 * Defines an immutable value type describing one profile with four text fields.
 */
package app.galravel.feature.profiles

/**
 * Data class equality compares all four strings, not only id.
 */
data class WhoProfile(val id: String, val name: String, val animal: String, val mood: String)
