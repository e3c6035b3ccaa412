// Stands in for the DragTopLayout library's AttachUtil: tells whether a scroll view sits at its top.
package dragtoplayout;

import android.widget.ScrollView;

public class AttachUtil {

	/** True while the scroll view is scrolled to its top, so the layout above may be dragged. */
	public static boolean isScrollViewAttach(ScrollView scrollView) {
		return scrollView != null && scrollView.getScrollY() <= 0;
	}
}
