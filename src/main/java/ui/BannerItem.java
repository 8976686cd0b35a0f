package ui;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

/**
 * One home banner page: a local drawable (type 1, imgRes) or a server image (type 0, url).
 */
public class BannerItem implements BaseBannerInfo {
    public int imgRes;
    public int type;
    public String url;

    @Override
    public Object getXBannerUrl() {
        return type == 1 ? (Object) imgRes : url;
    }

    @Override
    public String getXBannerTitle() {
        return "";
    }
}
