/*
 * Maps ViewPager positions to fragments: position 0 gets an AllSongsFragment, and every other
 * position gets a CategoryFragment carrying that category's title as the "title" argument plus the
 * whole category list. Tab titles are read from the list at the same position. The page count is
 * supplied by the caller; SongsFragment passes the list size.
 */
package com.lanvera.streamz.ui.songs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.ui.allsongs.AllSongsFragment;
import com.lanvera.streamz.ui.category.CategoryFragment;

import java.util.List;

public class CategorySongsViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must not exceed the list size, or getItem and getPageTitle index past the end of the list.
     */
    int totalTabs;

    private List<CategoryModel> mCategoryModelList;

    public CategorySongsViewPagerAdapter(FragmentManager fragmentManager, int totalTab, List<CategoryModel> categoryModelList){
        super(fragmentManager);
        totalTabs = totalTab;

        mCategoryModelList = categoryModelList;
    }
    @Override
    public Fragment getItem(int position) {

        // it has to be 0 because we are setting all 'All' tab into 0 position.
        if(position != 0 ){

            CategoryFragment fragment = new CategoryFragment();

           // The index is used directly because the list's first entry is the "All" placeholder,
           // so category n of the server's list sits at position n + 1.
           String categoryData = mCategoryModelList.get(position).title;

            Bundle bundle = new Bundle();
            bundle.putString("title", categoryData);
            fragment.setArguments(bundle);

            // invoking list from this adapter. So that viewpagerfragment can access list.
            fragment.addList(mCategoryModelList);
            return fragment;

        }else {
            return new AllSongsFragment();
        }


    }
    @Override
    public int getCount() {
        return totalTabs;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 returns the title of the list's first entry, which SongsFragment sets to the
        // "All" string.
        return mCategoryModelList.get(position).title;
    }

}
