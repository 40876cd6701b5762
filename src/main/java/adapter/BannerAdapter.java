/*
 * Feeds a ViewPager one ImageView page for each banner string. Every page shows the same
 * placeholder drawable and holds its string only as a content description. setBannerList copies
 * the strings in, so later changes to the caller's list reach the pager only when it is called
 * again.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lanbefen.wd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The recharge screen's banner pages, one per banner url, each showing the banner placeholder.
 */
public class BannerAdapter extends PagerAdapter {
    private final List<String> bannerList = new ArrayList<>();

    /**
     * Replaces the whole list with a copy, then notifies so that the pager reads getCount again
     * and rebuilds its pages.
     */
    public void setBannerList(List<String> banners) {
        bannerList.clear();
        bannerList.addAll(banners);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bannerList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so comparing by identity
        // is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.recharge_banner_placeholder);
        // Only accessibility services read the string; no image is loaded from it.
        imageView.setContentDescription(bannerList.get(position));
        // The page has to be added here, and destroyItem removes that same view when the pager
        // drops the page.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
