/*
 * Checks that the sub menu wrapper forwards header and icon calls to a caller-supplied support sub
 * menu and hands items back as appcompat menu item wrappers. The support sub menu is reached only
 * through a dynamic proxy, so the wrapper sees nothing but the interface.
 */
package menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.core.internal.view.SupportSubMenu;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubMenuWrapperTest {
    @Test
    public void headerAndIconReachTheSupportSubMenuAndItemsComeBackWrapped() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        SubMenuBuilder support = (SubMenuBuilder) new MenuBuilder(context).addSubMenu(0, 7, 0, "Audio");
        // A caller's support sub menu: appcompat's sub menu seen through the support interface.
        SupportSubMenu handedIn = (SupportSubMenu) Proxy.newProxyInstance(SupportSubMenu.class.getClassLoader(),
                new Class<?>[] {SupportSubMenu.class}, (proxy, method, args) -> method.invoke(support, args));
        SubMenuWrapper wrapper = new SubMenuWrapper(context, handedIn);

        // Setters return the wrapper itself rather than the underlying sub menu, so calls can be
        // chained.
        SubMenu chained = wrapper.setHeaderTitle("Tracks").setIcon(android.R.drawable.ic_media_play);
        assertSame(wrapper, chained);
        assertEquals("Tracks", support.getHeaderTitle());
        assertTrue(support.getItem().getIcon() != null);
        wrapper.clearHeader();
        assertEquals(null, support.getHeaderTitle());

        MenuItem item = wrapper.getItem();
        assertTrue(item instanceof MenuItemWrapperICS);
        assertEquals(7, item.getItemId());
        // A second getItem returns the same wrapper instance, so the wrapped item is cached rather
        // than rebuilt on each call.
        assertSame(item, wrapper.getItem());
        MenuItem added = wrapper.add(0, 8, 0, "English");
        assertEquals(1, wrapper.size());
        // findItem locates the item added through the wrapper and returns the same object that add
        // returned.
        assertSame(added, wrapper.findItem(8));
    }
}
