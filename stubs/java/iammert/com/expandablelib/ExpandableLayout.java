// Stand-in for iammert's expandablelib ExpandableLayout (the library is not served by any registry): a vertical list of sections; each parent row (layout attribute app:parentLayout) and child row (app:childLayout) is inflated and filled by the Renderer, and a tap on a parent opens or closes its children.
package iammert.com.expandablelib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpandableLayout extends LinearLayout {

    public interface Renderer<P, C> {
        void renderParent(View view, P model, boolean isExpanded, int parentPosition);

        void renderChild(View view, C model, int parentPosition, int childPosition);
    }

    private int parentLayout;
    private int childLayout;
    private Renderer renderer;
    private ExpandCollapseListener.ExpandListener expandListener;
    private ExpandCollapseListener.CollapseListener collapseListener;
    private final List<Section> sections = new ArrayList<>();

    public ExpandableLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        readLayouts(attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        readLayouts(attrs);
    }

    // The stand-in has no R of its own, so the two layout attributes are read by name.
    private void readLayouts(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("parentLayout".equals(name)) {
                parentLayout = attrs.getAttributeResourceValue(i, 0);
            } else if ("childLayout".equals(name)) {
                childLayout = attrs.getAttributeResourceValue(i, 0);
            }
        }
    }

    public <P, C> void setRenderer(Renderer<P, C> renderer) {
        this.renderer = renderer;
    }

    public <P> void setExpandListener(ExpandCollapseListener.ExpandListener<P> expandListener) {
        this.expandListener = expandListener;
    }

    public <P> void setCollapseListener(ExpandCollapseListener.CollapseListener<P> collapseListener) {
        this.collapseListener = collapseListener;
    }

    @SuppressWarnings("unchecked")
    public <P, C> void addSection(final Section<P, C> section) {
        if (renderer == null || parentLayout == 0 || childLayout == 0) {
            throw new IllegalStateException("ExpandableLayout needs a renderer, app:parentLayout and app:childLayout");
        }
        final int sectionIndex = sections.size();
        sections.add(section);

        final LinearLayout sectionView = new LinearLayout(getContext());
        sectionView.setOrientation(VERTICAL);
        final View parentView = LayoutInflater.from(getContext()).inflate(parentLayout, sectionView, false);
        sectionView.addView(parentView);
        renderer.renderParent(parentView, section.parent, section.expanded, sectionIndex);
        addView(sectionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (section.expanded) {
            showChildren(sectionView, section, sectionIndex);
        }

        parentView.setOnClickListener(v -> {
            section.expanded = !section.expanded;
            renderer.renderParent(parentView, section.parent, section.expanded, sectionIndex);
            if (section.expanded) {
                showChildren(sectionView, section, sectionIndex);
                if (expandListener != null) {
                    expandListener.onExpanded(sectionIndex, section.parent, parentView);
                }
            } else {
                for (int i = 1; i < sectionView.getChildCount(); i++) {
                    sectionView.getChildAt(i).setVisibility(GONE);
                }
                if (collapseListener != null) {
                    collapseListener.onCollapsed(sectionIndex, section.parent, parentView);
                }
            }
        });
    }

    // Child rows are inflated the first time a section opens, and shown again afterwards.
    @SuppressWarnings("unchecked")
    private void showChildren(LinearLayout sectionView, Section section, int sectionIndex) {
        if (sectionView.getChildCount() == 1) {
            for (int i = 0; i < section.children.size(); i++) {
                View childView = LayoutInflater.from(getContext()).inflate(childLayout, sectionView, false);
                sectionView.addView(childView);
                renderer.renderChild(childView, section.children.get(i), sectionIndex, i);
            }
        }
        for (int i = 1; i < sectionView.getChildCount(); i++) {
            sectionView.getChildAt(i).setVisibility(VISIBLE);
        }
    }
}
