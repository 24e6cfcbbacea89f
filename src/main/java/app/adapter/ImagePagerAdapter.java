package app.adapter;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.util.ImageLoader;

import java.util.List;

/**
 * Pages over prepared ImageViews; page i shows imagePaths.get(i), decoded to the screen size
 * while the page exists, so only the pages beside the current one hold a picture.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final List<ImageView> imageViews;
    private List<String> imagePaths;

    public ImagePagerAdapter(List<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageViews.get(position);
        // Decoded here, before the page is laid out, so its PhotoViewAttacher fits the picture.
        DisplayMetrics metrics = container.getResources().getDisplayMetrics();
        imageView.setImageBitmap(ImageLoader.decode(imagePaths.get(position), metrics.widthPixels, metrics.heightPixels));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        ((ImageView) object).setImageDrawable(null);
    }
}
