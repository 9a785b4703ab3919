/*
 * Builds the menu tab in Compose from a MenuViewState and sends most taps to the MenuTabCallbacks
 * it receives; the header's avatar row and name open fragments directly. MenuTabPullRefresh wraps
 * a LazyColumn in a PullToRefreshBox with these sections in a fixed order: profile header, offline
 * notice, diversion and caller ID rows, shortcuts, schedule entry and menu items. Each section is
 * added only when its flag or list allows it, and the activity dialog is composed on top when the
 * state asks for it. The private composables below keep no state of their own, so every choice
 * comes back as a new MenuViewState.
 */
package com.evrizo.mobile.android.ui.navigation.view

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.fragment.app.FragmentManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.fragments.ProfileViewFragment
import unnamed.AvatarState
import unnamed.CallerIdState
import unnamed.FragmentProfileMenuLambda
import unnamed.MenuSurfaceItem
import unnamed.MenuTabCallbacks
import unnamed.MenuViewState
import unnamed.ShortcutItem
import unnamed.UserAvatar

/**
 * The menu tab: own avatar, name, status with its end time and note, diversion, caller ID, presence
 * shortcuts and the configured menu actions with their badges; pulling down refreshes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MenuTabPullRefresh(state: MenuViewState, isRefreshing: Boolean, callbacks: MenuTabCallbacks) {
    // Reports the tab as active while this composable is in the composition and inactive when it
    // leaves. Because the effect is keyed on the callback, a new callback instance first gets
    // false through the old one and then true through the new one.
    DisposableEffect(callbacks.onTabActiveChanged) {
        callbacks.onTabActiveChanged(true)
        onDispose { callbacks.onTabActiveChanged(false) }
    }
    // The spinner shown from a pull stops once the refresh's busy time is over.
    LaunchedEffect(state.busy, isRefreshing) {
        // Keyed on both values, so it re-runs when either changes. For example, isRefreshing true
        // with busy going from true to false calls onRefreshFinished. If busy is already false
        // when isRefreshing turns true, the refresh finishes at once.
        if (isRefreshing && !state.busy) callbacks.onRefreshFinished()
    }
    // isRefreshing comes from the caller, so the spinner shows only once the caller reflects the
    // start reported by onRefreshStarted, which a pull calls before onRefresh.
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = {
            callbacks.onRefreshStarted()
            callbacks.onRefresh()
        },
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.view_background_color)),
    ) {
        // Sections with nothing to show add no items at all, rather than empty ones, and the
        // header is always the first item.
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item { ProfileHeader(state, callbacks) }
            // Being offline only adds the red notice; the rows below are still built, though the
            // header's status row is then not clickable.
            if (!state.isOnline) {
                item {
                    Text(
                        stringResource(R.string.notification_no_network),
                        color = colorResource(R.color.text_color_red),
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    )
                }
            }
            // The diversion row is always present, and the caller ID row only with
            // featureOutboundCallerId. Both go through InfoRow, so one CallerIdState shape
            // describes either.
            item { InfoRow(state.diversionItem, callbacks.onDiversionClick) }
            if (state.featureOutboundCallerId) {
                item { InfoRow(state.callerIdItem, callbacks.onCallerIdClick) }
            }
            if (state.shortcutItems.isNotEmpty()) {
                item { SectionHeader(stringResource(R.string.shortcuts)) }
                // Rows are keyed by shortcut id so they keep their identity when the list changes
                // order. LazyColumn rejects duplicate keys, so ids must be unique.
                items(state.shortcutItems, key = { it.id }) { ShortcutRow(it, callbacks) }
            }
            if (state.futurePresenceEnabled) {
                item {
                    // Passes 0 as the badge count, so ActionRow never shows a badge on the
                    // schedule entry.
                    ActionRow(R.drawable.ic_menu_calendar, stringResource(R.string.schedule_presence_title), 0, callbacks.onFuturePresenceClick)
                }
            }
            if (state.menuItems.isNotEmpty()) {
                // The divider is drawn only above a non-empty menu list, keyed by item id like the
                // shortcuts.
                item { HorizontalDivider(color = colorResource(R.color.bar_bottom_color)) }
                items(state.menuItems, key = { it.id }) { MenuItemRow(it, callbacks) }
            }
        }
    }
    // Composed after the PullToRefreshBox, outside it; as an AlertDialog it still draws in its own
    // window above the tab.
    if (state.customActivityDialogOpen) {
        ActivityDialog(state, callbacks)
    }
}

/**
 * The top row: avatar and name, then, with featurePresence, the status line and the availability
 * text, and the presence note when featurePresenceNote is on and the note is not blank.
 */
@Composable
private fun ProfileHeader(state: MenuViewState, callbacks: MenuTabCallbacks) {
    val secondary = colorResource(R.color.text_color_secondary)
    // If the context is not a FragmentActivity, activity is null and tapping the header does
    // nothing.
    val activity = LocalContext.current as? FragmentActivity
    Row(
        modifier = Modifier
            .fillMaxWidth()
            // The header opens the own profile, as a shared image does (MainFragmentActivity), without an image.
            .clickable { activity?.let { ProfileViewFragment().show(it.supportFragmentManager.beginTransaction(), "profileviewfragment") } }
            .background(colorResource(R.color.list_header_background))
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The grey circle is the backdrop behind the 56 dp avatar, whose own clip keeps the avatar
        // inside the same circle.
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(colorResource(R.color.avatar_background_grey)),
            contentAlignment = Alignment.Center,
        ) {
            // Passes both the bitmap, which may be null, and the initials that AvatarState derives
            // from the display name.
            UserAvatar(
                state.profileImageBitmap,
                state.displayName,
                AvatarState(name = state.displayName).initials,
                Modifier
                    .size(56.dp)
                    .clip(CircleShape),
                null,
            )
        }
        Spacer(Modifier.width(16.dp))
        // weight(1f) gives the text column the row's width left over after the 56 dp avatar and
        // the 16 dp spacer.
        Column(modifier = Modifier.weight(1f)) {
            // The hosting View is read during composition because FragmentManager.findFragment
            // needs a view inside a fragment's hierarchy. If the tab is not hosted in a fragment,
            // findFragment throws when the name is tapped.
            val view = LocalView.current
            Text(
                state.displayName,
                color = colorResource(R.color.text_color_primary),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                // The note and role menu of the tab's fragment.
                modifier = Modifier.clickable { FragmentProfileMenuLambda(FragmentManager.findFragment(view)).invoke(view) },
            )
            if (state.featurePresence) {
                Row(
                    modifier = Modifier.clickable(enabled = state.isOnline, onClick = callbacks.onStatusClick),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(if (state.presenceAvailable) R.drawable.ic_presence_green else R.drawable.ic_presence_red),
                        contentDescription = null,
                        modifier = Modifier.size(9.dp),
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(state.status, color = secondary, fontSize = 14.sp)
                    // A 12 dp spinner after the status text marks a presence update in progress.
                    if (state.presenceUpdating) {
                        Spacer(Modifier.width(8.dp))
                        CircularProgressIndicator(modifier = Modifier.size(12.dp), strokeWidth = 2.dp)
                    }
                }
                // Blank availability text adds no line, rather than an empty one.
                if (state.availabilityText.isNotBlank()) {
                    Text(state.availabilityText, color = secondary, fontSize = 12.sp)
                }
            }
            // The note does not need featurePresence; it needs only featurePresenceNote and
            // non-blank text.
            if (state.featurePresenceNote && state.presenceNote.isNotBlank()) {
                Text(state.presenceNote, color = secondary, fontSize = 12.sp)
            }
        }
    }
}

@Composable
private fun SectionHeader(title: String) {
    // A section band in the same background colour as the profile header.
    Text(
        title,
        color = colorResource(R.color.text_color_secondary),
        fontSize = 13.sp,
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.list_header_background))
            .padding(horizontal = 16.dp, vertical = 6.dp),
    )
}

/** Diversion / caller ID: title, value (with a second line number when two lines differ) and subtitle. */
@Composable
private fun InfoRow(item: CallerIdState, onClick: () -> Unit) {
    val secondary = colorResource(R.color.text_color_secondary)
    Column(modifier = Modifier
        .fillMaxWidth()
        .clickable(onClick = onClick)
        .padding(horizontal = 16.dp, vertical = 10.dp)) {
        Text(stringResource(item.titleRes), color = secondary, fontSize = 12.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The first line's badge reads "2" whenever showTopSecondaryBadge is set, even if
            // showPrimaryBadge is also set, and reads "1" for showPrimaryBadge alone. With neither
            // flag set, no badge is shown.
            if (item.showPrimaryBadge || item.showTopSecondaryBadge) {
                LineBadge(if (item.showTopSecondaryBadge) "2" else "1")
            }
            Text(item.value, color = colorResource(R.color.text_color_primary), fontSize = 16.sp)
        }
        // The second line appears whenever secondaryValue is non-null, even if it is an empty
        // string; its badge depends only on showSecondaryBadge.
        if (item.secondaryValue != null) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (item.showSecondaryBadge) LineBadge("2")
                Text(item.secondaryValue, color = colorResource(R.color.text_color_primary), fontSize = 16.sp)
            }
        }
        // A null subtitle and a blank one both leave the line out.
        if (!item.subtitle.isNullOrBlank()) {
            Text(item.subtitle, color = secondary, fontSize = 12.sp)
        }
    }
}

@Composable
private fun LineBadge(text: String) {
    Badge(containerColor = colorResource(R.color.avatar_background_grey), modifier = Modifier.padding(end = 6.dp)) {
        Text(text, fontSize = 10.sp)
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ShortcutRow(item: ShortcutItem, callbacks: MenuTabCallbacks) {
    // Tap and long tap both report only the shortcut's id. Greyed-out shortcuts are drawn at half
    // opacity but stay clickable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (item.greyedOut) 0.5f else 1f)
            .combinedClickable(
                onClick = { callbacks.onShortcutClick(item.id) },
                onLongClick = { callbacks.onShortcutLongClick(item.id) },
            )
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The 9 dp availability dot sits over the bottom-end corner of the 32 dp image.
        Box {
            Image(painter = painterResource(item.image), contentDescription = null, modifier = Modifier.size(32.dp))
            Image(
                painter = painterResource(item.availabilityIcon),
                contentDescription = null,
                modifier = Modifier
                    .size(9.dp)
                    .align(Alignment.BottomEnd),
            )
        }
        Column {
            Text(item.name, color = colorResource(R.color.text_color_primary), fontSize = 15.sp)
            Text(item.secondary, color = colorResource(R.color.text_color_secondary), fontSize = 12.sp)
        }
    }
}

@Composable
private fun MenuItemRow(item: MenuSurfaceItem, callbacks: MenuTabCallbacks) {
    // A label set on the item wins; titleRes is read only when label is null.
    ActionRow(item.iconRes, item.label ?: stringResource(item.titleRes), item.badgeCount) {
        callbacks.onMenuItemClick(item.id)
    }
}

@Composable
private fun ActionRow(iconRes: Int, title: String, badgeCount: Int, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = colorResource(R.color.text_color_primary),
            modifier = Modifier.size(24.dp),
        )
        Spacer(Modifier.width(16.dp))
        Text(title, color = colorResource(R.color.text_color_primary), fontSize = 16.sp, modifier = Modifier.weight(1f))
        // A count of zero or less shows no badge; otherwise the plain number is shown, for example
        // 12 as "12".
        if (badgeCount > 0) {
            Badge(containerColor = colorResource(R.color.text_color_red), contentColor = Color.White) {
                Text(badgeCount.toString())
            }
        }
    }
}

/** Picks a new activity and availability for the own presence; OK sends them. */
@Composable
private fun ActivityDialog(state: MenuViewState, callbacks: MenuTabCallbacks) {
    // Tapping outside the dialog and Cancel both call onDismissActivityDialog. Picking a row or
    // flipping the switch only reports the choice, and the highlight and switch position follow
    // customActivityId and customActivityAvailable when the state comes back.
    AlertDialog(
        onDismissRequest = callbacks.onDismissActivityDialog,
        title = { Text(stringResource(R.string.detail_activity_title)) },
        text = {
            LazyColumn {
                items(state.availabilityOptions) { activity ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { callbacks.onActivityPicked(activity) }
                            .background(
                                if (activity.id != null && activity.id == state.customActivityId)
                                    colorResource(R.color.list_header_background)
                                else Color.Transparent
                            )
                            .padding(vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = painterResource(if (activity.isAvailable) R.drawable.ic_presence_green else R.drawable.ic_presence_red),
                            contentDescription = null,
                            modifier = Modifier.size(9.dp),
                        )
                        Spacer(Modifier.width(10.dp))
                        // A null name shows as empty text next to the dot.
                        Text(activity.name ?: "")
                    }
                }
                // The availability switch is the last list item, after all the options.
                item {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(stringResource(R.string.shortcut_available), modifier = Modifier.weight(1f))
                        Switch(checked = state.customActivityAvailable, onCheckedChange = callbacks.onAvailabilityPicked)
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = callbacks.onConfirmActivity, enabled = state.customActivityId != null) {
                // OK stays disabled until an activity with an id is chosen, because enabled needs
                // customActivityId to be non-null.
                Text(stringResource(R.string.button_ok))
            }
        },
        dismissButton = {
            TextButton(onClick = callbacks.onDismissActivityDialog) { Text(stringResource(R.string.button_cancel)) }
        },
    )
}
