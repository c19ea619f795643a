package app.galravel.designsystem

/**
 * The download status as shown in the kids UI.
 */
enum class DownloadVisual { Idle, Queued, Downloading, Paused, Done, Error, Expired }
