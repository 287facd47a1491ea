/*
 * Inflates the quick menu layout, whose root must be a LinearLayout, as the only child of this
 * FrameLayout and wraps it in a binding during construction.
 */
package ai.lanromex.openbot.view.customviews

import databinding.QuickMenuBinding
import ai.lanromex.openbot.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * QuickMenuView is a custom view that shows a quick menu.
 *
 * @param context, attrs, defStyleAttr
 */
class QuickMenuView : FrameLayout {

    var binding: QuickMenuBinding? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    fun initView() {
        val root = LayoutInflater.from(context).inflate(R.layout.view_quick_menu, this, false)
        addView(root)
        if (root == null) {
            throw NullPointerException("rootView")
        }
        val layout = root as LinearLayout
        // One view fills both binding slots; a layout root that is not a LinearLayout fails at the
        // cast above with a ClassCastException.
        binding = QuickMenuBinding(layout, layout)
    }
}
