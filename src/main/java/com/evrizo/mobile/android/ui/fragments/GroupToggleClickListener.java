/*
 * Handles a click on a group row by flipping that row's switch. It reads the switch state through
 * the view holder and writes the login label from that pre-toggle state. It then toggles the
 * switch found inside the clicked view, which fires whatever checked-change listener that switch
 * carries.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.evrizo.mobile.android.evrizo.R;

public final class GroupToggleClickListener  implements View.OnClickListener {
    public final DistributionGroupsFragment.GroupAdapter groupHolder;
    public final DistributionGroupsFragment.GroupAdapter.GroupViewHolder groupViewHolder;

    public GroupToggleClickListener(final DistributionGroupsFragment.GroupAdapter groupHolder, final DistributionGroupsFragment.GroupAdapter.GroupViewHolder groupViewHolder) {
        this.groupHolder = groupHolder;
        this.groupViewHolder = groupViewHolder;
    }

    @Override
    public void onClick(View v) {
        DistributionGroupsFragment.GroupAdapter.GroupViewHolder groupViewHolder = this.groupViewHolder;
        groupViewHolder.loginLabel.setText(groupHolder.fragment.getString(R.string.distribution_groups_updaing));//show updating
        // Read before toggle() runs below, so the label reflects the old state; a checked switch
        // yields logged_in just before it is flipped.
        final boolean checked = groupViewHolder.groupToggle.isChecked();

        if(checked){
            ((TextView)v.findViewById(R.id.login)).setText(R.string.logged_in);
        }else{
            ((TextView)v.findViewById(R.id.login)).setText(R.string.logged_out);
        }

        ((MaterialSwitch)v.findViewById(R.id.groupToggle)).toggle();

    }

}
