/*
 * Feeds a pager with one FidsFragment per entry in TITLES and passes each title to the fragment as
 * its type string. Positions wrap with a modulo, so any index maps to a valid title.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FidsPagerAdapter extends FragmentPagerAdapter {

    /**
     * The order matters: FidsFragment compares against index 0 to choose arrivals and against
     * index 1 to choose the destination label.
     */
    public static String[] TITLES = new String[]{"Kedatangan", "Keberangkatan"};

    private int count;
    public FidsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return FidsFragment.newInstance(TITLES[position % TITLES.length]);
    }

    @Override
    public int getCount() {
        count = TITLES.length;
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position % TITLES.length];
    }
}
