/*
 * Value key pairing a list of items with a page number; equals and hashCode cover the items, the
 * page and an expanded flag that the constructor fixes at false.
 */
package app.keys;

import java.util.ArrayList;
import java.util.List;

public final class ItemList
{
	public ItemList(List items, int page )
	{
		// Copies into a new ArrayList, so later changes to the caller's list do not alter equals
		// or hashCode.
		this.items = new ArrayList<>( items );
		this.page = page;
		this.expanded = false;
	}

	public final ArrayList items;

	public final int page;

	public final boolean expanded;

	@Override
	public final boolean equals( Object object ) {
		if ( !(object instanceof ItemList) ) {
			return false;
		}

		final ItemList that = (ItemList)object;
		return this.items.equals( that.items )
		    && ( this.page == that.page )
		    && ( this.expanded == that.expanded );
	}

	@Override
	public final int hashCode() {
		return this.items.hashCode() ^ this.page ^ Boolean.valueOf( this.expanded ).hashCode();
	}

	@Override
	public final String toString() {
		return "{ " + this.items + " }";
	}
}
