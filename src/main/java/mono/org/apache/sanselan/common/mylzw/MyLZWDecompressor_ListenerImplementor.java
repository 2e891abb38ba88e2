/*
 * Passes the LZW decompressor listener's two callbacks, code and init, to managed code. They go
 * through native methods that are bound when the static block registers this class. The
 * constructor activates the managed peer, and added references stay alive until cleared.
 */
package mono.org.apache.sanselan.common.mylzw;

public class MyLZWDecompressor_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		org.apache.sanselan.common.mylzw.MyLZWDecompressor.Listener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_code:(I)V:GetCode_IHandler:Org.Apache.Sanselan.Common.Mylzw.MyLZWDecompressor/IListenerInvoker, LibraryBindings\n" +
			"n_init:(II)V:GetInit_IIHandler:Org.Apache.Sanselan.Common.Mylzw.MyLZWDecompressor/IListenerInvoker, LibraryBindings\n" +
			"";
		mono.android.Runtime.register ("Org.Apache.Sanselan.Common.Mylzw.MyLZWDecompressor+IListenerImplementor, LibraryBindings", MyLZWDecompressor_ListenerImplementor.class, __md_methods);
	}


	public MyLZWDecompressor_ListenerImplementor ()
	{
		super ();
		// Activation runs only for this exact class, not for subclasses.
		if (getClass () == MyLZWDecompressor_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("Org.Apache.Sanselan.Common.Mylzw.MyLZWDecompressor+IListenerImplementor, LibraryBindings", "", this, new java.lang.Object[] {  });
	}


	public void code (int p0)
	{
		n_code (p0);
	}

	private native void n_code (int p0);


	public void init (int p0, int p1)
	{
		n_init (p0, p1);
	}

	private native void n_init (int p0, int p1);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Because the list is created lazily, monodroidClearReferences on a fresh object finds a
		// null list and returns.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
