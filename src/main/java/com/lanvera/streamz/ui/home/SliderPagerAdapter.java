/*
 * Shows a slider of playlists. instantiateItem inflates one item_slider_home page per
 * CategoryModel, fills its thumbnail and title, and adds it to the container. It returns the page
 * view itself as the key that isViewFromObject compares and destroyItem removes. Tapping a page's
 * image navigates to the playlist destination and then passes the item's id and title to
 * PlayListFragment.runServerPlayList. No pager state is saved or restored.
 */
package com.lanvera.streamz.ui.home;

import android.app.Activity;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.viewpager.widget.PagerAdapter;

import com.lanvera.streamz.R;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.util.UIHelper;
import com.lanvera.streamz.ui.playlist.PlayListFragment;

import java.util.List;

public class SliderPagerAdapter extends PagerAdapter {

    public Activity mContext;
    private List<CategoryModel> mMyPlayListModelList;
    private LayoutInflater inflater;
    private boolean isMultiScr;

    /**
     * The list is kept by reference and must be non-null. The inflater exists only if mContext is
     * non-null, and instantiateItem needs it.
     */
    public SliderPagerAdapter(Activity mContext, List<CategoryModel> mMyPlayListModelList, boolean isMultiScr) {
        this.mContext = mContext;
        this.mMyPlayListModelList = mMyPlayListModelList;

        if (mContext != null) {
            inflater = LayoutInflater.from(mContext);
        }
        this.isMultiScr = isMultiScr;

    }

    @Override
    public int getCount() {
        return mMyPlayListModelList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View imageLayout = inflater.inflate(R.layout.item_slider_home, container, false);

        ImageView imageView = imageLayout.findViewById(R.id.round_image_slider);
        TextView textPlaylistName = imageLayout.findViewById(R.id.text_view_slider_playlist_name);


        // position indexes the list directly, so the list must still match the count the pager
        // last read from getCount.
        UIHelper.setThumbImageUriInView(imageView, mMyPlayListModelList.get(position).mThumb);
        textPlaylistName.setText(mMyPlayListModelList.get(position).title);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the nav controller of the activity's my_nav_host_fragment, so mContext must
                // host that fragment.
                Navigation.findNavController(mContext, R.id.my_nav_host_fragment).navigate(R.id.playlist_action);

                PlayListFragment.runServerPlayList("album_songs", mMyPlayListModelList.get(position).id, mMyPlayListModelList.get(position).title);

            }
        });

        container.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
