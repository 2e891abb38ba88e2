/*
 * Lets managed code act as the TIFF reader's listener. The static block registers five native
 * methods with the runtime, and the constructor activates the managed peer. Each public method
 * forwards its argument, if it has one, to the matching native method and returns that method's
 * boolean unchanged, so the managed side alone sets that value. Added references are kept until
 * cleared.
 */
package mono.org.apache.sanselan.formats.tiff;

public class TiffReader_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		org.apache.sanselan.formats.tiff.TiffReader.Listener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Object parameters appear in JNI form, such as
		// Lorg/apache/sanselan/formats/tiff/TiffField; with the trailing semicolon, and the Z
		// after the parentheses marks a boolean result; the handler names repeat the same
		// parameter type.
		__md_methods = 
			"n_addDirectory:(Lorg/apache/sanselan/formats/tiff/TiffDirectory;)Z:GetAddDirectory_Lorg_apache_sanselan_formats_tiff_TiffDirectory_Handler:Org.Apache.Sanselan.Formats.Tiff.TiffReader/IListenerInvoker, LibraryBindings\n" +
			"n_addField:(Lorg/apache/sanselan/formats/tiff/TiffField;)Z:GetAddField_Lorg_apache_sanselan_formats_tiff_TiffField_Handler:Org.Apache.Sanselan.Formats.Tiff.TiffReader/IListenerInvoker, LibraryBindings\n" +
			"n_readImageData:()Z:GetReadImageDataHandler:Org.Apache.Sanselan.Formats.Tiff.TiffReader/IListenerInvoker, LibraryBindings\n" +
			"n_readOffsetDirectories:()Z:GetReadOffsetDirectoriesHandler:Org.Apache.Sanselan.Formats.Tiff.TiffReader/IListenerInvoker, LibraryBindings\n" +
			"n_setTiffHeader:(Lorg/apache/sanselan/formats/tiff/TiffHeader;)Z:GetSetTiffHeader_Lorg_apache_sanselan_formats_tiff_TiffHeader_Handler:Org.Apache.Sanselan.Formats.Tiff.TiffReader/IListenerInvoker, LibraryBindings\n" +
			"";
		mono.android.Runtime.register ("Org.Apache.Sanselan.Formats.Tiff.TiffReader+IListenerImplementor, LibraryBindings", TiffReader_ListenerImplementor.class, __md_methods);
	}


	public TiffReader_ListenerImplementor ()
	{
		super ();
		// Skipped when a subclass is constructed, so the managed type named here is created only
		// for this exact class.
		if (getClass () == TiffReader_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("Org.Apache.Sanselan.Formats.Tiff.TiffReader+IListenerImplementor, LibraryBindings", "", this, new java.lang.Object[] {  });
	}


	public boolean addDirectory (org.apache.sanselan.formats.tiff.TiffDirectory p0)
	{
		// The object is passed as is, null included; how null is handled rests with the managed
		// handler.
		return n_addDirectory (p0);
	}

	private native boolean n_addDirectory (org.apache.sanselan.formats.tiff.TiffDirectory p0);


	public boolean addField (org.apache.sanselan.formats.tiff.TiffField p0)
	{
		return n_addField (p0);
	}

	private native boolean n_addField (org.apache.sanselan.formats.tiff.TiffField p0);


	public boolean readImageData ()
	{
		return n_readImageData ();
	}

	private native boolean n_readImageData ();


	public boolean readOffsetDirectories ()
	{
		return n_readOffsetDirectories ();
	}

	private native boolean n_readOffsetDirectories ();


	public boolean setTiffHeader (org.apache.sanselan.formats.tiff.TiffHeader p0)
	{
		return n_setTiffHeader (p0);
	}

	private native boolean n_setTiffHeader (org.apache.sanselan.formats.tiff.TiffHeader p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing leaves the list object in place for later adds.
		if (refList != null)
			refList.clear ();
	}
}
