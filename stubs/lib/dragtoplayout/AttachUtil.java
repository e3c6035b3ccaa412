// Stands in for the DragTopLayout library's helper that the code calls dragtoplayout.a_2 (its
// AttachUtil): tells whether a scroll view sits at its top.
package dragtoplayout;

import android.widget.ScrollView;

public class a_2 {

	/** True while the scroll view is scrolled to its top, so the layout above may be dragged. */
	public static boolean a(ScrollView scrollView) {
		return scrollView != null && scrollView.getScrollY() <= 0;
	}
}
