package com.evrizo.mobile.android.ui.fragments;

import com.evrizo.mobile.android.ui.navigation.view.MenuTabUiKt;

import kotlin.Unit;

import unnamed.ActionFunction;
import unnamed.ClickAction;
import unnamed.ComposeFunction2;
import unnamed.Composer;
import unnamed.Effects;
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
import unnamed.MenuTabState;
import unnamed.MutableValueState;
import unnamed.SaveableStates;
import unnamed.StateActionLambda;
import unnamed.StateSlot;
import unnamed.StateTaskLambda;
import unnamed.ValueState;

/**
 * Composable content of MenuTabFragment. It observes the view model state, keeps a saveable
 * Boolean refreshing flag, and passes MenuTabPullRefresh a MenuTabCallbacks built from remembered
 * lambdas.
 */
public final class MenuTabComposable implements ComposeFunction2 {

    public final MenuTabFragment menuTab;

    public MenuTabComposable(MenuTabFragment menuTab) {
        this.menuTab = menuTab;
    }

    @Override
    public final Object invoke(Object composer, Object composer2) {
        Composer it = (Composer) composer;
        int flags = (Integer) composer2;
        // When the low two bits of flags are 2 and shouldExecute declines, the body is skipped and
        // skipToGroupEnd keeps the previous output.
        if (it.shouldExecute(flags & 1, (flags & 3) != 2)) {
            Object[] inputs = new Object[0];
            Object rememberedValue = it.rememberedValue();
            // rememberedValue returns the next slot in call order. Every remember block below must
            // run in the same order and number on each composition, or slots hand back the wrong
            // objects. Empty marks a slot that is not filled yet.
            Composer.Companion.EmptyMarker empty = Composer.Companion.Empty;
            if (rememberedValue == empty) {
                rememberedValue = new StateSlot(5);
                it.updateRememberedValue(rememberedValue);
            }
            // Its value is read as the Boolean isRefreshing below; the cast fails if it holds null
            // or a non-Boolean.
            MutableValueState mutableState = (MutableValueState) SaveableStates.rememberSaveable(inputs, (ClickAction) rememberedValue, it);
            MenuTabFragment menuTab = this.menuTab;
            ValueState observeAsState = androidx.lifecycle.compose.a.a(menuTab.getViewModel().state, it);
            // The version is passed as the effect key.
            Integer version = ((MenuTabState) observeAsState.getValue()).version;
            // The non-short-circuit | makes both checks run every time, keeping the slot sequence
            // stable. The effect is rebuilt when the observed state or the fragment instance
            // changes.
            boolean changed = it.changed(observeAsState) | it.changedInstance(menuTab);
            Object effect = it.rememberedValue();
            if (changed || effect == empty) {
                effect = new MenuTabFragment$onCreateView$1$1$1(observeAsState, menuTab, null);
                it.updateRememberedValue(effect);
            }
            Effects.launchedEffect(it, (ComposeFunction2) effect, version);
            MenuTabState state = (MenuTabState) observeAsState.getValue();
            boolean isRefreshing = (Boolean) mutableState.getValue();

            // Each fragment-bound callback is rebuilt only when menuTab changes, so
            // MenuTabPullRefresh gets the same instances across recompositions.
            boolean changed1 = it.changedInstance(menuTab);
            Object remembered1 = it.rememberedValue();
            if (changed1 || remembered1 == empty) {
                remembered1 = new FragmentActionLambda(menuTab, 7);
                it.updateRememberedValue(remembered1);
            }
            ClickAction clickAction = (ClickAction) remembered1;

            boolean changed2 = it.changedInstance(menuTab);
            Object remembered2 = it.rememberedValue();
            if (changed2 || remembered2 == empty) {
                remembered2 = new FragmentEventLambda(menuTab, 4);
                it.updateRememberedValue(remembered2);
            }
            ActionFunction actionFunction = (ActionFunction) remembered2;

            // Keyed on mutableState rather than the fragment, since this lambda captures only the
            // refreshing state.
            boolean changed3 = it.changed(mutableState);
            Object remembered3 = it.rememberedValue();
            if (changed3 || remembered3 == empty) {
                remembered3 = new StateActionLambda(mutableState, 2);
                it.updateRememberedValue(remembered3);
            }
            ClickAction clickAction2 = (ClickAction) remembered3;

            boolean changed4 = it.changedInstance(menuTab);
            Object remembered4 = it.rememberedValue();
            if (changed4 || remembered4 == empty) {
                remembered4 = new FragmentTaskLambda(menuTab, 4);
                it.updateRememberedValue(remembered4);
            }
            ClickAction clickAction3 = (ClickAction) remembered4;

            boolean changed5 = it.changedInstance(menuTab);
            Object remembered5 = it.rememberedValue();
            if (changed5 || remembered5 == empty) {
                remembered5 = new FragmentCommandLambda(menuTab, 4);
                it.updateRememberedValue(remembered5);
            }
            ClickAction clickAction4 = (ClickAction) remembered5;

            boolean changed6 = it.changedInstance(menuTab);
            Object remembered6 = it.rememberedValue();
            if (changed6 || remembered6 == empty) {
                remembered6 = new FragmentRequestLambda(menuTab, 7);
                it.updateRememberedValue(remembered6);
            }
            ClickAction clickAction5 = (ClickAction) remembered6;

            boolean changed7 = it.changedInstance(menuTab);
            Object remembered7 = it.rememberedValue();
            if (changed7 || remembered7 == empty) {
                remembered7 = new FragmentJobLambda(menuTab, 10);
                it.updateRememberedValue(remembered7);
            }
            ClickAction clickAction6 = (ClickAction) remembered7;

            boolean changed8 = it.changedInstance(menuTab);
            Object remembered8 = it.rememberedValue();
            if (changed8 || remembered8 == empty) {
                remembered8 = new FragmentInputLambda(menuTab, 5);
                it.updateRememberedValue(remembered8);
            }
            ActionFunction actionFunction2 = (ActionFunction) remembered8;

            boolean changed9 = it.changedInstance(menuTab);
            Object remembered9 = it.rememberedValue();
            if (changed9 || remembered9 == empty) {
                remembered9 = new FragmentSelectionLambda(menuTab, 4);
                it.updateRememberedValue(remembered9);
            }
            ActionFunction actionFunction3 = (ActionFunction) remembered9;

            boolean changed10 = it.changedInstance(menuTab);
            Object remembered10 = it.rememberedValue();
            if (changed10 || remembered10 == empty) {
                remembered10 = new FragmentItemLambda(menuTab, 4);
                it.updateRememberedValue(remembered10);
            }
            ActionFunction actionFunction4 = (ActionFunction) remembered10;

            boolean changed11 = it.changedInstance(menuTab);
            Object remembered11 = it.rememberedValue();
            if (changed11 || remembered11 == empty) {
                remembered11 = new FragmentValueLambda(menuTab, 3);
                it.updateRememberedValue(remembered11);
            }
            ActionFunction actionFunction5 = (ActionFunction) remembered11;

            boolean changed12 = it.changedInstance(menuTab);
            Object remembered12 = it.rememberedValue();
            if (changed12 || remembered12 == empty) {
                remembered12 = new FragmentOperationLambda(menuTab, 5);
                it.updateRememberedValue(remembered12);
            }
            ClickAction clickAction7 = (ClickAction) remembered12;

            boolean changed13 = it.changedInstance(menuTab);
            Object remembered13 = it.rememberedValue();
            if (changed13 || remembered13 == empty) {
                remembered13 = new FragmentRoutineLambda(menuTab, 4);
                it.updateRememberedValue(remembered13);
            }
            ClickAction clickAction8 = (ClickAction) remembered13;

            boolean changed14 = it.changed(mutableState);
            Object remembered14 = it.rememberedValue();
            if (changed14 || remembered14 == empty) {
                remembered14 = new StateTaskLambda(mutableState, 1);
                it.updateRememberedValue(remembered14);
            }
            ClickAction clickAction9 = (ClickAction) remembered14;

            // This lambda captures both the fragment and the refreshing state, so a change in
            // either rebuilds it.
            boolean changed15 = it.changedInstance(menuTab) | it.changed(mutableState);
            Object remembered15 = it.rememberedValue();
            if (changed15 || remembered15 == empty) {
                remembered15 = new FragmentStateLambda(5, menuTab, mutableState);
                it.updateRememberedValue(remembered15);
            }
            ActionFunction actionFunction6 = (ActionFunction) remembered15;

            // MenuTabCallbacks takes its fifteen callbacks by position, so this order must match
            // its constructor.
            MenuTabUiKt.MenuTabPullRefresh(state, isRefreshing,
                    new MenuTabCallbacks(clickAction, actionFunction, clickAction2, clickAction3,
                            clickAction4, clickAction5, clickAction6, actionFunction2, actionFunction3,
                            actionFunction4, actionFunction5, clickAction7, clickAction8,
                            clickAction9, actionFunction6), it, 0);
        } else {
            it.skipToGroupEnd();
        }
        // The function interface requires a return value, so Unit is returned on both paths.
        return Unit.INSTANCE;
    }
}
