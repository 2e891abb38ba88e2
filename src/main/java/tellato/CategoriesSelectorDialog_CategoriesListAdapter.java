/*
 * Multi-selection list adapter with a managed peer that exposes only constructors and the
 * reference list; its empty method list forwards no Java methods.
 */
package tellato;

public class CategoriesSelectorDialog_CategoriesListAdapter
	extends tellato.MultiSelectionListAdapter
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Nielsen.PhotoPicker.CategoriesSelectorDialog+CategoriesListAdapter, PhotoPickerSDK.Android", CategoriesSelectorDialog_CategoriesListAdapter.class, __md_methods);
	}


	public CategoriesSelectorDialog_CategoriesListAdapter ()
	{
		super ();
		if (getClass () == CategoriesSelectorDialog_CategoriesListAdapter.class)
			mono.android.TypeManager.Activate ("Nielsen.PhotoPicker.CategoriesSelectorDialog+CategoriesListAdapter, PhotoPickerSDK.Android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Every constructor calls the superclass no-argument constructor; the context, the int and the
	 * adapter below reach only the managed peer through Activate.
	 */
	public CategoriesSelectorDialog_CategoriesListAdapter (android.content.Context p0, int p1)
	{
		super ();
		if (getClass () == CategoriesSelectorDialog_CategoriesListAdapter.class)
			mono.android.TypeManager.Activate ("Nielsen.PhotoPicker.CategoriesSelectorDialog+CategoriesListAdapter, PhotoPickerSDK.Android", "Android.Content.Context, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { p0, p1 });
	}


	/**
	 * The activation signature names the generic managed type with a backtick and 1, matching the
	 * Java type ItemsListAdapter_1.
	 */
	public CategoriesSelectorDialog_CategoriesListAdapter (tellato.ItemsListAdapter_1 p0)
	{
		super ();
		if (getClass () == CategoriesSelectorDialog_CategoriesListAdapter.class)
			mono.android.TypeManager.Activate ("Nielsen.PhotoPicker.CategoriesSelectorDialog+CategoriesListAdapter, PhotoPickerSDK.Android", "Nielsen.PhotoPicker.ItemsListAdapter`1<T>, PhotoPickerSDK.Android", this, new java.lang.Object[] { p0 });
	}

	/**
	 * Null until the first monodroidAddReference call.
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
