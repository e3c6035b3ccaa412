// Stands in for the DragTopLayout library (dragtoplayout.DragTopLayout): a layout whose top view
// is shown or hidden by dragging the content view below it. Its attributes are
// R.styleable.DragTopLayout* (res/values/attrs.xml).
package dragtoplayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.garletor.fulibao.R;

/**
 * The first child (or dtlTopView) is the top view, the second (or dtlDragContentView) the content.
 * The content sits below the top view when open and at dtlCollapseOffset when collapsed; dragging
 * it moves both, and letting go settles on the nearer state.
 */
public class DragTopLayout extends FrameLayout {

	private final int topViewId;
	private final int contentViewId;
	private final int collapseOffset;
	private final int touchSlop;
	private boolean overDrag;
	private boolean open;
	/** Touch mode: the content is at its own top, so a drag may move the layout. */
	private boolean shouldIntercept = true;
	private View topView;
	private View contentView;
	/** Where the content view's top is, or -1 before the first layout. */
	private int contentTop = -1;
	private float lastY;
	private boolean dragging;

	public DragTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragTopLayoutAttrs);
		collapseOffset = a.getDimensionPixelSize(R.styleable.DragTopLayout_dtlCollapseOffset, 0);
		overDrag = a.getBoolean(R.styleable.DragTopLayout_dtlOverDrag, true);
		open = a.getBoolean(R.styleable.DragTopLayout_dtlOpen, true);
		topViewId = a.getResourceId(R.styleable.DragTopLayout_dtlTopView, View.NO_ID);
		contentViewId = a.getResourceId(R.styleable.DragTopLayout_dtlDragContentView, View.NO_ID);
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		topView = topViewId != View.NO_ID ? findViewById(topViewId) : getChildAt(0);
		contentView = contentViewId != View.NO_ID ? findViewById(contentViewId) : getChildAt(1);
	}

	/** Sets the touch mode: whether the content is at its top, so that a drag moves the layout. */
	public void setTouchMode(boolean shouldIntercept) {
		this.shouldIntercept = shouldIntercept;
	}

	/** Sets whether the content may be dragged further down than the top view's height. */
	public void setOverDrag(boolean overDrag) {
		this.overDrag = overDrag;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (contentView == null) return;
		int height = getMeasuredHeight() - collapseOffset;
		contentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (topView == null || contentView == null) return;
		if (contentTop < 0 || !dragging) contentTop = open ? topView.getHeight() : collapseOffset;
		place();
	}

	private void place() {
		int topHeight = topView.getHeight();
		topView.offsetTopAndBottom(Math.min(contentTop, topHeight) - topHeight - topView.getTop());
		contentView.offsetTopAndBottom(contentTop - contentView.getTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (topView == null || contentView == null || !shouldIntercept) return false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
			return false;
		}
		if (ev.getAction() != MotionEvent.ACTION_MOVE) return false;
		float dy = ev.getY() - lastY;
		boolean up = dy < -touchSlop && contentTop > collapseOffset;
		boolean down = dy > touchSlop && (contentTop < topView.getHeight() || overDrag);
		if (up || down) {
			dragging = true;
			lastY = ev.getY();
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (topView == null || contentView == null) return false;
		int topHeight = topView.getHeight();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int max = overDrag ? getHeight() - collapseOffset : topHeight;
			contentTop = Math.max(collapseOffset, Math.min(max, contentTop + (int) (ev.getY() - lastY)));
			lastY = ev.getY();
			dragging = true;
			place();
			return true;
		default:
			dragging = false;
			open = contentTop > (topHeight + collapseOffset) / 2;
			// Snaps at once to the chosen state; the library slides the content there with an
			// animation.
			contentTop = open ? topHeight : collapseOffset;
			place();
			return true;
		}
	}
}
