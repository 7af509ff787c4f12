// Stand-in for ss.com.bannerslider.event.OnSlideClickListener (banner slider library, not served).
package ss.com.bannerslider.event;

public interface OnSlideClickListener {
    void onSlideClick(int position);
}
