package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO;
import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

/**
 * The rows of the contacts list and of its search results: contacts are ContactViewHolder rows over
 * ContactItemBinding (tap, transfer button, long-press menu); headers and the permission row are plain rows.
 */
public final class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Observer<ContactsDTO> {
    public final Context context;
    public final ContactsListFragmentRx fragment;
    public final ArrayList<ContactDTO> items = new ArrayList<>();

    public ContactsAdapter(Context context, ContactsListFragmentRx fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /** Rows outside the contacts tab (the contact search during a call): no permission row occurs there. */
    public ContactsAdapter(Context context) {
        this(context, null);
    }

    /** Shows a new list. */
    @Override
    public void onNext(ContactsDTO contacts) {
        items.clear();
        items.addAll(contacts.getContact());
        notifyDataSetChanged();
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    /** A failed search keeps the list shown. */
    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** 0 a contact, 1 a header, footer or the permission row. */
    @Override
    public int getItemViewType(int position) {
        String type = items.get(position).getType();
        return "header".equals(type) || "footer".equals(type) || "permission_layout".equals(type) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            ContactItemBinding binding = new ContactItemBinding(null, inflater.inflate(R.layout.contact_item, parent, false));
            if (fragment == null) {
                // The search during a call has no navigation: a tap on the row does nothing there (ContactItemBinding
                // opens details only from the contacts list); the long-press menu and the transfer button stay.
                binding.executePendingBindings();
                binding.rootLayout.setOnClickListener(null);
            }
            return new ContactViewHolder(binding);
        }
        return new Row(inflater.inflate(R.layout.contact_list_item_test, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContactViewHolder) {
            // The transfer button shows while a transfer runs, and always in the search during a call.
            ((ContactViewHolder) holder).bind(items.get(position), fragment == null || CallTransferManager.isTransferActive());
        } else {
            ((Row) holder).bind(items.get(position));
        }
    }

    public final class Row extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView detailView;

        public Row(View view) {
            super(view);
            nameView = view.findViewById(R.id.contactName);
            detailView = view.findViewById(R.id.contactActivity);
        }

        public void bind(ContactDTO contact) {
            nameView.setText(contact.getFirstname());
            detailView.setText(contact.getLastname());
            // The permission row asks for the contacts permission.
            itemView.setOnClickListener("permission_layout".equals(contact.getType())
                    ? v -> fragment.permissionLauncher.launch(new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"})
                    : null);
        }
    }
}
