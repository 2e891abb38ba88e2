/*
 * Builds one instance of every peer class through each of its constructors. For each, it checks
 * the IGCUserPeer reference list kept in the private refList field: adding the context leaves
 * exactly that one entry, and clearing empties the list.
 */
package tellato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.reflect.Field;
import java.util.List;

import mono.android.IGCUserPeer;
import mono.com.tapadoo.alerter.OnHideAlertListenerImplementor;
import mono.com.tapadoo.alerter.OnShowAlertListenerImplementor;
import mono.org.apache.sanselan.common.mylzw.MyLZWCompressor_ListenerImplementor;
import mono.org.apache.sanselan.common.mylzw.MyLZWDecompressor_ListenerImplementor;
import mono.org.apache.sanselan.formats.tiff.TiffReader_ListenerImplementor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PeersTest {
	/** Stands in for the managed activity, which activates its own managed side. */
	static class ManagedActivity extends BaseActivity {
	}

	@Test
	public void everyPeerRegistersAndActivatesWithEachConstructor() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric builds an empty attribute set for the view constructors that take one.
		AttributeSet attrs = Robolectric.buildAttributeSet().build();
		BaseActivity activity = new ManagedActivity();

		IGCUserPeer[] peers = {
			activity,
			new AlertDialogBuilder(context),
			new BaseActivity_EventBroadcastReceiver(),
			new BaseActivity_EventBroadcastReceiver(activity),
			new CabinetView(context),
			new CabinetView(context, attrs),
			new CabinetView(context, attrs, 0),
			new CategoriesSelectorDialog_CategoriesListAdapter(),
			new CategoriesSelectorDialog_CategoriesListAdapter(context, 3),
			new CategoriesSelectorDialog_CategoriesListAdapter(new ItemsListAdapter_1()),
			new OnHideAlertListenerImplementor(),
			new OnShowAlertListenerImplementor(),
			new MyLZWCompressor_ListenerImplementor(),
			new MyLZWDecompressor_ListenerImplementor(),
			new TiffReader_ListenerImplementor(),
		};

		for (IGCUserPeer peer : peers) {
			// The activity is a subclass, so its field is looked up on BaseActivity, where refList
			// is declared.
			Class<?> type = peer instanceof BaseActivity ? BaseActivity.class : peer.getClass();
			Field field = type.getDeclaredField("refList");
			field.setAccessible(true);
			// Clearing first means the list is checked from empty, whatever construction left in
			// it.
			peer.monodroidClearReferences();
			peer.monodroidAddReference(context);
			// List equality compares elements, so this needs exactly one entry, the context.
			assertEquals(List.of(context), field.get(peer));
			peer.monodroidClearReferences();
			assertTrue(((List<?>) field.get(peer)).isEmpty());
		}
	}
}
