/*
 * Turns a click on a group's edit button into navigation to the agents list, passing the group's
 * members, id, name and domain as arguments. The adapter's fragment supplies the NavController,
 * and FragmentHelper.prepareNavigation runs on that fragment before navigate.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.groups.GroupInfo;

import unnamed.FragmentHelper;

/** A supervisor's edit button on a group row: opens the group's agent list (AgentsDialogFragment). */
public final class EditGroupClickListener implements View.OnClickListener {
    public final DistributionGroupsFragment.GroupAdapter adapter;
    public final GroupInfo group;

    public EditGroupClickListener(DistributionGroupsFragment.GroupAdapter adapter, GroupInfo group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        Bundle arguments = new Bundle();
        // The members go in with putSerializable, so the value's type must be serializable for the
        // bundle to hold it.
        arguments.putSerializable("agents", group.getMembers());
        arguments.putInt("group_id", group.getId());
        arguments.putString("group_name", group.getName());
        arguments.putString("group_domain", group.getDomain());
        NavController nav = NavHostFragment.findNavController(adapter.fragment);
        FragmentHelper.prepareNavigation(adapter.fragment);
        nav.navigate(R.id.agentsListFragment, arguments, FragmentHelper.defaultOptions());
    }
}
