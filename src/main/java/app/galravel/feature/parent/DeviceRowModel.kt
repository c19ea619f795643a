package app.galravel.feature.parent

/** A device row for the devices screen. [current] marks this device. */
data class DeviceRowModel(
    val id: String,
    val name: String,
    val meta: String,
    val current: Boolean,
    val onSignOut: () -> Unit,
)
