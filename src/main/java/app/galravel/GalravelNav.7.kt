package app.galravel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.galravel.feature.parent.CatalogBody
import app.galravel.feature.parent.CatalogTitleBody
import app.galravel.feature.parent.DeviceRowModel
import app.galravel.feature.parent.DevicesBody
import app.galravel.feature.parent.DownloadsParentBody
import app.galravel.feature.parent.HelpBody
import app.galravel.feature.parent.HistoryBody
import app.galravel.feature.parent.ParentHomeBody
import app.galravel.feature.parent.ParentScaffold
import app.galravel.feature.parent.ParentSection
import app.galravel.feature.parent.SettingsBody
import app.galravel.feature.parent.SubscriptionBody
import app.galravel.feature.parent.UpdateDialog
import app.galravel.i18n.R
import app.galravel.i18n.tr

/** Parent area: the scaffold with the section list and the body of the current section.
 *  Home, Profiles and Limits share one dashboard (kid avatars) with a "Change limits"
 *  button that opens the Limits section. */
@Composable
private fun Parent(vm: GalravelViewModel, s: UiState) {
    // A missing subscription passes a null status to banner.
    val banner = banner(s.subscription?.status)
    ParentScaffold(
        title = sectionTitle(s.parentSection),
        backLabel = tr(R.string.parent_back),
        sections = ParentSection.entries.map { it to sectionTitle(it) },
        current = s.parentSection,
        onBackToKids = vm::backToKids,
        onSection = vm::section,
        banner = banner,
    ) {
        // This `when` covers every ParentSection entry, so adding an entry stops compiling until
        // it gets a branch here.
        when (s.parentSection) {
            ParentSection.Home, ParentSection.Profiles, ParentSection.Limits -> {
                // One dashboard for these destinations; "Change limits" opens the Limits section.
                ParentHomeBody(
                    profiles = s.profiles.map { it.name to it.avatar },
                    addTitle = tr(R.string.parent_add_child),
                    changeLimitsLabel = tr(R.string.parent_change_limits),
                    onAdd = vm::parentHomeAddChild,
                    onChangeLimits = { vm.section(ParentSection.Limits) },
                )
            }
            ParentSection.Catalog -> {
                // A null catalogTitle shows the title list, and picking one shows its detail. The
                // smart cast on catalogTitle.name below only compiles while catalogTitle is a
                // stable val.
                if (s.catalogTitle == null) {
                    CatalogBody(s.catalog.map { it.id to it.name }) { id ->
                        vm.selectCatalogTitle(id)
                    }
                } else {
                    CatalogTitleBody(
                        title = s.catalogTitle.name,
                        downloadLabel = tr(R.string.download_for, s.profile?.name ?: ""),
                        onDownload = vm::downloadTitle,
                        warning = if (s.wifiDialog) tr(R.string.wifi_need) else null,
                        laterLabel = tr(R.string.update_later),
                        onLater = vm::dismissWifiDialog,
                    )
                }
            }
            // With no subscription, the body gets an empty status instead of null.
            ParentSection.Subscription -> SubscriptionBody(
                status = s.subscription?.status.orEmpty(),
                manageLabel = tr(R.string.parent_sub_manage),
                cancelLabel = tr(R.string.parent_sub_cancel),
                onManage = vm::manageSubscription,
                onCancel = vm::cancelSubscription,
            )
            // remember runs once per device inside map, so the number of remembered slots follows
            // the list length. Every row gets the same kind of empty sign-out callback.
            ParentSection.Devices -> DevicesBody(
                devices = s.parentDevices.map { d ->
                    DeviceRowModel(d.id, d.name, d.platform, d.current, remember { {} })
                },
                currentLabel = tr(R.string.parent_this_device),
                signOutLabel = tr(R.string.parent_devices_sign_out),
            )
            ParentSection.Downloads -> DownloadsParentBody(
                title = tr(R.string.parent_downloads),
                fraction = 0.2f,
                wifiEnabled = s.wifiOnly,
                wifiLabel = tr(R.string.parent_downloads_wifi),
                onWifiChanged = vm::setWifiOnly,
                deleteAllLabel = tr(R.string.parent_delete_all),
                onDeleteAll = vm::deleteAllDownloads,
            )
            ParentSection.History -> HistoryBody(
                s.history.map { Triple(it.name, it.minutes, it.calmScore) },
            )
            ParentSection.Settings -> SettingsBody(
                version = tr(R.string.parent_version, "0.1.0"),
                soundsLabel = tr(R.string.parent_sounds),
                soundsEnabled = s.sounds,
                onSoundsChanged = vm::setSounds,
                signOutLabel = tr(R.string.parent_sign_out),
                onSignOut = vm::signOut,
                pinningHint = tr(R.string.help_pinning),
            )
            ParentSection.Help -> HelpBody(
                question = tr(R.string.help_faq_q),
                answer = tr(R.string.help_faq_a),
                contactLabel = tr(R.string.contact_email),
            )
        }
        // This is drawn after the section body inside the scaffold, so it appears whatever section
        // is open. A null update shows no dialog.
        s.update?.let {
            UpdateDialog(
                text = tr(R.string.update_available),
                installLabel = tr(R.string.update_install),
                laterLabel = tr(R.string.update_later),
                onInstall = vm::installUpdate,
                onLater = vm::dismissUpdate,
            )
        }
    }
}
