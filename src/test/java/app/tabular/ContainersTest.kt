/*
 * Runs under Robolectric so the FrameLayout containers can inflate their layouts from a real
 * activity context. The first test checks that each container holds exactly one child and that
 * this child is its binding's root. The second test checks how the live chat form's removal list
 * behaves: it stays null until the first add, and later adds and clears keep working on that same
 * list.
 */
package app.tabular

import ai.lanromex.openbot.model.pojos.internal.livechat.ILiveChatForm
import ai.lanromex.openbot.view.customviews.QuickMenuListView
import ai.lanromex.openbot.view.customviews.QuickMenuView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The containers that inflate and bind their layouts, and the live chat form's queue.
 */
@RunWith(RobolectricTestRunner::class)
class ContainersTest {

    @Test
    fun containersHoldTheirBoundLayouts() {
        // setup() takes the activity through its creation steps, so inflating with this context
        // works as it would in a running app.
        val context = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val faq = FaqConflictView(context)
        val autoComplete = FaqAutoCompleteItemView(context)
        // The text given to setData must show up unchanged in the bound text view.
        autoComplete.setData("How do I pay?")
        assertEquals("How do I pay?", autoComplete.binding!!.textView.text.toString())
        val bound: List<Pair<FrameLayout, ViewBinding?>> = listOf(
            faq to faq.binding,
            autoComplete to autoComplete.binding,
            FaqConflictChildView(context).let { it to it.binding },
            MultipleOptionsView(context).let { it to it.binding },
            QuickMenuView(context).let { it to it.binding },
            QuickMenuListView(context).let { it to it.binding },
            TabularValueItemView(context).let { it to it.binding },
        )
        for ((view, binding) in bound) {
            assertEquals(1, view.childCount)
            // assertSame checks object identity, so this fails if the container shows a copy of
            // the layout inflated apart from its binding.
            assertSame(view.getChildAt(0), binding!!.root)
        }
        val b = faq.binding!!
        // Each of the three bound views must sit directly under the root, not inside a nested
        // layout.
        for (field in listOf(b.llFaqs, b.tvConflictMessage, b.vTopStrip)) assertSame(b.root, field.parent)
    }

    @Test
    fun liveChatFormQueuesAndClearsItemsToRemove() {
        val form = ILiveChatForm(null, null, null, null, null, null, null, null, null, null)
        form.clearChatItemsToRemove()
        // Clearing before anything was added creates no list.
        assertNull(form.chatItemIdsToRemove)
        form.addChatItemsToRemove("a")
        // The reference is kept so the next steps can show that later calls reuse this same list.
        val queued = form.chatItemIdsToRemove!!
        form.addChatItemsToRemove("b")
        assertEquals(listOf("a", "b"), queued)
        form.clearChatItemsToRemove()
        // Clearing empties the existing list in place rather than replacing it.
        assertSame(queued, form.chatItemIdsToRemove)
        assertEquals(0, queued.size)
    }
}
