// Stand-in for ss.com.bannerslider.Slider (banner slider library, not served): pages of images on a ViewPager.
package ss.com.bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.event.OnSlideChangeListener;
import ss.com.bannerslider.event.OnSlideClickListener;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class Slider extends FrameLayout {

    private static ImageLoadingService imageLoadingService;
    private final ViewPager pager;
    private SliderAdapter adapter;
    private OnSlideChangeListener slideChangeListener;
    private OnSlideClickListener slideClickListener;
    private boolean loopSlides = true;

    public Slider(Context context) {
        this(context, null);
    }

    /**
     * Ignores attrs and never changes slides by itself, whereas the library reads settings such as
     * its interval from XML and can advance slides on a timer.
     */
    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int page) {
                final int count = adapter.getItemCount();
                if (looping() && (page == 0 || page == count + 1)) {
                    // The first and last pages are copies of the last and first slides: jump to the real one.
                    post(() -> pager.setCurrentItem(page == 0 ? count : 1, false));
                } else if (slideChangeListener != null) {
                    slideChangeListener.onSlideChange(slidePosition(page));
                }
            }
        });
    }

    /** Sets the loader every Slider uses for its images; call before a layout with a Slider is inflated. */
    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public void setAdapter(SliderAdapter adapter) {
        this.adapter = adapter;
        pager.setAdapter(new Pages());
        if (looping())
            pager.setCurrentItem(1, false);
    }

    public void setLoopSlides(boolean loopSlides) {
        this.loopSlides = loopSlides;
        if (adapter != null)
            setAdapter(adapter);
    }

    public void setSlideChangeListener(OnSlideChangeListener listener) {
        slideChangeListener = listener;
    }

    public void setOnSlideClickListener(OnSlideClickListener listener) {
        slideClickListener = listener;
    }

    private boolean looping() {
        return loopSlides && adapter != null && adapter.getItemCount() > 1;
    }

    private int slidePosition(int page) {
        int count = adapter.getItemCount();
        return looping() ? (page - 1 + count) % count : page;
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return looping() ? adapter.getItemCount() + 2 : adapter.getItemCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int page) {
            final int position = slidePosition(page);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            adapter.onBindImageSlide(position, new ImageSlideViewHolder(image, imageLoadingService));
            image.setOnClickListener(v -> {
                if (slideClickListener != null)
                    slideClickListener.onSlideClick(position);
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int page, Object object) {
            container.removeView((View) object);
        }
    }
}
