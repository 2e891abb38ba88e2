/*
 * BroadcastReceiver whose onReceive is forwarded to a native method backed by a managed nested
 * receiver type, registered through mono.android.
 */
package tellato;

public class BaseActivity_EventBroadcastReceiver
	extends android.content.BroadcastReceiver
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onReceive:(Landroid/content/Context;Landroid/content/Intent;)V:GetOnReceive_Landroid_content_Context_Landroid_content_Intent_Handler\n" +
			"";
		mono.android.Runtime.register ("Nielsen.PhotoPicker.BaseActivity+EventBroadcastReceiver, PhotoPickerSDK.Android", BaseActivity_EventBroadcastReceiver.class, __md_methods);
	}


	public BaseActivity_EventBroadcastReceiver ()
	{
		super ();
		if (getClass () == BaseActivity_EventBroadcastReceiver.class)
			mono.android.TypeManager.Activate ("Nielsen.PhotoPicker.BaseActivity+EventBroadcastReceiver, PhotoPickerSDK.Android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The owning BaseActivity reaches only the managed activation; the Java superclass gets no
	 * arguments, and the signature string names the managed parameter type.
	 */
	public BaseActivity_EventBroadcastReceiver (tellato.BaseActivity p0)
	{
		super ();
		if (getClass () == BaseActivity_EventBroadcastReceiver.class)
			mono.android.TypeManager.Activate ("Nielsen.PhotoPicker.BaseActivity+EventBroadcastReceiver, PhotoPickerSDK.Android", "Nielsen.PhotoPicker.BaseActivity, PhotoPickerSDK.Android", this, new java.lang.Object[] { p0 });
	}


	/**
	 * The context and intent pass straight to native code with no Java-side handling.
	 */
	public void onReceive (android.content.Context p0, android.content.Intent p1)
	{
		n_onReceive (p0, p1);
	}

	private native void n_onReceive (android.content.Context p0, android.content.Intent p1);

	/**
	 * Holds objects the managed side keeps alive; null until the first add.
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
