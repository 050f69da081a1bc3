package com.lanvilor.android.ui.swipegallery

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Sheet behavior that can be frozen. While locked, every override below skips the superclass: the
 * Boolean ones return false and the Unit ones do nothing, so the sheet stays where it is.
 */
class LockableBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet) : BottomSheetBehavior<V>(context, attrs) {

    /**
     * Starts unlocked, so the sheet behaves like a plain BottomSheetBehavior until setLocked(true)
     * is called.
     */
    private var locked = false

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    override fun a(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // Returning false while locked leaves the event for the child views instead of claiming it
        // for the sheet.
        return if (!locked) super.a(parent, child, event) else false
    }

    override fun b(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        return if (!locked) super.b(parent, child, event) else false
    }

    override fun d(coordinatorLayout: CoordinatorLayout, child: V, target: View) {
        if (!locked) super.d(coordinatorLayout, child, target)
    }

    override fun a(coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray) {
        if (!locked) super.a(coordinatorLayout, child, target, dx, dy, consumed)
    }

    override fun b(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int): Boolean {
        return if (!locked) super.b(coordinatorLayout, child, directTargetChild, target, axes) else false
    }

    override fun a(coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (!locked) super.a(coordinatorLayout, child, target, dx, dy, consumed, type)
    }

    override fun b(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        return if (!locked) super.b(coordinatorLayout, child, directTargetChild, target, axes, type) else false
    }

    override fun a(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
        if (!locked) super.a(coordinatorLayout, child, target, type)
    }

    override fun a(coordinatorLayout: CoordinatorLayout, child: V, target: View, velocityX: Float, velocityY: Float): Boolean {
        return if (!locked) super.a(coordinatorLayout, child, target, velocityX, velocityY) else false
    }
}
