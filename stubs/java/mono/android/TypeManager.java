// Stand-in for the Mono runtime (a host, not rebuilt here). Activate checks what a peer hands to
// the runtime when it creates its managed side: the managed type the peer's class registered, and a
// signature (managed type names separated by ':') that lists one type per argument. No managed
// object is made.
package mono.android;

public final class TypeManager {
	private TypeManager ()
	{
	}

	public static void Activate (String managedType, String signature, Object peer, Object[] args)
	{
		if (!managedType.equals (Runtime.managedTypeOf (peer.getClass ())))
			throw new IllegalArgumentException (managedType + " is not registered for " + peer.getClass ().getName ());
		int types = signature.isEmpty () ? 0 : signature.split (":", -1).length;
		if (types != args.length)
			throw new IllegalArgumentException ("Signature '" + signature + "' does not fit " + args.length + " arguments");
	}
}
