package tellato;

/**
 * Peer of the generic items list adapter. Its managed side is not in this repository, so it
 * registers and forwards nothing.
 */
public class ItemsListAdapter_1
{
}
