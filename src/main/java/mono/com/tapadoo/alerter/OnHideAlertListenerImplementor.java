/*
 * Bridges the alert library's hide callback to managed code. The static block registers the class
 * and its native method table, the constructor activates the managed peer, and onHide forwards to
 * n_onHide.
 */
package mono.com.tapadoo.alerter;

public class OnHideAlertListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.tapadoo.alerter.OnHideAlertListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onHide:()V:GetOnHideHandler:Com.Tapadoo.Alerter.IOnHideAlertListenerInvoker, Xamarin.Bindings.Alerter\n" +
			"";
		mono.android.Runtime.register ("Com.Tapadoo.Alerter.IOnHideAlertListenerImplementor, Xamarin.Bindings.Alerter", OnHideAlertListenerImplementor.class, __md_methods);
	}


	public OnHideAlertListenerImplementor ()
	{
		super ();
		// Only an exact instance activates the managed type named here; a subclass instance skips
		// this call.
		if (getClass () == OnHideAlertListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Tapadoo.Alerter.IOnHideAlertListenerImplementor, Xamarin.Bindings.Alerter", "", this, new java.lang.Object[] {  });
	}


	public void onHide ()
	{
		n_onHide ();
	}

	private native void n_onHide ();

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is made on first add, so clearing before then does nothing.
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
