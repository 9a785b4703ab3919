/*
 * Onboarding scaffold click handler. When enabled is true it runs the wrapped onClick action.
 * Otherwise it builds a navigation task from the navigator and index and launches it in the given
 * coroutine scope. All inputs are final and set once by the constructor, and invoke always returns
 * Unit so it satisfies the Action2 contract.
 */
package com.evrizo.mobile.android.ui.fragments.compose;

import kotlin.Unit;

import unnamed.Action2;
import unnamed.CoroutineLaunchers;
import unnamed.CoroutineScope;
import unnamed.Navigator;

public final class OnBoardingScaffoldAltClick implements Action2 {
    public final boolean enabled;
    public final Action2 onClick;
    public final int index;
    public final CoroutineScope scope;
    public final Navigator navigator;

    public OnBoardingScaffoldAltClick(boolean enabled, Action2 onClick, CoroutineScope scope, Navigator navigator, int index) {
        this.enabled = enabled;
        this.onClick = onClick;
        this.scope = scope;
        this.navigator = navigator;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // The flag is fixed at construction, so a changed enabled state needs a new instance of
        // this handler.
        if (this.enabled) {
            this.onClick.invoke();
        } else {
            OnBoardingUIKt$OnBoardingScaffold$2$1$2$3$1$1$1 navigateTask = new OnBoardingUIKt$OnBoardingScaffold$2$1$2$3$1$1$1(this.navigator, this.index, null);
            CoroutineLaunchers.launch(this.scope, null, null, navigateTask, 3);
        }

        return Unit.INSTANCE;
    }
}
