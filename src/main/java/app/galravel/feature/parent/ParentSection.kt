package app.galravel.feature.parent

/** Sections of the parent cabinet. */
enum class ParentSection {
    /**
     * Declaration order fixes each entry's ordinal; reordering changes ordinal values.
     */
    Home,
    Profiles,
    Limits,
    Downloads,
    Devices,
    Subscription,
    History,
    Catalog,
    Settings,
    Help,
}
