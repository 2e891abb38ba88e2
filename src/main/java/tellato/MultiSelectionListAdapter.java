/*
 * A public class whose one no-argument constructor does nothing beyond Object's.
 */
package tellato;

/**
 * Peer base of the list adapters. Its managed side is not in this repository, so it registers and
 * forwards nothing.
 */
public class MultiSelectionListAdapter
{
	public MultiSelectionListAdapter ()
	{
		super ();
	}
}
