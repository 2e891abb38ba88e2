/*
 * RelativeLayout with a managed peer. Each of the three standard view constructors activates that
 * peer with matching argument types, and the empty method list forwards no Java method to native
 * code.
 */
package tellato;

public class CabinetView
	extends android.widget.RelativeLayout
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Nielsen.PhotoPicker.CabinetView, PhotoPickerSDK.Android", CabinetView.class, __md_methods);
	}


	public CabinetView (android.content.Context p0)
	{
		super (p0);
		if (getClass () == CabinetView.class)
			mono.android.TypeManager.Activate ("Nielsen.PhotoPicker.CabinetView, PhotoPickerSDK.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { p0 });
	}


	/**
	 * Used when a view is inflated from XML; the activation signature joins each parameter's
	 * managed type with colons.
	 */
	public CabinetView (android.content.Context p0, android.util.AttributeSet p1)
	{
		super (p0, p1);
		if (getClass () == CabinetView.class)
			mono.android.TypeManager.Activate ("Nielsen.PhotoPicker.CabinetView, PhotoPickerSDK.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { p0, p1 });
	}


	public CabinetView (android.content.Context p0, android.util.AttributeSet p1, int p2)
	{
		super (p0, p1, p2);
		if (getClass () == CabinetView.class)
			mono.android.TypeManager.Activate ("Nielsen.PhotoPicker.CabinetView, PhotoPickerSDK.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { p0, p1, p2 });
	}

	/**
	 * Created lazily; clearing drops references but keeps the list.
	 */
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
