/*
 * BottomNavMenuBar finds the activity's shared view model through the view tree, collects its list
 * of navigation items and turns the active destination id into a list index. BottomNavBar draws
 * one equal-width cell per item and reports taps by index. BottomNavMenuBar maps each index back
 * to the item's id. List indices are the only link between the two bar composables, so the order
 * of navigationItems decides both the layout and which id a tap reports. MenuTabAvatarIcon draws
 * avatar tabs, with a selection ring that bounces and an optional presence dot.
 */
package com.evrizo.mobile.android.ui.navigation.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrizo.mobile.android.evrizo.R
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import com.evrizo.mobile.android.ui.viewmodels.MainFragmentActivityViewModel
import unnamed.AvatarState
import unnamed.NavigationItem
import unnamed.UserAvatar

/**
 * The main screen's bottom bar: the tabs the activity's view model publishes, with the tab whose
 * destination is activeDestination selected; a tap reports the tab's destination.
 */
@Composable
fun BottomNavMenuBar(
    activeDestination: Int,
    onTabSelected: (Int) -> Unit,
) {
    // With no ViewModelStoreOwner attached to the view tree, the function returns early and the
    // bar is not drawn at all.
    val owner = LocalView.current.findViewTreeViewModelStoreOwner() ?: return
    // This is keyed on owner, so the provider lookup runs again only when the owner changes. For
    // the same owner and class, ViewModelProvider hands back the same instance.
    val viewModel = remember(owner) { ViewModelProvider(owner)[MainFragmentActivityViewModel::class.java] }
    // Reading the collected state here makes the bar recompose whenever the view model publishes a
    // new item list.
    val items = viewModel.navigationItems.collectAsState().value
    // This maps an index back to an id. With ids [10, 20, 30], index 1 calls onTabSelected(20). An
    // out-of-range index gives null from getOrNull, so that tap is dropped.
    val select: (Int) -> Unit = { index -> items.getOrNull(index)?.id?.let(onTabSelected) }
    // indexOfFirst returns -1 when no item's id equals activeDestination, so no cell is
    // highlighted. Both callbacks get the same lambda, so the menu tab reports its id like any
    // other tab.
    BottomNavBar(
        menuTabs = items,
        activeTabIndex = items.indexOfFirst { it.id == activeDestination },
        onTabClick = select,
        onMenuTabPressed = select,
    )
}

/**
 * This is stateless: callers pass the tabs and the selected index. The last entry in menuTabs is
 * routed to onMenuTabPressed and all other entries to onTabClick.
 */
@Composable
fun BottomNavBar(
    menuTabs: List<NavigationItem>,
    activeTabIndex: Int,
    onTabClick: (Int) -> Unit,
    onMenuTabPressed: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val background = colorResource(R.color.view_background_color)
    val sensaColorActive = colorResource(R.color.accent_color)
    val sensaColorInactive = colorResource(R.color.text_color_secondary)
    val topBorder = colorResource(R.color.bar_bottom_color)
    // The selected cell gets the accent color at 12% opacity behind its content.
    val activePillBg = sensaColorActive.copy(alpha = 0.12f)

    val sensaErrorRed = colorResource(R.color.text_color_red)

    val menuAvatarBorderDefault = colorResource(R.color.view_background_color)

    // Narrow screens get a lower bar and smaller labels.
    val configuration = LocalConfiguration.current
    // A 375dp-wide screen gets a 56dp bar with 11sp labels. A 411dp screen gets 64dp with 12sp.
    val iPhoneSEMode = configuration.screenWidthDp < 400
    val barHeightDp = if (iPhoneSEMode) 56f else 64f
    val labelSizeSp = (if (iPhoneSEMode) 11 else 12).sp

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 2.dp)
            .background(background),
    ) {
        // The 1dp divider sits above the bar, inside the column that paints the background.
        HorizontalDivider(thickness = 1.dp, color = topBorder)
        // navigationBarsPadding keeps the tabs clear of the system navigation bar inset.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding(),
        ) {
            NavigationBar(
                modifier = Modifier.fillMaxWidth(),
                containerColor = background,
            ) {
                // Each item gets one cell, in list order. An empty list draws an empty bar.
                menuTabs.forEachIndexed { index, menuTab ->
                    val isActive = index == activeTabIndex
                    // With a single item, that item is both the first tab and the menu tab, so it
                    // goes to onMenuTabPressed.
                    val isMenuTab = index == menuTabs.lastIndex

                    // weight(1f) splits the bar width equally. For example, four tabs each get a
                    // quarter.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(barHeightDp.dp)
                            .background(if (isActive) activePillBg else Color.Transparent)
                            .clickable {
                                if (isMenuTab) {
                                    onMenuTabPressed(index)
                                } else {
                                    onTabClick(index)
                                }
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        val avatarState = menuTab.avatarState
                        // A tab with an avatar state shows the avatar in place of the icon and
                        // label, so it shows no title or badge.
                        if (avatarState != null) {
                            MenuTabAvatarIcon(
                                tab = avatarState,
                                selected = isActive,
                            )
                        } else {
                            val tint = if (isActive) sensaColorActive else sensaColorInactive
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                // The badge appears only for a positive count. A count of zero or
                                // less shows nothing.
                                BadgedBox(badge = {
                                    if (menuTab.badgeCount > 0) {
                                        Badge(containerColor = sensaErrorRed, contentColor = Color.White) {
                                            Text(menuTab.badgeCount.toString())
                                        }
                                    }
                                }) {
                                    // The selected tab swaps to selectedIcon, and the tint follows
                                    // the same active flag.
                                    Icon(
                                        painter = painterResource(if (isActive) menuTab.selectedIcon else menuTab.icon),
                                        contentDescription = null,
                                        tint = tint,
                                    )
                                }
                                // maxLines = 1 keeps long titles from growing the cell past its
                                // fixed height.
                                Text(stringResource(menuTab.title), color = tint, fontSize = labelSizeSp, maxLines = 1)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * This draws a 30dp circle in layers: a grey base, then the avatar clipped to a circle, then a
 * border ring scaled on its own layer, then an optional presence dot at the bottom-right.
 */
@Composable
fun MenuTabAvatarIcon(
    tab: AvatarState,
    selected: Boolean,
) {
    val avatarBackgroundGrey = colorResource(R.color.avatar_background_grey)
    val menuAvatarImageBackground = colorResource(R.color.view_background_color)
    // When not selected, the ring stays in place but is transparent, so selecting a tab changes
    // only the color and not the layout.
    val borderColor = if (selected) {
        colorResource(R.color.accent_color)
    } else {
        Color.Transparent
    }
    // isAvailable picks the green or the red presence drawable. showPresence decides whether the
    // dot is drawn at all.
    val presenceIconRes = if (tab.isAvailable) {
        R.drawable.ic_presence_green
    } else {
        R.drawable.ic_presence_red
    }

    // Bounce the border ring when the tab becomes selected; reset it otherwise.
    val borderBounceScale = remember { Animatable(1f) }
    // Keying the effect on selected restarts it on each change. A deselect during a bounce cancels
    // the running animation and resets the scale.
    LaunchedEffect(selected) {
        if (!selected) {
            borderBounceScale.snapTo(1f)
        } else {
            // Snapping to 1 first makes each bounce start from the resting size, even if the last
            // one was cut off.
            borderBounceScale.snapTo(1f)
            // The first spring overshoots to a 1.12 scale, which makes the 30dp ring about 33.6dp.
            // The second spring has dampingRatio 1 and a high stiffness, so it settles back to 1
            // quickly without oscillating.
            borderBounceScale.animateTo(1.12f, spring(dampingRatio = 0.75f, stiffness = 1500f))
            borderBounceScale.animateTo(1f, spring(dampingRatio = 1f, stiffness = 10000f))
        }
    }

    Box(
        modifier = Modifier
            .size(30.dp)
            .background(Color.Transparent),
    ) {
        // The grey fill sits beneath UserAvatar, inside the same circular clip.
        Box(
            modifier = Modifier
                .size(30.dp)
                .clip(CircleShape)
                .background(avatarBackgroundGrey),
        ) {
            UserAvatar(
                tab.avatarUrl,
                tab.name,
                tab.initials,
                Modifier
                    .size(30.dp)
                    .clip(CircleShape),
                null,
            )
        }

        // Scaling in graphicsLayer changes only how the ring is drawn, not its measured size, so
        // the bounce never moves the neighbouring cells.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .size(30.dp)
                .graphicsLayer {
                    scaleX = borderBounceScale.value
                    scaleY = borderBounceScale.value
                }
                .border(1.dp, borderColor, CircleShape),
        )

        if (tab.showPresence) {
            // An 11dp circle in the background color holds a 9dp icon, which leaves a 1dp rim
            // between dot and avatar. The 1dp offset pushes the dot just past the avatar's
            // bottom-right edge.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .offset(x = 1.dp, y = 1.dp)
                    .size(11.dp)
                    .clip(CircleShape)
                    .background(menuAvatarImageBackground),
            ) {
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(9.dp),
                ) {
                    Image(
                        painter = painterResource(id = presenceIconRes),
                        contentDescription = null,
                        modifier = Modifier.size(9.dp),
                        contentScale = ContentScale.Fit,
                    )
                }
            }
        }
    }
}
