// Stand-in for ss.com.bannerslider.event.OnSlideChangeListener (banner slider library, not served).
package ss.com.bannerslider.event;

public interface OnSlideChangeListener {
    void onSlideChange(int position);
}
