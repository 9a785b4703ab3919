/*
 * Tab selection action. Each call builds a task from the pager state and this tab's index,
 * launches it in the held coroutine scope, and returns Unit. The action keeps no state beyond its
 * three final fields.
 */
package com.evrizo.mobile.android.ui.reactions.components;

import kotlin.Unit;

import unnamed.Action2;
import unnamed.CoroutineLaunchers;
import unnamed.CoroutineScope;
import unnamed.Navigator;

public final class TabSelectAction implements Action2 {
	public final CoroutineScope scope;
	public final Navigator state;
	public final int index;

	public TabSelectAction(final CoroutineScope scope, final Navigator pagerState, final int index) {
		this.scope = scope;
		this.state = pagerState;
		this.index = index;
	}

	@Override
	public final Object invoke() {
		ModalEmojiSheetLayoutKt$SwipeableTabs$1$2$3$1$1$1 selectTask = new ModalEmojiSheetLayoutKt$SwipeableTabs$1$2$3$1$1$1(this.state, this.index, null);
		CoroutineLaunchers.launch(this.scope, null, null, selectTask, 3);
		return Unit.INSTANCE;
	}
}
