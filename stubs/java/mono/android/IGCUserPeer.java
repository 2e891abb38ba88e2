// Stand-in for the Mono runtime (a host, not rebuilt here): the interface through which the
// runtime keeps the Java objects that a peer's managed side refers to.
package mono.android;

public interface IGCUserPeer {
	void monodroidAddReference (java.lang.Object obj);

	void monodroidClearReferences ();
}
