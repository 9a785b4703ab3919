/*
 * Swipe action for the tabs. It launches, in the held coroutine scope, a task built only from the
 * pager state, with no tab index, and returns Unit. Every invocation creates and launches a new
 * task.
 */
package com.evrizo.mobile.android.ui.reactions.components;

import kotlin.Unit;

import unnamed.Action2;
import unnamed.CoroutineLaunchers;
import unnamed.CoroutineScope;
import unnamed.Navigator;

public final class TabSwipeAction implements Action2 {
	public final Navigator state;
	public final CoroutineScope scope;

	public TabSwipeAction(final CoroutineScope scope, final Navigator pagerState) {
		this.scope = scope;
		this.state = pagerState;
	}

	@Override
	public final Object invoke() {
		ModalEmojiSheetLayoutKt$SwipeableTabs$1$2$1$1$1 swipeTask = new ModalEmojiSheetLayoutKt$SwipeableTabs$1$2$1$1$1(this.state, null);
		CoroutineLaunchers.launch(this.scope, null, null, swipeTask, 3);
		return Unit.INSTANCE;
	}
}
