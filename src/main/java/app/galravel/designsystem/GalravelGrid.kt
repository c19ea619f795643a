package app.galravel.designsystem

/** Layout grid classes. */
enum class GalravelGrid { Phone, Tablet, TabletLandscape }
