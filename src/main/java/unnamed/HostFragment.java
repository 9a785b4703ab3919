/*
 * Builds its whole view in code: a toolbar with a done action, a search field, a chip row for
 * chosen participants and a list of hits. Each text change sends a contact search through the
 * shared Volley queue. The reply fills found and the adapter in the same order, so a tapped row's
 * position picks its participant from found. Participants passed in under listParam are added
 * first, and done returns a copy of selected.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.android.volley.Request;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.rx.services.events.model.EventParticipant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The meeting form's participant picker: a contact search (GET <api>/contacts/search?query=) whose hits
 * are tapped into the chosen list; done hands the list ("listParam") to "participants_req_code".
 */
public final class HostFragment extends BaseFragment2 {
    /**
     * found and the adapter's names must stay index-aligned, which is why they are always cleared
     * together.
     */
    public final ArrayList<EventParticipant> selected = new ArrayList<>();
    public final ArrayList<EventParticipant> found = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public ChipGroup chips;
    /**
     * The latest query; replies for any other query are dropped, so a late answer cannot overwrite
     * newer hits.
     */
    private String lastQuery = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        MaterialToolbar toolbar = new MaterialToolbar(requireContext());
        toolbar.setTitle(R.string.add_participants);
        toolbar.inflateMenu(R.menu.picker_done_menu);
        toolbar.setOnMenuItemClickListener(item -> {
            Bundle result = new Bundle();
            result.putParcelableArrayList("listParam", new ArrayList<>(selected));
            getParentFragmentManager().setFragmentResult("participants_req_code", result);
            dismiss();
            return true;
        });
        EditText search = new EditText(requireContext());
        search.setHint(R.string.search_contacts);
        chips = new ChipGroup(requireContext());
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> add(found.get(position)));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Trimmed, so whitespace-only input counts as empty and clears the hits.
                search(text.toString().trim());
            }
        });
        root.addView(toolbar);
        root.addView(search);
        root.addView(chips);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Preselected participants go through add after chips exists, so duplicate ids in the
        // argument collapse to one chip.
        ArrayList<EventParticipant> given = getArguments() == null ? null : getArguments().getParcelableArrayList("listParam");
        if (given != null) {
            for (EventParticipant participant : given) {
                add(participant);
            }
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        updateWindowLayout();
    }

    /** Adds [participant] to the chosen list (once, by id) and shows it as a chip. */
    public void add(EventParticipant participant) {
        for (EventParticipant chosen : selected) {
            // A participant is skipped only when a chosen one has a non-null id equal to its id;
            // entries whose stored id is null never count as duplicates.
            if (chosen.getId() != null && chosen.getId().equals(participant.getId())) {
                return;
            }
        }
        selected.add(participant);
        Chip chip = new Chip(requireContext());
        chip.setText(EventParticipant.getDisplayName(participant));
        chips.addView(chip);
    }

    /** Shows the contacts that match [query]; an empty query clears the hits. */
    public void search(String query) {
        Uri searchUri = ContactSearchManager.SearchUris.buildSearchUri(query);
        // Set before the early return, so clearing the field also makes any pending reply stale.
        lastQuery = query;
        if (query.isEmpty() || Uri.EMPTY.equals(searchUri)) {
            found.clear();
            adapter.clear();
            return;
        }
        ApiRequest request = new ApiRequest(Request.Method.GET, searchUri.toString(), response -> {
            // query is the captured argument, so a reply for "ann" arriving after the user typed
            // "anna" is dropped.
            if (!isAdded() || !query.equals(lastQuery)) {
                return;
            }
            found.clear();
            adapter.clear();
            try {
                // A reply without a "contact" array leaves the hits empty.
                JSONArray contacts = new JSONObject(response).optJSONArray("contact");
                for (int i = 0; contacts != null && i < contacts.length(); i++) {
                    JSONObject contact = contacts.getJSONObject(i);
                    // Missing fields read as empty strings, and trim removes the gap: a contact
                    // with only the last name Smith shows as "Smith".
                    String name = (contact.optString("firstname") + " " + contact.optString("lastname")).trim();
                    found.add(new EventParticipant(contact.optString("id"), contact.optString("id"), name, null));
                    adapter.add(name);
                }
            } catch (JSONException e) {
                Logger2.log(Log.WARN, "HostFragment", "unreadable search answer: " + e.getMessage());
            }
        }, error -> Logger2.log(Log.WARN, "HostFragment", "participant search failed: " + error));
        EvrizoApplication.getInstance().volleyManager.getRequestQueue().add(request);
    }
}
