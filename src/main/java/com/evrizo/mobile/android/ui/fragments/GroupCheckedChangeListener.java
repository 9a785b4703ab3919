/*
 * Reacts to a distribution-group switch being turned on or off. It reads the group's id and name
 * and the user address from MobileConfig, marks the owning fragment's view model as loading, and
 * sets the row label. It then asks GroupsManager to log the user into or out of the group. Each
 * request carries a new RefreshCallback from the owning DistributionGroupsFragment, built with the
 * same group id and name.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.groups.GroupInfo;
import com.evrizo.mobile.android.evrizo.R;

import unnamed.GroupsManager;

public final class GroupCheckedChangeListener  implements CompoundButton.OnCheckedChangeListener {
    public final DistributionGroupsFragment.GroupAdapter groupsHolder;
    public final GroupInfo group;
    public final DistributionGroupsFragment.GroupAdapter.GroupViewHolder viewHolder;

    public GroupCheckedChangeListener(final DistributionGroupsFragment.GroupAdapter distributionGroupsFragment,
                                            final GroupInfo group,
                                            final DistributionGroupsFragment.GroupAdapter.GroupViewHolder viewHolder) {
        this.groupsHolder = distributionGroupsFragment;
        this.group = group;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        final DistributionGroupsFragment fragment = this.groupsHolder.fragment;
        // String concatenation turns the id into text whatever its type, so an id of 42 becomes
        // "42".
        final String groupId = "" + this.group.getId();
        // Creates the MobileConfig singleton on first use, so getUserAddress below never runs on a
        // null instance.
        if(MobileConfig.instance == null){
            MobileConfig.instance = new MobileConfig();
        }
        final String userName = MobileConfig.instance.getUserAddress();
        final String groupName = this.group.getName();
        DistributionGroupsFragment.GroupAdapter.GroupViewHolder viewHolder = this.viewHolder;

        // In this same call the text is replaced by logged_in or logged_out below, before the
        // group request has returned.
        viewHolder.loginLabel.setText(fragment.getString(R.string.distribution_groups_updaing));//show updating

        fragment.viewModel.setLoading(true);
        TextView loginTextView = viewHolder.loginLabel;
        if(isChecked){
            loginTextView.setText(R.string.logged_in);
            GroupsManager.getInstance().logInDistributionGroup(groupId, groupName, userName, fragment.new RefreshCallback(groupId,groupName));
        }else{
            loginTextView.setText(R.string.logged_out);
            GroupsManager.getInstance().logOutDistributionGroup(groupId, groupName, userName, fragment.new RefreshCallback(groupId,groupName));
        }
    }
}
