// Stand-in for ss.com.bannerslider.ImageLoadingService (banner slider library, not served): how a slide loads its image.
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {
    void loadImage(String url, ImageView imageView);

    void loadImage(int resource, ImageView imageView);
}
