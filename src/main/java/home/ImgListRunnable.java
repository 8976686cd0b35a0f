package home;

import android.text.TextUtils;
import android.view.View;

import com.renbevia.MainActivity;
import com.stx.xhb.androidx.XBanner;

import java.util.ArrayList;
import java.util.List;

import ui.BannerItem;

/**
 * Shows the server's banner images (from the login reply) in the home banner, on the UI thread.
 * An empty list leaves the banner as it is.
 */
public class ImgListRunnable implements Runnable {
    public MainActivity activity;
    public List<String> urls;

    public ImgListRunnable(MainActivity activity, List<String> urls) {
        this.activity = activity;
        this.urls = urls;
    }

    @Override
    public void run() {
        if (activity == null || urls == null) {
            return;
        }
        List<BannerItem> items = new ArrayList<>();
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                BannerItem item = new BannerItem();
                item.type = 0;
                item.url = url;
                items.add(item);
            }
        }
        XBanner banner = MainActivity.getXBanner(activity);
        if (banner == null || items.isEmpty()) {
            return;
        }
        banner.setBannerData(items);
        banner.setVisibility(View.VISIBLE);
    }
}
