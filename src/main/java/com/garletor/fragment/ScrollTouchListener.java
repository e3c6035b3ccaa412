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
        a.a.a.c.a().e(dragtoplayout.a_2.a(fragment.scrollView));
        // Returning false leaves the touch to the ScrollView itself, so it still scrolls.
        return false;
    }
}
