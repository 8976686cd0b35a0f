package com.stx.xhb.androidx.entity;

/**
 * Stand-in for XBanner's banner item type (com.github.xiaohaibin:XBanner): what one page shows.
 */
public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
