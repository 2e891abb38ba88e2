// Stand-in for the alert library's listener (no registry here serves that library).
package com.tapadoo.alerter;

public interface OnHideAlertListener {
	void onHide ();
}
