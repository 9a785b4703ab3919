/*
 * Lays out a full-width, vertically centred row with an optional back button at the left and one
 * icon button per page pushed to the right edge. It also animates a rotation angle on first
 * appearance. Each page button holds its own remembered long counter, which is handed to that
 * page's click handler.
 */
package com.evrizo.mobile.android.ui.chat.ui.appBar

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import unnamed.Page

@Composable
fun ContextualAppBar(
    pages: List<Page>,
    padding: PaddingValues,
    navigationIcon : (() -> Unit)?
) {

    // Starts false so the first composition targets -90f; flipping it afterwards gives the
    // animation something to move from.
    var isVisible by remember { mutableStateOf(false) }

    // The key is Unit, so this runs once when the bar enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        isVisible = true
    }

    // Eases from -90f to 0f over 300 ms after the effect sets isVisible.
    val rotation by animateFloatAsState(
        targetValue = if (isVisible) 0f else -90f,
        animationSpec = tween(300),
        label = ""
    )

   Row(
        modifier = Modifier
            .fillMaxWidth(1f)
            .padding(padding),
        verticalAlignment = Alignment.CenterVertically
    ) {

       // The back arrow is drawn only when a callback is supplied; with null the page buttons
       // still sit at the right because of the spacer.
       navigationIcon?.let {
           IconButton(onClick = it) {
               Icon(Icons.Filled.ArrowBack, contentDescription = null)
           }
       }

        // Left spacer
        Spacer(Modifier.weight(1f))

        // Right IconButtons
        for (page in pages){
            // The state is remembered by its position in the loop, so if pages are reordered or
            // removed, a counter stays with the slot rather than with the page.
            val state = remember { mutableLongStateOf(0L) }
            IconButton(onClick = { page.onClick(state) }) { page.content() }
        }
    }
}
