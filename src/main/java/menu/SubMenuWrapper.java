/*
 * Adapts a SupportSubMenu to the platform SubMenu interface. The header and icon calls forward to
 * the delegate, and getItem passes the delegate's item through the base class's wrapping, so
 * callers only ever see wrapper types.
 */
package menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.core.internal.view.SupportSubMenu;

/**
 * Wrapper for the sub menu implementations.
 */
public final class SubMenuWrapper extends BaseMenuWrapper implements SubMenu {
    /**
     * Kept with the SupportSubMenu type so header and icon calls can reach sub-menu methods without
     * casting.
     */
    public final SupportSubMenu delegate;

    /**
     * The same object goes to the base wrapper and to delegate, so plain menu calls and sub-menu
     * calls act on one menu.
     */
    public SubMenuWrapper(Context context, SupportSubMenu subMenu) {
        super(context, subMenu);
        this.delegate = subMenu;
    }

    /**
     * Setters return this wrapper rather than the delegate's result, so chained calls stay on the
     * wrapper.
     */
    @Override
    public final SubMenu setHeaderTitle(int titleRes) {
        delegate.setHeaderTitle(titleRes);
        return this;
    }

    @Override
    public final SubMenu setHeaderTitle(CharSequence title) {
        delegate.setHeaderTitle(title);
        return this;
    }

    @Override
    public final SubMenu setHeaderIcon(int iconRes) {
        delegate.setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public final SubMenu setHeaderIcon(Drawable icon) {
        delegate.setHeaderIcon(icon);
        return this;
    }

    @Override
    public final SubMenu setHeaderView(View view) {
        delegate.setHeaderView(view);
        return this;
    }

    @Override
    public final void clearHeader() {
        delegate.clearHeader();
    }

    @Override
    public final SubMenu setIcon(int iconRes) {
        delegate.setIcon(iconRes);
        return this;
    }

    @Override
    public final SubMenu setIcon(Drawable icon) {
        delegate.setIcon(icon);
        return this;
    }

    @Override
    public final MenuItem getItem() {
        // The item goes through the inherited wrapMenuItem, so callers get the wrapped item rather
        // than the support one.
        return wrapMenuItem(delegate.getItem());
    }
}
