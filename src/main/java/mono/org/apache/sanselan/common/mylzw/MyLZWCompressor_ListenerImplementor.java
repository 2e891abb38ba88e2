/*
 * Forwards each event of the LZW compressor's listener to managed code. The static block registers
 * four native methods, one per callback, with the runtime, and the constructor activates the
 * managed peer. Each public method passes its int arguments unchanged to its native counterpart.
 * The reference list ties added Java objects to this object's lifetime.
 */
package mono.org.apache.sanselan.common.mylzw;

public class MyLZWCompressor_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		org.apache.sanselan.common.mylzw.MyLZWCompressor.Listener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each line gives the native name, JNI signature, handler getter and managed type,
		// separated by colons; (I)V means one int in and nothing returned, and (II)V means two
		// ints.
		__md_methods = 
			"n_clearCode:(I)V:GetClearCode_IHandler:Org.Apache.Sanselan.Common.Mylzw.MyLZWCompressor/IListenerInvoker, LibraryBindings\n" +
			"n_dataCode:(I)V:GetDataCode_IHandler:Org.Apache.Sanselan.Common.Mylzw.MyLZWCompressor/IListenerInvoker, LibraryBindings\n" +
			"n_eoiCode:(I)V:GetEoiCode_IHandler:Org.Apache.Sanselan.Common.Mylzw.MyLZWCompressor/IListenerInvoker, LibraryBindings\n" +
			"n_init:(II)V:GetInit_IIHandler:Org.Apache.Sanselan.Common.Mylzw.MyLZWCompressor/IListenerInvoker, LibraryBindings\n" +
			"";
		mono.android.Runtime.register ("Org.Apache.Sanselan.Common.Mylzw.MyLZWCompressor+IListenerImplementor, LibraryBindings", MyLZWCompressor_ListenerImplementor.class, __md_methods);
	}


	public MyLZWCompressor_ListenerImplementor ()
	{
		super ();
		if (getClass () == MyLZWCompressor_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("Org.Apache.Sanselan.Common.Mylzw.MyLZWCompressor+IListenerImplementor, LibraryBindings", "", this, new java.lang.Object[] {  });
	}


	public void clearCode (int p0)
	{
		n_clearCode (p0);
	}

	private native void n_clearCode (int p0);


	public void dataCode (int p0)
	{
		n_dataCode (p0);
	}

	private native void n_dataCode (int p0);


	public void eoiCode (int p0)
	{
		n_eoiCode (p0);
	}

	private native void n_eoiCode (int p0);


	public void init (int p0, int p1)
	{
		// Both arguments keep their order, p0 then p1.
		n_init (p0, p1);
	}

	private native void n_init (int p0, int p1);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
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
