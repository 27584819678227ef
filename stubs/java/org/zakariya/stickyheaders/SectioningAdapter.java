// Stand-in for zakariya's stickyheaders SectioningAdapter (the library is not served by any registry): maps sections (header, items, optional footer) onto RecyclerView positions and binds each through the section callbacks.
package org.zakariya.stickyheaders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    static final int TYPE_HEADER = 0;
    static final int TYPE_ITEM = 1;
    static final int TYPE_FOOTER = 2;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterViewHolder extends ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class GhostHeaderViewHolder extends ViewHolder {
        public GhostHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public int getNumberOfSections() {
        return 0;
    }

    public int getNumberOfItemsInSection(int sectionIndex) {
        return 0;
    }

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        return null;
    }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        return null;
    }

    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerUserType) {
        return new FooterViewHolder(new View(parent.getContext()));
    }

    // The stand-in's layout manager does not float a copy of the header, so it places no ghost rows.
    public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
        return new GhostHeaderViewHolder(new View(parent.getContext()));
    }

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
    }

    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
    }

    public void onBindFooterViewHolder(FooterViewHolder viewHolder, int sectionIndex, int footerUserType) {
    }

    public int getSectionForAdapterPosition(int adapterPosition) {
        return locate(adapterPosition)[0];
    }

    // {section, row type, index of the item in its section} of an adapter position.
    private int[] locate(int adapterPosition) {
        int position = adapterPosition;
        for (int section = 0; section < getNumberOfSections(); section++) {
            if (doesSectionHaveHeader(section)) {
                if (position == 0) {
                    return new int[]{section, TYPE_HEADER, 0};
                }
                position--;
            }
            int items = getNumberOfItemsInSection(section);
            if (position < items) {
                return new int[]{section, TYPE_ITEM, position};
            }
            position -= items;
            if (doesSectionHaveFooter(section)) {
                if (position == 0) {
                    return new int[]{section, TYPE_FOOTER, 0};
                }
                position--;
            }
        }
        throw new IndexOutOfBoundsException("No row at adapter position " + adapterPosition);
    }

    @Override
    public int getItemCount() {
        // A section with a header takes one position here, while the library also counts a ghost
        // header row for each header, so adapter positions here and there differ by one for each
        // header above them.
        int count = 0;
        for (int section = 0; section < getNumberOfSections(); section++) {
            count += getNumberOfItemsInSection(section);
            if (doesSectionHaveHeader(section)) {
                count++;
            }
            if (doesSectionHaveFooter(section)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1];
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header, item and footer user types are always 0 here; the library asks the adapter's
        // user-type methods for each section and item and passes their values on.
        switch (viewType) {
            case TYPE_HEADER:
                return onCreateHeaderViewHolder(parent, 0);
            case TYPE_FOOTER:
                return onCreateFooterViewHolder(parent, 0);
            default:
                return onCreateItemViewHolder(parent, 0);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int[] row = locate(position);
        switch (row[1]) {
            case TYPE_HEADER:
                onBindHeaderViewHolder((HeaderViewHolder) holder, row[0], 0);
                break;
            case TYPE_FOOTER:
                onBindFooterViewHolder((FooterViewHolder) holder, row[0], 0);
                break;
            default:
                onBindItemViewHolder((ItemViewHolder) holder, row[0], row[2], 0);
                break;
        }
    }
}
