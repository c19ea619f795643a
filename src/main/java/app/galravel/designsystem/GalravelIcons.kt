/*
 * Maps readable names to drawable resource ids from the module's generated R class, so callers
 * refer to icons through one object instead of raw resource names. Each value is the Int id of a
 * drawable. Nothing is loaded here, so the id still has to be resolved into an image wherever the
 * icon is drawn.
 */
package app.galravel.designsystem

/**
 * Drawable resource ids for the Galravel icon set.
 */
object GalravelIcons {
    // Transport
    val Play = R.drawable.ic_play
    val Pause = R.drawable.ic_pause
    /**
     * Back10 and Forward10 differ only by rotation direction: back uses the counter-clockwise
     * arrow and forward uses the clockwise one.
     */
    val Back10 = R.drawable.ic_rotate_ccw_10
    val Forward10 = R.drawable.ic_rotate_cw_10
    val ArrowLeft = R.drawable.ic_arrow_left
    // Action & state
    val Heart = R.drawable.ic_heart
    val Download = R.drawable.ic_download
    val Check = R.drawable.ic_check
    /**
     * The property is called Close but points at the ic_x drawable, so a search of the resources
     * for "close" will not find it.
     */
    val Close = R.drawable.ic_x
    val Lock = R.drawable.ic_lock
    val Unlock = R.drawable.ic_unlock
    // Settings & people
    val Languages = R.drawable.ic_languages
    val Moon = R.drawable.ic_moon
    val Sun = R.drawable.ic_sun
    val Clock = R.drawable.ic_clock
    val Settings = R.drawable.ic_settings
    val Users = R.drawable.ic_users
    val Smartphone = R.drawable.ic_smartphone
    val Tablet = R.drawable.ic_tablet
    val Trash = R.drawable.ic_trash
    val Wifi = R.drawable.ic_wifi
    val WifiOff = R.drawable.ic_wifi_off
    val HardDrive = R.drawable.ic_hard_drive
    val Search = R.drawable.ic_search
    val Sliders = R.drawable.ic_sliders
    val Info = R.drawable.ic_info
    val Help = R.drawable.ic_help
    val LogOut = R.drawable.ic_log_out
    val CreditCard = R.drawable.ic_credit_card
    val Tv = R.drawable.ic_tv
    // Decorative
    val Leaf = R.drawable.ic_leaf
    val Wave = R.drawable.ic_wave
    val Cloud = R.drawable.ic_cloud
    val House = R.drawable.ic_house
    val Wheat = R.drawable.ic_wheat
    val StarMoon = R.drawable.ic_star_moon
}
