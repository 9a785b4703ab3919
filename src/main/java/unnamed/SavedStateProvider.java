/*
 * Supplies the saved-state Bundle for one of two owners chosen by kind: kind 0 delegates to a
 * FragmentActivity helper, and any other value saves a NavHostFragment's field c under
 * "android-support-nav:fragment:graphId".
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.savedstate.SavedStateRegistry;

import kotlin.Pair;

public final class SavedStateProvider implements SavedStateRegistry.SavedStateProvider {
    public final int kind;
    public final Object owner;

    public SavedStateProvider(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // androidx.savedstate.SavedStateRegistry.SavedStateProvider
    public final Bundle saveState() {
        switch (this.kind) {
            case 0:
                return FragmentActivity.v((FragmentActivity) this.owner);
            default:
                // The owner is cast by kind alone; a mismatched owner throws ClassCastException.
                NavHostFragment navHostFragment = (NavHostFragment) this.owner;
                int i = navHostFragment.c;
                // A value of 0 returns Bundle.EMPTY, so nothing is stored; a value such as 5
                // returns a one-entry bundle holding 5.
                if (i != 0) {
                    Pair[] pairArr = {new Pair("android-support-nav:fragment:graphId", Integer.valueOf(i))};
                    return BundleBuilder.bundleOf(pairArr);
                }
                Bundle bundle = Bundle.EMPTY;
                return bundle;
        }
    }
}
