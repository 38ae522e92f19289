/*
 * Shows the home songs screen: category tabs over a ViewPager, plus a toolbar menu. startUI shows
 * a loader, asks the activity-scoped SongsViewModel for categories with the stored user token, and
 * observes categoryLiveData. A 200 response gets an "All" entry put in front, and the list then
 * feeds the pager adapter and the tab layout. Selecting a tab moves the pager and stores the
 * matching CategoryModel as JSON under "cat_model" in SharedPref. The menu opens search through
 * Navigation and settings as an activity.
 */
package com.lanvera.streamz.ui.songs;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lanvera.ext.strom.application.ui.base.BaseFragment;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.FragmentSongsBinding;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.data.response.CategoryResponse;
import com.lanvera.streamz.helper.util.Loader;
import com.lanvera.streamz.ui.main.MainActivity;
import com.lanvera.streamz.ui.setting.SettingActivity;

import java.util.ArrayList;
import java.util.List;

public class SongsFragment extends BaseFragment{

    private SongsViewModel mViewModel;
    private FragmentSongsBinding mBinding;
    private Loader mLoader;
    private CategorySongsViewPagerAdapter viewPagerAdapter;

    // for caching purpose
    private List<CategoryModel> mCategoryModelList;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_songs;
    }

    @Override
    protected void startUI() {
        mBinding = (FragmentSongsBinding)getViewDataBinding();

        mBinding.toolbar.toolbarSimple.setTitle(getResources().getString(R.string.home_title));

        mLoader = new Loader(getActivity());
        // Scoped to the activity, so a recreated fragment observing categoryLiveData gets the last
        // value again and rebuilds the tabs from it.
        mViewModel= ViewModelProviders.of(getActivity()).get(SongsViewModel.class);

        // required when general toolbar option is needed
        ((AppCompatActivity)getActivity()).setSupportActionBar(mBinding.toolbar.toolbarSimple);
        // Makes the framework call onPrepareOptionsMenu, which inflates the search and settings
        // items.
        setHasOptionsMenu(true);




        // Shown before the request starts and dismissed from the observer once a response arrives.
        mLoader.show();

        String userToken = SharedPref.getSharedPref(getActivity()).read("user_token");

        // The request starts before observing, but the response is delivered on the main thread
        // after startUI returns, and LiveData keeps the last value anyway.
        mViewModel.getCategory(userToken);

        // call observe data method
        observeCategoryData();

        currentTabSelectedItem();

        MainActivity.showBottomBar();

        Log.d("Loader", "SongsFragment");
    }

    /*****************************************************
     * Method to Check current tab item, it is required to find
     * current tab item because it is required to show proper data
     * in proper tab.
     *
     ******************************************************/
    private void currentTabSelectedItem() {

        // viewpager change listener

        mBinding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(
                mBinding.tabLayout));

        // selected current tab item
        mBinding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mBinding.viewPager.setCurrentItem(tab.getPosition());

                // The lower-cased tab text must equal a category title exactly. A tab "Pop"
                // becomes "pop", which matches the title "pop" but not "Pop".
                String title = tab.getText().toString();
                String titleLowerCase = title.toLowerCase();

                setDataToTab(titleLowerCase);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**************************************************************************
     * Method to cache the category matching the selected tab.
     *
     **************************************************************************/

    private void setDataToTab(String tabName) {

        if(!mCategoryModelList.isEmpty()){
            for (CategoryModel model : mCategoryModelList) {

                // The loop does not stop at a match, so if several categories share a title the
                // last one written wins.
                if(tabName.equals(model.title)){
                    String json = new Gson().toJson(model);
                    SharedPref.getSharedPref(getActivity()).write("cat_model",json);

                }
            }
        }

    }

    /*****************************************************
     * method for observing category response
     * **************************************************/
    private void observeCategoryData() {

        mViewModel.categoryLiveData.observe(this, new Observer<CategoryResponse>() {
            @Override
            public void onChanged(CategoryResponse categoryResponse) {

                if(categoryResponse != null){

                    if(categoryResponse.statusCode == 200){

                        // A non-200 status leaves the tabs as they were, but the loader is still
                        // dismissed.
                        addAllMenu(categoryResponse.modelList);
                    }

                      dismissLoader();
                }
            }
        });
    }

    /***************************************************************************
     * add all menu
     * puts an "All" category in front of the categories from the server.
     **************************************************************************/
    private void addAllMenu(List<CategoryModel> modelList) {

        List<CategoryModel> categoryModels = new ArrayList<>();
        CategoryModel model = new CategoryModel();
        // The empty id marks this entry as the local "All" placeholder rather than a server
        // category.
        model.id = "";
        model.title = getActivity().getResources().getString(R.string.setAll);
        categoryModels.add(model);

        // Server categories follow "All", which is what lets the adapter give position 0 to
        // AllSongsFragment.
        categoryModels.addAll(modelList);
         mCategoryModelList = categoryModels;

        initViewPager(categoryModels);
    }

    private void initViewPager(List<CategoryModel> modelList) {

        // The pages are added to the activity's FragmentManager, not to this fragment's child
        // manager.
        viewPagerAdapter = new CategorySongsViewPagerAdapter(
                getActivity().getSupportFragmentManager(),
                modelList.size(),modelList);
        mBinding.viewPager.setAdapter(viewPagerAdapter);
        // Keeps every page alive: 5 tabs give a limit of 4. With only the "All" tab the value is
        // 0, which ViewPager raises to its default of 1.
        mBinding.viewPager.setOffscreenPageLimit(modelList.size()-1);
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager);

        // Must run after setupWithViewPager, because that call creates the tab views this method
        // adjusts.
        addSpaceInTab();

    }

    void dismissLoader() {
        // The Handler is created on the main thread, so the dismissal runs there 2000 ms after the
        // response.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoader.dismiss();
            }
        }, 2000);

    }

    /****************************************
     * method for adding space between tab
     ****************************************/
    private void addSpaceInTab() {

        for (int i = 0; i < mBinding.tabLayout.getTabCount(); i++) {
            // Child 0 of the TabLayout is the strip that holds one view per tab; each view gets a
            // 30 px left margin.
            View tab = ((ViewGroup) mBinding.tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(30, 0, 0, 0);
            tab.requestLayout();
        }
    }

    // for creating menu option in toolbar
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuInflater inflater = getActivity().getMenuInflater();
        // The menu is prepared again each time it is shown or invalidated, so it is refilled.
        menu.clear();
        // The menu is inflated with the activity's MenuInflater.
        inflater.inflate(R.menu.menu_songs, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_search:

                // Searching navigates within the activity's nav host, while settings starts a
                // separate activity.
                Navigation.findNavController(getActivity(), R.id.my_nav_host_fragment)
                        .navigate(R.id.main_search_action);

                return true;

            case R.id.item_setting:

                Intent intentSetting = new Intent(getActivity(), SettingActivity.class);
                startActivity(intentSetting);
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
