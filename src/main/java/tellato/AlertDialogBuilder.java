/*
 * Java peer of a managed AlertDialog.Builder type on the mono.android runtime: construction
 * activates the managed object, and create() is handed to native code that builds the dialog.
 */
package tellato;

public class AlertDialogBuilder
	extends android.app.AlertDialog.Builder
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-ended entry gives a native method name, its JNI signature and the managed
		// handler getter that register binds.
		__md_methods = 
			"n_create:()Landroid/app/AlertDialog;:GetCreateHandler\n" +
			"";
		mono.android.Runtime.register ("Nielsen.PhotoPicker.AlertDialogBuilder, PhotoPickerSDK.Android", AlertDialogBuilder.class, __md_methods);
	}


	public AlertDialogBuilder (android.content.Context p0)
	{
		super (p0);
		if (getClass () == AlertDialogBuilder.class)
			mono.android.TypeManager.Activate ("Nielsen.PhotoPicker.AlertDialogBuilder, PhotoPickerSDK.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { p0 });
	}


	public android.app.AlertDialog create ()
	{
		return n_create ();
	}

	private native android.app.AlertDialog n_create ();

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
