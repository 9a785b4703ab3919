/*
 * Shows the ActivityItem entries passed in the starting intent's "acts" extra as a vertical list,
 * one data-bound row per item. onCreate creates the inner adapter, replaces its list from the
 * extra and notifies it. Each view holder gets its binding and a reference back to this activity.
 */
package com.evrizo.mobile.android.widgets;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.BaseActivity;

import java.util.ArrayList;

import unnamed.ActivityItem;
import unnamed.ActivityViewHolder;
import unnamed.PaddingDecoration;
import unnamed.SpacingDecoration;
import unnamed.UserActivityBinding;

public class ActivityDialogNew extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog);

        setInsets(findViewById(R.id.rootView));

        RecyclerView ListElementView = findViewById(R.id.list);
        ListElementView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ListElementView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) ListElementView.getItemAnimator()).setSupportsChangeAnimations(false);

        ActivityDialogAdapter adapter = new ActivityDialogAdapter();
        ListElementView.setAdapter(adapter);
        Intent intent = getIntent();
        // Without the extra the adapter keeps its empty list and nothing is shown.
        if (intent.hasExtra("acts")) {
            // The adapter's list is replaced as a whole, so notifyDataSetChanged is needed to
            // redraw every row.
            adapter.items = intent.getParcelableArrayListExtra("acts");
            adapter.notifyDataSetChanged();
        }

        SpacingDecoration spacingDecoration = new SpacingDecoration();
        spacingDecoration.spacing = 200;
        ListElementView.addItemDecoration(spacingDecoration);
        PaddingDecoration paddingDecoration = new PaddingDecoration();
        paddingDecoration.padding = 20;
        ListElementView.addItemDecoration(paddingDecoration);
    }

    public final class ActivityDialogAdapter extends RecyclerView.Adapter {
        /**
         * Starts empty, so getItemCount returns 0 until onCreate assigns the extra's list.
         */
        public ArrayList<ActivityItem> items = new ArrayList<>();

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only ActivityViewHolder instances.
            ActivityViewHolder vh = (ActivityViewHolder) holder;
            ActivityItem el = items.get(position);
            vh.binding.setItem(el);
            // Both the item and its holder are handed to the binding, so the row layout can use
            // each.
            vh.binding.setViewHolder(vh);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ActivityDialogNew activity = ActivityDialogNew.this;
            LayoutInflater inflater = LayoutInflater.from(activity);
            int bindingId = UserActivityBinding.ID;
            // The parent supplies layout parameters, but the row is not attached, since the
            // RecyclerView attaches rows itself.
            UserActivityBinding binding = DataBindingUtil.inflate(inflater, R.layout.user_activity_data_binding, parent, false);
            ActivityViewHolder holder = new ActivityViewHolder(binding.root);
            holder.binding = binding;
            holder.activity = activity;
            return holder;
        }
    }

}
