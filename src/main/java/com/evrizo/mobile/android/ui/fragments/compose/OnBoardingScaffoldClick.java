/*
 * Click handler with the same enabled-or-navigate logic as the alternate onboarding click; only
 * the navigation task it launches differs. When enabled it forwards straight to the wrapped
 * onClick. When disabled it creates the task with the navigator and index and launches it in the
 * held coroutine scope. Fields are final, and the result is always Unit.
 */
package com.evrizo.mobile.android.ui.fragments.compose;

import kotlin.Unit;

import unnamed.Action2;
import unnamed.CoroutineLaunchers;
import unnamed.CoroutineScope;
import unnamed.Navigator;

public final class OnBoardingScaffoldClick implements Action2 {
    public final boolean enabled;
    public final Action2 onClick;
    public final int index;
    public final CoroutineScope scope;
    public final Navigator navigator;

    public OnBoardingScaffoldClick(boolean enabled, Action2 onClick, CoroutineScope scope, Navigator navigator, int index) {
        this.enabled = enabled;
        this.onClick = onClick;
        this.scope = scope;
        this.navigator = navigator;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        if (this.enabled) {
            this.onClick.invoke();
        } else {
            OnBoardingUIKt$OnBoardingScaffold$2$1$2$1$1$1 navigateTask = new OnBoardingUIKt$OnBoardingScaffold$2$1$2$1$1$1(this.navigator, this.index, null);
            CoroutineLaunchers.launch(this.scope, null, null, navigateTask, 3);
        }

        return Unit.INSTANCE;
    }
}
