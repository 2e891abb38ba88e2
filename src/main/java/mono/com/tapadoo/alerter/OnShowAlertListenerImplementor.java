/*
 * Bridges the alert library's show callback to managed code. Registration in the static block
 * binds the native method, the constructor creates the managed counterpart, and onShow calls
 * n_onShow.
 */
package mono.com.tapadoo.alerter;

public class OnShowAlertListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.tapadoo.alerter.OnShowAlertListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onShow:()V:GetOnShowHandler:Com.Tapadoo.Alerter.IOnShowAlertListenerInvoker, Xamarin.Bindings.Alerter\n" +
			"";
		mono.android.Runtime.register ("Com.Tapadoo.Alerter.IOnShowAlertListenerImplementor, Xamarin.Bindings.Alerter", OnShowAlertListenerImplementor.class, __md_methods);
	}


	public OnShowAlertListenerImplementor ()
	{
		super ();
		// The exact-class test keeps a subclass from activating this managed type for itself.
		if (getClass () == OnShowAlertListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Tapadoo.Alerter.IOnShowAlertListenerImplementor, Xamarin.Bindings.Alerter", "", this, new java.lang.Object[] {  });
	}


	public void onShow ()
	{
		n_onShow ();
	}

	private native void n_onShow ();

	/**
	 * Holds strong references to the objects added here so they stay reachable as long as this
	 * object does; built lazily, emptied by monodroidClearReferences.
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
