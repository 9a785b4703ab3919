/*
 * Rows are simple_list_item_1 TextViews, reused through convertView. The first and last positions
 * stay blank, so the list handed in must already hold entries for them. Every row is drawn full or
 * half opacity from isSelected.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallParty;
import com.evrizo.mobile.android.ui.voip.CallController;
import com.evrizo.mobile.android.ui.voip.VoipDialogFragment;

import java.util.ArrayList;

/**
 * The parties of a conference call on its card, between an empty header and footer row. Rows of a call that is not
 * the selected one are dimmed.
 */
public final class CallParticipantsAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<CallParty> participants;
    public final boolean isSelected;
    public final Call call;
    public final CallController controller;
    public final VoipDialogFragment fragment;
    /**
     * Not set by the constructor; it stays null until assigned from outside.
     */
    public CallController.CallQualityIndicator qualityIndicator;

    public CallParticipantsAdapter(Context context, ArrayList<CallParty> participants, boolean isSelected, Call call,
            CallController controller, VoipDialogFragment fragment) {
        this.context = context;
        this.participants = participants;
        this.isSelected = isSelected;
        this.call = call;
        this.controller = controller;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return participants.size();
    }

    @Override
    public CallParty getItem(int position) {
        return participants.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        // With four entries, positions 0 and 3 are blank and only 1 and 2 show a party.
        boolean placeholder = position == 0 || position == participants.size() - 1;
        CallParty party = getItem(position);
        // The display name, else the number.
        row.setText(placeholder ? "" : party.displayName != null ? party.displayName : party.number);
        // Set on every bind because a reused row may carry another call's alpha.
        row.setAlpha(isSelected ? 1f : 0.5f);
        return row;
    }
}
