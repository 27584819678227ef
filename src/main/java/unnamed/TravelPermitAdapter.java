/*
 * Shows permit types grouped under sticky section headers. Each Contact in groups is one section,
 * and its children are found in childrenByGroup under the Contact's value. createGroupHolder and
 * createChildHolder build the header and item holders, and a blank view fills the ghost header
 * slot. Every section has a header but no footer. Tapping a child row passes the child and its
 * position within the section to the listener set through setListener.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import org.zakariya.stickyheaders.SectioningAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TravelPermitAdapter extends SectioningAdapter {

    ArrayList<Contact> groups;
    /**
     * Keyed by each group's getValue(). Every group in groups needs an entry here, since a missing
     * key makes get return null, and counting or binding that section then throws.
     */
    HashMap<String,List<ChildItem>> childrenByGroup;
    static final String TAG = "ur";
    Context context;
    /**
     * Must be set before any child is tapped, because onClick calls it without a null check.
     */
    OnChildClickListener listener;

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return createGroupHolder(parent, viewType);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createChildHolder(parent, viewType);
    }

    public TravelPermitAdapter(ArrayList<Contact> groups,
                               HashMap<String, List<ChildItem>> childrenByGroup, Context context) {
        this.groups = groups;
        this.childrenByGroup = childrenByGroup;
        this.context = context;
    }

    @Override
    public int getNumberOfSections() {
        // One section per Contact, in list order.
        return groups.size();
    }

    @Override
    public int getNumberOfItemsInSection(int groupIndex) {
        String groupName = groups.get(groupIndex).getValue();
        return childrenByGroup.get(groupName).size();
    }

    public ChildHolder createChildHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_jenis_izin, parent, false);
        return new ChildHolder(view);
    }

    public GroupHolder createGroupHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.header_list_layout, parent, false);
        return new GroupHolder(view);
    }

    /**
     * The ghost header row only keeps the header's place, so this holder is a zero-content placeholder.
     */
    @Override
    public SectioningAdapter.GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GhostHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int groupPosition, int viewType) {
        // Header holders here are always GroupHolder, since onCreateHeaderViewHolder only builds
        // that type, so the cast after the log call holds.
        Contact group = groups.get(groupPosition);

        Log.d("asd", "onCreateItemViewHolder: "+ group.getValue());

        ((GroupHolder) holder).title.setText(group.getValue());
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder,
                                      final int groupPosition, final int childPosition, int viewType) {
        String groupName = groups.get(groupPosition).getValue();
        // Uses the same group-value lookup as getNumberOfItemsInSection, so both must agree for positions to
        // line up.
        final ChildItem childItem = childrenByGroup.get(groupName).get(childPosition);
        ChildHolder childHolder = (ChildHolder) holder;

        childHolder.title.setText(childItem.getTitle());
        // A new click listener replaces the old one on each bind, so a recycled row reports the
        // child it now shows.
        childHolder.wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // childPosition is the index inside this section, not the overall adapter
                // position; it is final so the anonymous listener can capture it.
                listener.onChildClick(v, childItem, childPosition);
            }
        });
    }

    public void setListener(OnChildClickListener listener) {
        this.listener = listener;
    }

    public interface OnChildClickListener {
        void onChildClick(View v, ChildItem childItem, int position);
    }

    public class ChildHolder extends SectioningAdapter.ItemViewHolder {
        private TextView title;
        private LinearLayout wrapper;

        public ChildHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.id_title_item);
            wrapper = itemView.findViewById(R.id.wrapper_item);
        }
    }

    public class GroupHolder extends SectioningAdapter.HeaderViewHolder {

        private TextView title;

        public GroupHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.text_title_header);
        }
    }

    @Override
    public boolean doesSectionHaveHeader(int groupIndex) {
        // Every section gets a header, so onBindHeaderViewHolder is called for every group.
        return true;
    }

    @Override
    public boolean doesSectionHaveFooter(int groupIndex) {
        // No section has a footer, so footer holders are never requested.
        return false;
    }
}
