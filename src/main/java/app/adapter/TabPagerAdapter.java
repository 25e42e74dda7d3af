/*
 * Supplies the pages of a tabbed pager: position 0 gets a new video list fragment, 1 an audio list
 * and 2 a file browser, and any other position yields null. The page count comes from the caller,
 * so a count above three reaches that null case.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.weldedex.app.fragment.AudioListFragment;
import com.weldedex.app.fragment.FileBrowserFragment;
import com.weldedex.app.fragment.VideoListFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private int pageCount;

    public TabPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new VideoListFragment();
            case 1:
                return new AudioListFragment();
            case 2:
                return new FileBrowserFragment();
            default:
                return null;
        }
    }
}
