/*
 * Supplies a view pager with one page per label, titled by that label. When category equals 119,
 * each page's label chooses a puskesmas, hospital (matching rumah sakit or hospital) or emergency
 * info fragment. Any other category gets a CategoryPagerFragment built from the matching value.
 * The values and labels lists are paired by position, and the page count follows labels.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    private List<String> values;
    private final List<String> labels;
    private int pageCount;
    private int category = 0;

    public CategoryPagerAdapter(FragmentManager fm, List<String> values, List<String> labels,
                                int category) {
        super(fm);
        this.values = values;
        this.labels = labels;
        this.category = category;
    }

    @Override
    public Fragment getItem(int position) {
        // Label matching ignores case. The puskesmas and hospital branches index values directly
        // by position, so values needs an entry at each such position, while the other branches
        // wrap with modulo.
        if (category == 119) {
            if (labels.get(position % labels.size()).equalsIgnoreCase(
                    "puskesmas"))
                return PuskesmasInfoFragment
                        .newInstance(values.get(position));
            if (labels.get(position % labels.size()).equalsIgnoreCase(
                    "rumah sakit")
                    || labels
                    .get(position % labels.size()).equalsIgnoreCase(
                    "hospital"))
                return HospitalInfoFragment
                        .newInstance(values.get(position));
            else
                return EmergencyInfoFragment.newInstance(values
                        .get(position % values.size()));
        } else
            return CategoryPagerFragment.newInstance(values
                    .get(position % values.size()));
    }

    @Override
    public int getCount() {
        return pageCount = labels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return labels.get(position % labels.size());
    }
}
