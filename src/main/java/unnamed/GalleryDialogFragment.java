/*
 * Full-screen dialog that pages through images in a ViewPager beneath a 1-based position counter.
 * Its arguments carry either a GalleryImage list under imgGallery or one path under imgLoc. The
 * list is used whenever it is present, and the adapter and updateCounter make that same null
 * check. Picasso loads each page's image as the pager creates the page, and a page-change listener
 * keeps the counter in step.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GalleryDialogFragment extends DialogFragment {
    private String tag = GalleryDialogFragment.class.getSimpleName();
    private ViewPager viewPager;
    private GalleryPagerAdapter pagerAdapter;
    private ImageView noGalleryIcon;
    private TextView noGalleryText;
    private ImageView dismissButton;
    private TextView countLabel;
    /**
     * The page shown first; showPage reads it once while the view is built.
     */
    private int currentPage = 0;
    /**
     * Non-null when the arguments hold imgGallery. An empty list gives zero pages and shows the
     * no-gallery views.
     */
    private ArrayList<GalleryImage> galleryItems;
    private String imageLocation;
    private List<String> localPaths;

    public static GalleryDialogFragment newInstance() {
        return new GalleryDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide_gallery, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        countLabel = (TextView) view.findViewById(R.id.lbl_count);
        noGalleryIcon = (ImageView) view.findViewById(R.id.img_no_gallery_collection);
        noGalleryText = (TextView) view.findViewById(R.id.text_no_gallery_available);
        dismissButton = (ImageView) view.findViewById(R.id.img_dismiss);
        // getArguments() must be non-null here, so the dialog has to be created with its arguments
        // set.
        galleryItems = getArguments().getParcelableArrayList("imgGallery");
        imageLocation = getArguments().getString("imgLoc");

        if (galleryItems != null) {
            Log.d(tag, "images size: " + galleryItems.size());
        } else {
            Log.d(tag, "image Loc path: " + imageLocation);
        }

        // This holds the single "imgLoc" entry, or nothing when it is absent, so the fallback page
        // count is 1 or 0.
        localPaths = imageLocation != null
                ? new ArrayList<String>(Arrays.asList(imageLocation))
                : new ArrayList<String>();

        // The adapter is attached before showPage, because ViewPager ignores setCurrentItem while
        // it has no adapter.
        pagerAdapter = new GalleryPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageListener);

        showPage(currentPage);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Selecting the page that is already current fires no onPageSelected, so the counter is set
     * here directly.
     */
    private void showPage(int position) {
        viewPager.setCurrentItem(position, false);
        updateCounter(currentPage);
    }

    /**
     * Only onPageSelected acts, moving the counter to the newly selected page.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateCounter(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before the dialog is built, so the full-screen theme without a title
        // bar applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    /**
     * Shows a 1-based count, for example position 2 of 5 items gives "3 of 5". When there are no
     * items, the count is cleared and the no-gallery views are shown instead.
     */
    private void updateCounter(int position) {
        if (galleryItems != null) {
            boolean empty = galleryItems.isEmpty();
            countLabel.setText(empty ? "" : (position + 1) + " of " + galleryItems.size());
            noGalleryIcon.setVisibility(empty ? View.VISIBLE : View.GONE);
            noGalleryText.setVisibility(empty ? View.VISIBLE : View.GONE);
        } else {
            boolean empty = localPaths.isEmpty();
            countLabel.setText(empty ? "" : (position + 1) + " of " + localPaths.size());
            noGalleryIcon.setVisibility(empty ? View.VISIBLE : View.GONE);
            noGalleryText.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Creates one page per item on demand. getCount and instantiateItem check galleryItems the
     * same way, so each position indexes the list its count came from.
     */
    public class GalleryPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.image_preview, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_preview);
            if (galleryItems == null){
                // Picasso loads asynchronously, so the page is added and returned before its image
                // arrives.
                Picasso.with(getActivity())
                        .load(localPaths.get(position))
                        .into(imageView);
            } else {
                GalleryImage imageItem = galleryItems.get(position);
                Picasso.with(getActivity())
                        .load(imageItem.getValue())
                        .into(imageView);
            }
            // The page must be added to the container and returned as the key that
            // isViewFromObject and destroyItem later receive.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            if (galleryItems == null){
                return localPaths.size();
            } else {
                return galleryItems.size();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own root view, so an identity check matches them.
            return view == ((View) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page the pager no longer keeps; views are not reused.
            container.removeView((View) object);
        }
    }
}
