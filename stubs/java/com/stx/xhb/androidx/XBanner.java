/*
 * Pages advance only through the nextPage Runnable, which setBannerData and attaching schedule
 * after 5000 ms and detaching cancels, and only while more than one item is held; the real XBanner
 * pages through a ViewPager, which this stub does not imitate.
 */
package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XBanner (com.github.xiaohaibin:XBanner), with only the members the app calls. It
 * shows its items one at a time in one ImageView, switching to the next every few seconds while
 * attached; the adapter given to loadImage draws each item (loadBanner).
 */
public class XBanner extends FrameLayout {
    private static final long INTERVAL_MS = 5000;

    /** Draws one item into the page view. */
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private final ImageView pageView;
    private final List<BaseBannerInfo> items = new ArrayList<>();
    private XBannerAdapter adapter;
    private int position;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                showPage(position + 1);
                postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageView = new ImageView(context);
        pageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerData(List<? extends BaseBannerInfo> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        removeCallbacks(nextPage);
        showPage(0);
        if (items.size() > 1) {
            postDelayed(nextPage, INTERVAL_MS);
        }
    }

    public void loadImage(XBannerAdapter adapter) {
        this.adapter = adapter;
        showPage(position);
    }

    public int getRealCount() {
        return items.size();
    }

    private void showPage(int index) {
        if (items.isEmpty()) {
            pageView.setImageDrawable(null);
            return;
        }
        position = index % items.size();
        if (adapter != null) {
            adapter.loadBanner(this, items.get(position), pageView, position);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(nextPage);
        if (items.size() > 1) {
            postDelayed(nextPage, INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
