/*
 * Value key built from two Region values and an Index, any of which may be null; equals, hashCode
 * and toString handle null parts explicitly through the two static helpers.
 */
package app.keys;

import f4.Index;
import f4.Region;

public final class Triple
{
	public final Region first;
	public final Region second;
	public final Index index;

	public Triple( Region first, Region second, Index index )
	{
		this.first = first;
		this.second = second;
		this.index = index;
	}

	@Override
	public final boolean equals( Object object ) {
		if ( !(object instanceof Triple) ) {
			return false;
		}

		final Triple that = (Triple)object;
		return objectsEqual( this.first, that.first )
		    && objectsEqual( this.second, that.second )
		    && objectsEqual( this.index, that.index );
	}

	/** A simple {@link Object#equals(Object)} equivalent that also handles {@code null}. */
	public static boolean objectsEqual(Object left, Object right) {
		// Two nulls count as equal; a null on one side only is unequal.
		return ( null == left )
		    ? ( null == right )
		    : left.equals( right );
	}

	@Override
	public final String toString() {
		// Prints the index's value field, or the text null when no index is set.
		return "[ " + this.first + " , " + this.second + " : " + ( ( null == index ) ? "null" : this.index.value ) + " ]";
	}

	/** Returns {@code 0} if {@code param} is {@code null}, {@code param.hashCode()} otherwise. */
	public static int hashOrZero(Object param) {
		return ( null != param )
		    ? param.hashCode()
		    : 0;
	}

	@Override
	public final int hashCode() {
		// Null parts add 0 to the XOR, and equal parts give equal hashes, so the hash stays
		// consistent with equals.
		return hashOrZero( this.first ) ^ hashOrZero( this.second ) ^ hashOrZero( this.index );
	}
}
