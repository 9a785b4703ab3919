/*
 * Wraps one target object and a task id so that a single Runnable type can carry any of eight
 * deferred actions. run() casts the target to the type its id expects and performs that one
 * action. The id and target must be created as a matching pair, or run() fails with a
 * ClassCastException. Any id outside 0 to 6 falls to the default branch, which treats the target
 * as a MaterialButton.
 */
package unnamed;

import android.util.Log;

import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.ui.viewmodels.MainFragmentActivityViewModel;

import java.util.Iterator;

import org.apache.commons.lang3.Functions;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run(); set once by the constructor.
     */
    public final int taskId;
    /**
     * Holds the receiver of the action; its runtime type must fit the branch that taskId selects.
     */
    public final Object target;

    public ActionRunnable(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        int taskId = this.taskId;
        Object target = this.target;
        switch (taskId) {
            case 0:
                ((ClickAction) target).invoke();
                return;
            case 1:
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) target;
                carouselLayoutManager.Y0();
                return;
            case 2:
                DefaultSpecialEffectsController.TransitionEffect effect = (DefaultSpecialEffectsController.TransitionEffect) target;

                // The log line is written only when this check on level 2 passes; the loop below
                // runs either way.
                if (FragmentManager.M(2)) {
                    Log.v("FragmentManager", "Transition for all operations has completed");
                }

                // Walks every element of the effect's list and passes the effect to a member of
                // each one; the loop body is empty because the call sits in the update clause.
                for(Iterator iterator = effect.c.iterator(); iterator.hasNext(); ((androidx.fragment.app.DefaultSpecialEffectsController.g) iterator.next()).a_4.c(effect)) {
                }

                return;
            case 3:
                ((com.google.firebase.installations.a) target).a();
                return;
            case 4:
                Functions.f((Functions.FailableRunnable<?>) target);
                return;
            case 5:
                MainFragmentActivity activity = (MainFragmentActivity) target;
                int noValue = MainFragmentActivity.NO_VALUE;
                activity.navigateToDestination(R.id.contacts_nav_graph);
                return;
            case 6:
                MainFragmentActivityViewModel viewModel = (MainFragmentActivityViewModel) target;

                viewModel.refresh(true);
                return;
            // Ids 7 and above all land here.
            default:
                MaterialButton button = (MaterialButton) target;
                MaterialButton.a(button);
        }
    }
}
