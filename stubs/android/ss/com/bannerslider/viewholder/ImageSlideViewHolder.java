// Stand-in for ss.com.bannerslider.viewholder.ImageSlideViewHolder (banner slider library, not served): one slide's image.
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import ss.com.bannerslider.ImageLoadingService;

public class ImageSlideViewHolder {

    private final ImageView imageView;
    private final ImageLoadingService imageLoadingService;

    public ImageSlideViewHolder(ImageView imageView, ImageLoadingService imageLoadingService) {
        this.imageView = imageView;
        this.imageLoadingService = imageLoadingService;
    }

    public void bindImageSlide(String url) {
        imageLoadingService.loadImage(url, imageView);
    }

    public void bindImageSlide(int resource) {
        imageLoadingService.loadImage(resource, imageView);
    }
}
