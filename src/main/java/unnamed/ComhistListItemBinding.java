/*
 * Looks up each view of one comhist_list_item row once, by id, when the binding is built. It also
 * holds the LogEntry and click handler last set on it. ComHistViewHolder reads item whenever a
 * click or menu happens, so setItem must run before the row is used.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrizo.mobile.android.evrizo.R;

import de.hdodenhof.circleimageview.CircleImageView;

/** The views of comhist_list_item, one call-log row, and the entry it shows. */
public final class ComhistListItemBinding {
    public final View root;
    public final ImageView actionButton;
    public final View contentArea;
    public final View highlight;
    public final ImageView mediaButton;
    public final ImageView moreButton;
    public final TextView nameText;
    public final TextView numberText;
    public final CircleImageView presenceIndicator;
    public final TextView timeText;
    public final ImageView typeIcon;
    public final ImageView unreadIcon;
    public LogEntry item;
    public OnClickListener clickHandler;

    public ComhistListItemBinding(View root) {
        // findViewById returns null for an id the inflated layout lacks, so any of these fields
        // can be null with a different layout.
        this.root = root;
        actionButton = root.findViewById(R.id.action_button);
        contentArea = root.findViewById(R.id.content_area);
        highlight = root.findViewById(R.id.highlight);
        mediaButton = root.findViewById(R.id.media_button);
        moreButton = root.findViewById(R.id.more_button);
        nameText = root.findViewById(R.id.name_text);
        numberText = root.findViewById(R.id.number_text);
        presenceIndicator = root.findViewById(R.id.presence_indicator);
        timeText = root.findViewById(R.id.time_text);
        typeIcon = root.findViewById(R.id.type_icon);
        unreadIcon = root.findViewById(R.id.unread_icon);
    }

    /**
     * With attachToParent true, LayoutInflater returns the parent rather than the row, and root
     * would then be the parent. RecyclerView rows therefore pass false.
     */
    public static ComhistListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ComhistListItemBinding(inflater.inflate(R.layout.comhist_list_item, parent, attachToParent));
    }

    /**
     * Only stores the entry; no view text or icon is updated here.
     */
    public void setItem(LogEntry item) {
        this.item = item;
    }

    public void setClickHandler(OnClickListener clickHandler) {
        this.clickHandler = clickHandler;
    }
}
