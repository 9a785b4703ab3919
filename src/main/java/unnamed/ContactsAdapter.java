package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.EvrizoChatsManager;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactStatus;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactType;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO;
import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx;
import com.evrizo.mobile.android.ui.viewmodels.ContactsListFragmentViewModel;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

/**
 * The rows of the contacts list and of its search results. A long press opens the contact's menu,
 * whose items carry the contact on their action view (tag TAG_VIEW_HOLDER), which
 * ContactsListFragmentRx.onContextItemSelected reads.
 */
public final class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.Row> implements Observer<ContactsDTO> {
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

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item_test, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        row.bind(items.get(position));
    }

    public final class Row extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        public final TextView nameView;
        public final TextView detailView;
        public ContactDTO contact;

        public Row(View view) {
            super(view);
            nameView = view.findViewById(R.id.contactName);
            detailView = view.findViewById(R.id.contactActivity);
        }

        public void bind(ContactDTO contact) {
            this.contact = contact;
            boolean row = !"header".equals(contact.getType()) && !"footer".equals(contact.getType());
            String name = contact.getDisplayName();
            if (TextUtils.isEmpty(name)) {
                name = ContactsListFragmentViewModel.Companion.resolveDisplayName(contact);
            }
            nameView.setText(name);
            detailView.setText(row ? contact.getPreferredNumber() : null);
            // A header row has no menu; the permission row asks for the contacts permission.
            itemView.setOnCreateContextMenuListener(row && !"permission_layout".equals(contact.getType()) ? this : null);
            itemView.setOnClickListener("permission_layout".equals(contact.getType())
                    ? v -> fragment.permissionLauncher.launch(new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"})
                    : null);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
            ContactDTO c = contact;
            menu.setHeaderTitle(nameView.getText());
            new MenuInflater(view.getContext()).inflate(R.menu.contact_context_menu, menu);
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
            boolean hasNumber = !TextUtils.isEmpty(c.getPreferredNumber());
            menu.findItem(R.id.context_menu_call_single_number).setVisible(hasNumber);
            menu.findItem(R.id.context_menu_transfer_single_number).setVisible(hasNumber && CallTransferManager.isTransferAvailable());
            menu.findItem(R.id.context_menu_chat).setVisible(EvrizoChatsManager.isChatEnabled() && c.getTypeEnum() == ContactType.DIRECTORY);
            menu.findItem(R.id.context_menu_email).setVisible(!TextUtils.isEmpty(c.getEmail()));
            menu.findItem(R.id.context_menu_add).setVisible(c.getTypeEnum() == ContactType.LOCAL);
            menu.findItem(R.id.context_menu_remove).setVisible(c.getInlist() || c.isPersonalContact());
            menu.findItem(R.id.context_menu_share).setVisible(c.getTypeEnum() != ContactType.LOCAL);
            if (c.canSMS() && hasNumber) {
                Intent intent = new Intent();
                intent.putExtra("number", c.getPreferredNumber());
                intent.putExtra("name", c.getDisplayName());
                menu.findItem(R.id.context_menu_sms_single_number).setVisible(true).setIntent(intent);
            }
            ContactType type = c.getEffectiveContactType();
            if (type == ContactType.DIRECTORY || type == ContactType.EXTERNAL) {
                // The status items: 102 contact (or un-favourite), 103 favourite, 104 VIP, 105 blocked.
                Menu status = menu.addSubMenu(0, R.id.context_menu_add_as, 9, c.getInlist() ? R.string.context_menu_mark_as : R.string.context_menu_add_as);
                String current = c.getContactStatus();
                status.add(0, 103, 0, R.string.add_local_contact_favorite).setActionView(R.layout.empty_list_header).setChecked(TextUtils.equals(current, ContactStatus.FAVORITE.name()));
                status.add(0, 102, 0, R.string.add_local_contact_contact).setActionView(R.layout.empty_list_header).setChecked(TextUtils.equals(current, ContactStatus.CONTACT.name()));
                status.add(0, 104, 0, R.string.add_local_contact_vip).setActionView(R.layout.empty_list_header).setChecked(TextUtils.equals(current, ContactStatus.VIP.name()));
                status.add(0, 105, 0, R.string.add_local_contact_blocked).setActionView(R.layout.empty_list_header).setChecked(TextUtils.equals(current, ContactStatus.BLOCKED.name()));
                for (int i = 0; i < status.size(); i++) {
                    status.getItem(i).getActionView().setTag(R.id.TAG_VIEW_HOLDER, c);
                }
            }
            for (int i = 0; i < menu.size(); i++) {
                View actionView = menu.getItem(i).getActionView();
                if (actionView != null) {
                    actionView.setTag(R.id.TAG_VIEW_HOLDER, c);
                }
            }
        }
    }
}
