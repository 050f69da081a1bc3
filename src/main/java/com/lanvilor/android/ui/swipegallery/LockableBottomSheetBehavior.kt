/*
 * Adds a lock switch to the Material bottom-sheet behavior. While locked, each touch and
 * nested-scroll callback it overrides returns false or skips the base call, so the sheet can't be
 * dragged or moved by a scrolling child. The base state setter is not overridden, so code can
 * still collapse or expand a locked sheet. setLocked can be called at any time and takes effect on
 * the next event.
 */
package com.lanvilor.android.ui.swipegallery

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The (Context, AttributeSet) constructor lets the behavior be created from layout XML as well as
 * in code.
 */
class LockableBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet) : BottomSheetBehavior<V>(context, attrs) {

    /**
     * Starts unlocked, so the sheet behaves like the base class until setLocked(true) is called.
     */
    private var locked = false

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // Returning false while locked leaves the gesture to the child views instead of starting a
        // sheet drag.
        return if (!locked) super.onInterceptTouchEvent(parent, child, event) else false
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        return if (!locked) super.onTouchEvent(parent, child, event) else false
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View) {
        if (!locked) super.onStopNestedScroll(coordinatorLayout, child, target)
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray) {
        if (!locked) super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed)
    }

    /**
     * Refusing the nested scroll here means the coordinator sends no further pre-scroll or stop
     * callbacks for that gesture to this behavior. Both the untyped and the typed overloads are
     * guarded because either set may be called.
     */
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int): Boolean {
        return if (!locked) super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes) else false
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (!locked) super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        return if (!locked) super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type) else false
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
        if (!locked) super.onStopNestedScroll(coordinatorLayout, child, target, type)
    }

    /**
     * False while locked means the sheet does not take the fling, so it stays with the scrolling
     * child.
     */
    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: V, target: View, velocityX: Float, velocityY: Float): Boolean {
        return if (!locked) super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY) else false
    }
}
