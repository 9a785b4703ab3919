/*
 * Supplies the Compose body that renders the menu tab for a MenuTabFragment, as a function taking
 * a Composer and change flags. It keeps a saveable refresh flag and collects the view model's UI
 * state in a lifecycle-aware way. It also launches the fragment's pending-message effect, keyed by
 * the message resource id. The state, the flag and fifteen remembered callbacks are then passed to
 * MenuTabPullRefresh. Each callback is rebuilt only when the fragment instance or the refresh
 * state object changes, so the lambdas passed down stay stable across recompositions.
 */
package com.evrizo.mobile.android.ui.fragments;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.saveable.RememberSaveableKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.compose.FlowExtKt;

import com.evrizo.mobile.android.ui.navigation.view.MenuTabUiKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import unnamed.FragmentActionLambda;
import unnamed.FragmentCommandLambda;
import unnamed.FragmentEventLambda;
import unnamed.FragmentInputLambda;
import unnamed.FragmentItemLambda;
import unnamed.FragmentJobLambda;
import unnamed.FragmentOperationLambda;
import unnamed.FragmentRequestLambda;
import unnamed.FragmentRoutineLambda;
import unnamed.FragmentSelectionLambda;
import unnamed.FragmentStateLambda;
import unnamed.FragmentTaskLambda;
import unnamed.FragmentValueLambda;
import unnamed.MenuTabCallbacks;
import unnamed.MenuViewState;
import unnamed.StateActionLambda;
import unnamed.StateSlot;
import unnamed.StateTaskLambda;

/**
 * Holds the fragment so that the remembered lambdas can call into it.
 */
public final class MenuTabComposable implements Function2<Object, Object, Object> {

    public final MenuTabFragment menuTab;

    public MenuTabComposable(MenuTabFragment menuTab) {
        this.menuTab = menuTab;
    }

    @Override
    public final Object invoke(Object composer, Object composer2) {
        Composer it = (Composer) composer;
        int flags = (Integer) composer2;
        // This is Compose's skip check: when the low two bits of the flags equal 2 and the
        // composer allows skipping, the group is skipped through skipToGroupEnd below.
        if (it.shouldExecute((flags & 3) != 2, flags & 1)) {
            Object[] inputs = new Object[0];
            // This slot holds the StateSlot initializer for rememberSaveable and is filled only on
            // first composition. Every rememberedValue/updateRememberedValue pair in this method
            // must keep its order, because the composer matches slots by call position.
            Object rememberedValue = it.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            if (rememberedValue == empty) {
                rememberedValue = new StateSlot();
                it.updateRememberedValue(rememberedValue);
            }
            // rememberSaveable keeps the value across recreation. It is read below as a Boolean
            // refresh flag.
            MutableState mutableState = (MutableState) RememberSaveableKt.rememberSaveable(inputs, (Function0) rememberedValue, it, 0);
            MenuTabFragment menuTab = this.menuTab;
            // Collects the view model's uiState in a lifecycle-aware way, with the default owner
            // and minimum state, and recomposes on each new value.
            State observeAsState = FlowExtKt.collectAsStateWithLifecycle(menuTab.getViewModel().getUiState(), (LifecycleOwner) null, null, null, it, 0, 7);
            // The pending message id is passed as the effect key.
            Integer messageResId = ((MenuViewState) observeAsState.getValue()).getMessageResId();
            // The effect block is rebuilt when the State object or the fragment instance changes.
            // LaunchedEffect restarts only when messageResId changes, so an unchanged message id
            // does not re-run it.
            boolean changed = it.changed(observeAsState) | it.changedInstance(menuTab);
            Object effect = it.rememberedValue();
            if (changed || effect == empty) {
                effect = menuTab.showPendingMessage(observeAsState);
                it.updateRememberedValue(effect);
            }
            EffectsKt.LaunchedEffect(messageResId, (Function2) effect, it, 0);
            MenuViewState state = (MenuViewState) observeAsState.getValue();
            // The refresh flag is read during composition, so the pull-refresh UI recomposes when
            // it changes.
            boolean isRefreshing = (Boolean) mutableState.getValue();

            // Callbacks that only call into the fragment are keyed on its instance alone.
            // changedInstance compares by identity.
            boolean changed1 = it.changedInstance(menuTab);
            Object remembered1 = it.rememberedValue();
            if (changed1 || remembered1 == empty) {
                remembered1 = new FragmentActionLambda(menuTab);
                it.updateRememberedValue(remembered1);
            }
            Function0 clickAction = (Function0) remembered1;

            boolean changed2 = it.changedInstance(menuTab);
            Object remembered2 = it.rememberedValue();
            if (changed2 || remembered2 == empty) {
                remembered2 = new FragmentEventLambda(menuTab);
                it.updateRememberedValue(remembered2);
            }
            Function1 actionFunction = (Function1) remembered2;

            // Callbacks that only touch the refresh flag are keyed on the MutableState object
            // instead.
            boolean changed3 = it.changed(mutableState);
            Object remembered3 = it.rememberedValue();
            if (changed3 || remembered3 == empty) {
                remembered3 = new StateActionLambda(mutableState);
                it.updateRememberedValue(remembered3);
            }
            Function0 clickAction2 = (Function0) remembered3;

            boolean changed4 = it.changedInstance(menuTab);
            Object remembered4 = it.rememberedValue();
            if (changed4 || remembered4 == empty) {
                remembered4 = new FragmentTaskLambda(menuTab);
                it.updateRememberedValue(remembered4);
            }
            Function0 clickAction3 = (Function0) remembered4;

            boolean changed5 = it.changedInstance(menuTab);
            Object remembered5 = it.rememberedValue();
            if (changed5 || remembered5 == empty) {
                remembered5 = new FragmentCommandLambda(menuTab);
                it.updateRememberedValue(remembered5);
            }
            Function0 clickAction4 = (Function0) remembered5;

            boolean changed6 = it.changedInstance(menuTab);
            Object remembered6 = it.rememberedValue();
            if (changed6 || remembered6 == empty) {
                remembered6 = new FragmentRequestLambda(menuTab);
                it.updateRememberedValue(remembered6);
            }
            Function0 clickAction5 = (Function0) remembered6;

            boolean changed7 = it.changedInstance(menuTab);
            Object remembered7 = it.rememberedValue();
            if (changed7 || remembered7 == empty) {
                remembered7 = new FragmentJobLambda(menuTab);
                it.updateRememberedValue(remembered7);
            }
            Function0 clickAction6 = (Function0) remembered7;

            boolean changed8 = it.changedInstance(menuTab);
            Object remembered8 = it.rememberedValue();
            if (changed8 || remembered8 == empty) {
                remembered8 = new FragmentInputLambda(menuTab);
                it.updateRememberedValue(remembered8);
            }
            Function1 actionFunction2 = (Function1) remembered8;

            boolean changed9 = it.changedInstance(menuTab);
            Object remembered9 = it.rememberedValue();
            if (changed9 || remembered9 == empty) {
                remembered9 = new FragmentSelectionLambda(menuTab);
                it.updateRememberedValue(remembered9);
            }
            Function1 actionFunction3 = (Function1) remembered9;

            boolean changed10 = it.changedInstance(menuTab);
            Object remembered10 = it.rememberedValue();
            if (changed10 || remembered10 == empty) {
                remembered10 = new FragmentItemLambda(menuTab);
                it.updateRememberedValue(remembered10);
            }
            Function1 actionFunction4 = (Function1) remembered10;

            boolean changed11 = it.changedInstance(menuTab);
            Object remembered11 = it.rememberedValue();
            if (changed11 || remembered11 == empty) {
                remembered11 = new FragmentValueLambda(menuTab);
                it.updateRememberedValue(remembered11);
            }
            Function1 actionFunction5 = (Function1) remembered11;

            boolean changed12 = it.changedInstance(menuTab);
            Object remembered12 = it.rememberedValue();
            if (changed12 || remembered12 == empty) {
                remembered12 = new FragmentOperationLambda(menuTab);
                it.updateRememberedValue(remembered12);
            }
            Function0 clickAction7 = (Function0) remembered12;

            boolean changed13 = it.changedInstance(menuTab);
            Object remembered13 = it.rememberedValue();
            if (changed13 || remembered13 == empty) {
                remembered13 = new FragmentRoutineLambda(menuTab);
                it.updateRememberedValue(remembered13);
            }
            Function0 clickAction8 = (Function0) remembered13;

            boolean changed14 = it.changed(mutableState);
            Object remembered14 = it.rememberedValue();
            if (changed14 || remembered14 == empty) {
                remembered14 = new StateTaskLambda(mutableState);
                it.updateRememberedValue(remembered14);
            }
            Function0 clickAction9 = (Function0) remembered14;

            // This callback uses both the fragment and the flag, so a change to either rebuilds
            // it.
            boolean changed15 = it.changedInstance(menuTab) | it.changed(mutableState);
            Object remembered15 = it.rememberedValue();
            if (changed15 || remembered15 == empty) {
                remembered15 = new FragmentStateLambda(menuTab, mutableState);
                it.updateRememberedValue(remembered15);
            }
            Function1 actionFunction6 = (Function1) remembered15;

            // MenuTabCallbacks takes the fifteen callbacks by position, so their order here must
            // match its constructor.
            MenuTabUiKt.MenuTabPullRefresh(state, isRefreshing,
                    new MenuTabCallbacks(clickAction, actionFunction, clickAction2, clickAction3,
                            clickAction4, clickAction5, clickAction6, actionFunction2, actionFunction3,
                            actionFunction4, actionFunction5, clickAction7, clickAction8,
                            clickAction9, actionFunction6), it, 0);
        } else {
            // When composition is skipped, the previously emitted UI stays in place.
            it.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
