/*
 * Checks the value behaviour of ItemList and Triple as hash-map keys: which fields take part in
 * equality, how hash codes line up with it, and the exact toString text. ItemList is shown to keep
 * its own copy of the list it is given, and Triple to allow nulls in any of its three places.
 */
package app.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import f4.Index;
import f4.Region;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeysTest {
    @Test
    public void itemListComparesItemsAndPageAndCopiesThem() {
        List<String> items = new ArrayList<>(List.of("a", "b"));
        ItemList first = new ItemList(items, 1);
        // Growing the source list after construction leaves first unchanged, so first still equals
        // a key built from a and b only.
        items.add("c");
        ItemList second = new ItemList(List.of("a", "b"), 1);
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
        // items now holds a, b and c, so this key differs from first.
        assertNotEquals(first, new ItemList(items, 1));
        // The same items on another page are another key.
        Map<ItemList, String> pages = new HashMap<>();
        pages.put(first, "page 1");
        assertNull(pages.get(new ItemList(List.of("a", "b"), 2)));
        // The page number is left out of the text form.
        assertEquals("{ [a, b] }", first.toString());
    }

    @Test
    public void tripleComparesAllThreeFieldsWithNulls() {
        Region r1 = new Region();
        Region r2 = new Region();
        Index i = new Index(3);
        assertEquals(new Triple(r1, r2, i), new Triple(r1, r2, i));
        assertEquals(new Triple(null, null, null), new Triple(null, null, null));
        // With all three fields null the hash code is 0.
        assertEquals(0, new Triple(null, null, null).hashCode());
        assertNotEquals(new Triple(r1, r2, i), new Triple(r2, r1, i));
        // Swapping the two regions breaks equality but keeps the hash code, so the hash ignores
        // the order of the first two fields.
        assertEquals(new Triple(r1, r2, i).hashCode(), new Triple(r2, r1, i).hashCode());
        assertNotEquals(new Triple(r1, r2, i), new Triple(r1, r2, null));
        assertEquals("[ " + r1 + " , null : null ]", new Triple(r1, null, null).toString());
        assertEquals("[ null , null : 3 ]", new Triple(null, null, i).toString());
    }
}
