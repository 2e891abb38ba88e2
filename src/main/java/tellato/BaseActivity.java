/*
 * Abstract Activity whose lifecycle and input callbacks are all forwarded to native methods backed
 * by a managed class through mono.android. The static block registers the class and the listed
 * methods, the constructor activates the managed peer, and refList keeps Java objects reachable
 * for that peer.
 */
package tellato;

public abstract class BaseActivity
	extends android.app.Activity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_attachBaseContext:(Landroid/content/Context;)V:GetAttachBaseContext_Landroid_content_Context_Handler\n" +
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_setContentView:(I)V:GetSetContentView_IHandler\n" +
			"n_onResume:()V:GetOnResumeHandler\n" +
			"n_onPause:()V:GetOnPauseHandler\n" +
			"n_finish:()V:GetFinishHandler\n" +
			"n_onDestroy:()V:GetOnDestroyHandler\n" +
			"n_onMenuItemSelected:(ILandroid/view/MenuItem;)Z:GetOnMenuItemSelected_ILandroid_view_MenuItem_Handler\n" +
			"n_onUserInteraction:()V:GetOnUserInteractionHandler\n" +
			"";
		mono.android.Runtime.register ("Nielsen.PhotoPicker.BaseActivity, PhotoPickerSDK.Android", BaseActivity.class, __md_methods);
	}


	public BaseActivity ()
	{
		super ();
		// Activation runs only when this exact class is instantiated; for a subclass the check is
		// false and nothing is activated here.
		if (getClass () == BaseActivity.class)
			mono.android.TypeManager.Activate ("Nielsen.PhotoPicker.BaseActivity, PhotoPickerSDK.Android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Each override calls only its native counterpart; none calls the Activity superclass method
	 * from Java.
	 */
	public void attachBaseContext (android.content.Context p0)
	{
		n_attachBaseContext (p0);
	}

	private native void n_attachBaseContext (android.content.Context p0);


	public void onCreate (android.os.Bundle p0)
	{
		n_onCreate (p0);
	}

	private native void n_onCreate (android.os.Bundle p0);


	public void setContentView (int p0)
	{
		n_setContentView (p0);
	}

	private native void n_setContentView (int p0);


	public void onResume ()
	{
		n_onResume ();
	}

	private native void n_onResume ();


	public void onPause ()
	{
		n_onPause ();
	}

	private native void n_onPause ();


	public void finish ()
	{
		n_finish ();
	}

	private native void n_finish ();


	public void onDestroy ()
	{
		n_onDestroy ();
	}

	private native void n_onDestroy ();


	public boolean onMenuItemSelected (int p0, android.view.MenuItem p1)
	{
		return n_onMenuItemSelected (p0, p1);
	}

	private native boolean n_onMenuItemSelected (int p0, android.view.MenuItem p1);


	public void onUserInteraction ()
	{
		n_onUserInteraction ();
	}

	private native void n_onUserInteraction ();

	/**
	 * References kept for the managed side; the list is created on first add, and clearing keeps
	 * the empty list.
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
