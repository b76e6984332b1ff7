package tsou;

import android.view.View;
import android.widget.TabHost;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's TabHost shadow keeps the tabs in its own list and adds their indicators to the host
 * view, but leaves clearAllTabs to the real TabHost, which it never set up; MainActivity rebuilds
 * its tabs with clearAllTabs.
 */
@Implements(TabHost.class)
public class ShadowClearableTabHost extends ShadowTabHost {
	@RealObject
	private TabHost mHost;

	@Implementation
	protected void clearAllTabs() {
		// The superclass keeps its specs in a private field, so the list is read by reflection.
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(this, "tabSpecs");
		for (TabHost.TabSpec spec : specs) {
			View indicator = ((ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
			// A tab set up without a view indicator added nothing to the host, so there is nothing
			// to remove.
			if (indicator != null)
				mHost.removeView(indicator);
		}
		// The list is emptied after the views, so the shadow's tabs and the host's children stay
		// in step.
		specs.clear();
	}
}
