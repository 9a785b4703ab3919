/*
 * Dialog button handler whose kind picks the action. Kind 0 dismisses the dialog, asks the
 * call-diversion view model to delete the given rule, and observes the returned result with the
 * fragment's view lifecycle. Any other kind reads the text typed into an EditText and, when it
 * differs from the fragment's current presence note and an account id is known, sends it as a new
 * presence note through PresenceApi. A PresenceUpdateListener built on the same view model
 * receives the reply.
 */
package unnamed;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;

import androidx.lifecycle.m;

import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject;
import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;
import com.evrizo.mobile.android.ui.viewmodels.DetailFragmentRxViewModel;

import org.json.JSONObject;

public class DialogClickListener implements DialogInterface.OnClickListener {
    public final BaseFragment3 owner;
    public final Object target;
    public final int kind;



   public DialogClickListener( BaseFragment3 owner, Object target, int kind)
    {
        this.kind=kind;
        this.owner=owner;
        this.target=target;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (kind)
        {
            case 0:  {
                CallDiversionFragment2 ownerFrag=(CallDiversionFragment2)owner;
                CallDiversionViewObject rule=(CallDiversionViewObject)target;
                // The dialog is closed before the delete starts; the outcome comes later through
                // the observer.
                dialogInterface.dismiss();
                m result= ownerFrag.viewModel.deleteDiversionRule(rule.getDiversionRoutingRulesType(),rule.isMultipleLines());
                // Tying the observer to the view lifecycle stops updates once the fragment's view
                // is destroyed; FragmentCallback with 1 is what ResultObserver invokes.
                result.observe(ownerFrag.getViewLifecycleOwner(), new CallDiversionFragment2.ResultObserver(new FragmentCallback(ownerFrag,1)));

            }
            break;
            default:{
                DetailsFragmentRx ownerFrag=(DetailsFragmentRx) owner;
                EditText editText=(EditText)target;
                String newStatus = editText.getText().toString();

                    String oldStatus= ownerFrag.presenceNote;
                    // A missing previous note always counts as a change, while identical text
                    // sends nothing.
                    if (oldStatus == null || !oldStatus.equals(newStatus)) {
                        DetailFragmentRxViewModel model = ownerFrag.viewModel;
                        AccountInfo account = model.account;
                        String id;
                        if (account != null) {
                            id = account.id;
                        } else {
                            id = null;
                        }
                        // Without an account there is no id to address, so the update is dropped
                        // silently.
                        if (id != null) {
                            PresenceApi.getInstance();
                            PresenceUpdateListener listener = new PresenceUpdateListener(model);
                            Uri uri = PresenceApi.presenceUri(id);
                            // The new note goes in the third argument with "never" in the fourth;
                            // the other fields are null.
                            JSONObject body = PresenceApi.presenceBody(null, null, newStatus, "never", null);
                            PresenceApi.send(uri.toString(), id, body, listener);
                        }
                    }

            }
            break;
        }
    }

}
