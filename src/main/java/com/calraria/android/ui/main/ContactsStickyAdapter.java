/*
 * Turns a list of contacts into one flat RecyclerView list in which a one-letter header row opens
 * each run of contacts sharing a first character, laid out by SuperSLiM section layout params.
 * updateCollection builds the LineItem list; getItemViewType, onCreateViewHolder and
 * onBindViewHolder read it by position, choosing a header or contact holder and setting section
 * params on each row. setHeaderDisplay and setMarginsFixed change shared settings and rebind only
 * the header rows. Clicks on contact rows go to the ContactClickListener set on the adapter, if
 * one is set.
 */
package com.calraria.android.ui.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.calraria.android.R;
import com.calraria.android.ui.viewmodel.TiddleContact;
import com.calraria.android.ui.viewmodel.TiddlePhone;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LinearSLM;

import java.util.ArrayList;
import java.util.List;

public class ContactsStickyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids used by getItemViewType and onCreateViewHolder; any value other than 1 builds
     * a contact row.
     */
    private static final int VIEW_TYPE_HEADER = 1;

    private static final int VIEW_TYPE_CONTENT = 0;

    private final Context mContext;

    private ArrayList<LineItem> mItems;

    /**
     * Header display flags copied into each header's GridSLM params when it is bound.
     */
    private int mHeaderDisplay;


    /**
     * When true, header widths and margins are fixed instead of auto; read in onBindViewHolder.
     */
    private boolean mMarginsFixed;

    private ContactClickListener contactClickListener;

    public ContactsStickyAdapter(Context context, int headerMode, List<TiddleContact> contacts) {
        mContext = context;
        mHeaderDisplay = headerMode;
        updateCollection(contacts);
    }

    /**
     * Rebuilds mItems from scratch without notifying the adapter. A header is added whenever a
     * name's first character (compared case-sensitively) differs from the previous name's, so only
     * adjacent names are grouped: A, B, A names make three sections. Each name must be non-empty.
     * For Anna, Alex, Bob the items are A, Anna, Alex, B, Bob; B opens at i = 2 after one header,
     * so its section starts at 3, and sectionManager goes 0, 0, 0, 1, 1.
     */
    protected void updateCollection(List<TiddleContact> contacts) {
        mItems = new ArrayList<>();
        String lastHeader = "";
        int sectionManager = -1;
        int headerCount = 0;
        int sectionFirstPosition = 0;
        for (int i = 0; i < contacts.size(); i++) {
            String header = contacts.get(i).getName().substring(0, 1);
            if (!TextUtils.equals(lastHeader, header)) {
                // A new section.
                sectionManager = (sectionManager + 1) % 2;
                // Adding the earlier headers turns the contact index into the header's own
                // position in mItems, which each item of the section records.
                sectionFirstPosition = i + headerCount;
                lastHeader = header;
                headerCount += 1;
                mItems.add(new LineItem(header, true, sectionManager, sectionFirstPosition));
            }
            mItems.add(new LineItem(contacts.get(i), false, sectionManager, sectionFirstPosition));
        }

    }

    public boolean isItemHeader(int position) {
        return mItems.get(position).isHeader;
    }

    /**
     * Contact rows carry no header text, so this returns null for them.
     */
    public String itemToString(int position) {
        return mItems.get(position).header;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item, parent, false);
            holder = new ContactViewHolder(view);
        }
        return holder;
    }

    /**
     * Binds the row's content, then rewrites its layout params: header rows take the current
     * display flags and a width and margin choice, and every row gets the linear section manager,
     * the letter column width and its section's first position, which is how the layout groups
     * rows into sections.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LineItem item = mItems.get(position);
        View itemView = holder.itemView;
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            ((HeaderViewHolder) holder).bindItem(item);
        } else {
            ((ContactViewHolder) holder).bindItem(item);
        }


        final GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(itemView.getLayoutParams());
        if (item.isHeader) {
            lp.headerDisplay = mHeaderDisplay;
            // Inline headers, and non-overlay headers when margins are fixed, span the full width;
            // the rest wrap their letter.
            if (lp.isHeaderInline()
                    || (mMarginsFixed && !lp.isHeaderOverlay())) {

                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            if (mMarginsFixed) {
                lp.headerEndMarginIsAuto = false;
                lp.headerStartMarginIsAuto = false;
            } else {
                lp.headerEndMarginIsAuto = true;
                lp.headerStartMarginIsAuto = true;
            }

        }
        lp.setSlm(LinearSLM.ID);
        lp.setColumnWidth(mContext.getResources().getDimensionPixelSize(R.dimen.letter_label_width));
        lp.setFirstPosition(item.sectionFirstPosition);

        // Setting the params back on the view makes it lay out again with the edited values.
        itemView.setLayoutParams(lp);

    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setHeaderDisplay(int headerDisplay) {
        mHeaderDisplay = headerDisplay;
        notifyHeaderChanges();

    }

    public void setMarginsFixed(boolean marginsFixed) {
        mMarginsFixed = marginsFixed;
        notifyHeaderChanges();
    }

    /**
     * Only header rows depend on mHeaderDisplay and mMarginsFixed, so only their positions are
     * rebound.
     */
    private void notifyHeaderChanges() {
        for (int i = 0; i < mItems.size(); i++) {
            LineItem item = mItems.get(i);
            if (item.isHeader) {
                notifyItemChanged(i);
            }
        }
    }

    public void setContactClickListener(ContactClickListener contactClickListener) {
        this.contactClickListener = contactClickListener;
    }

    /**
     * One row of the list: a header row has header text and no contact, a contact row the reverse.
     * sectionManager alternates 0 and 1 between neighbouring sections, sectionFirstPosition is the
     * index of the section's header in mItems, and selected picks the row background in
     * ContactViewHolder.
     */
    public static class LineItem {
        public boolean isHeader;
        public String header;
        public int sectionManager;
        public int sectionFirstPosition;
        public TiddleContact contact;

        public boolean selected;

        public LineItem(TiddleContact contact, boolean isHeader, int sectionManager, int sectionFirstPosition) {
            this.isHeader = isHeader;
            this.contact = contact;
            this.sectionManager = sectionManager;
            this.sectionFirstPosition = sectionFirstPosition;
        }

        public LineItem(String header, boolean isHeader, int sectionManager, int sectionFirstPosition) {
            this.isHeader = isHeader;
            this.header = header;
            this.sectionManager = sectionManager;
            this.sectionFirstPosition = sectionFirstPosition;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.header_letter)
        protected TextView headerLetter;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

        }

        /**
         * A null item leaves the previous letter in place.
         */
        protected void bindItem(LineItem item) {
            if (item != null) {
                headerLetter.setText(item.header);
            }
        }
    }

    /**
     * Contact row holder that is its own click listener; it keeps the item it last showed so a
     * click can report it.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.image_view)
        protected ImageView imageView;

        @Bind(R.id.contactNameTextView)
        protected TextView contactName;

        @Bind(R.id.phonesTextView)
        protected TextView phones;

        private LineItem item;

        public ContactViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);


            itemView.setOnClickListener(this);
        }

        /**
         * Header items and null are skipped. Otherwise it shows the name, the joined numbers and a
         * round badge with the name's first character, colored by ColorGenerator.MATERIAL keyed on
         * the name so one name keeps one color; selected rows get the primary color background,
         * others white.
         */
        public void bindItem(LineItem item) {
            if (item == null || item.contact == null) {
                return;
            }

            this.item = item;

            TiddleContact contact = item.contact;
            contactName.setText(contact.getName());
            phones.setText(collectPhones(contact));
            ColorGenerator generator = ColorGenerator.MATERIAL;
            int color = generator.getColor(contact.getName());


            TextDrawable contactIcon = TextDrawable.builder()
                    .buildRound(contact.getName().substring(0, 1), color);
            imageView.setImageDrawable(contactIcon);

            if (item.isSelected()) {
                itemView.setBackgroundResource(R.color.colorPrimary);
            } else {
                itemView.setBackgroundResource(R.color.white);
            }

        }

        /**
         * Joins each phone's corrected number with a comma and a space, so two phones give "n1,
         * n2" and none give an empty string.
         */
        private String collectPhones(TiddleContact contact) {
            List<String> phones = new ArrayList<>();
            for (TiddlePhone phone : contact.getPhones()) {
                phones.add(phone.getCorrectedPhoneNumber());
            }

            return TextUtils.join(", ", phones);
        }

        /**
         * Reports the kept item, which is null until a contact has been bound; without a listener
         * the click does nothing.
         */
        @Override
        public void onClick(View v) {
            if (contactClickListener != null) {
                contactClickListener.onContactClicked(item);
            }
        }
    }

    public interface ContactClickListener {
        void onContactClicked(LineItem item);
    }
}
