/*
 * On each touch of VipFragment's scroll view, posts the result of AttachUtil.isScrollViewAttach
 * for that view to the default EventBus.
 */
package com.garletor.fragment;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements android.view.View.OnTouchListener {
    final VipFragment fragment;

    ScrollTouchListener(VipFragment vipfragment)
    {
        fragment = vipfragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        de.greenrobot.event.EventBus.getDefault().post(dragtoplayout.AttachUtil.isScrollViewAttach(fragment.scrollView));
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls.
        return false;
    }
}
