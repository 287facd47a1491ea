/*
 * Robolectric tests that bind chat views directly: bot messages, grouped message bubbles, tabular
 * values, a drop-down adapter with its listener, form buttons and the photo overlay. One
 * AppCompatActivity per test instance supplies the context. listener records every speaker click
 * in clicks, so a test can check which item reached it and how many times.
 */
package app.tabular

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.chat.*
import ai.lanromex.openbot.model.pojos.internal.chat.IMessagesItem.IMessagesStyle
import ai.lanromex.openbot.model.pojos.internal.common.IViewImageData
import ai.lanromex.openbot.model.pojos.internal.history.IFormButtonItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormTextItem
import ai.lanromex.openbot.view.customviews.BotChatBubbleActionButtonView
import ai.lanromex.openbot.view.customviews.HorizontalDividerView
import ai.lanromex.openbot.view.customviews.ShowPhotoOverlayView
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import chat.MessageActions.MessageClickListener
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import java.util.Date

/**
 * The chat screen's controls, bound as the chat screen binds them. Native graphics, so a
 * drawn button shows its colour.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatControlsTest {

    /**
     * setup brings the activity to resumed, so the setContentView calls in later tests attach
     * views to a live window.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val clicks = mutableListOf<Any>()
    /**
     * Both callbacks record their argument, so clicks shows which bind wired up the speaker.
     */
    private val listener = object : MessageClickListener {
        override fun onSpeakerClick(item: IMessageItem) { clicks += item }
        override fun onSpeakerClicked(item: IMessagesItem) { clicks += item }
    }

    /**
     * assertEquals relies on PorterDuffColorFilter equality, which compares colour and mode.
     */
    private fun speakerTint(color: Int) = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)

    @Test
    fun botMessageBindsHtmlOrPlainTextTimeAndSpeaker() {
        val view = BotMessageView(activity)
        val b = view.binding!!
        // The HTML must render without its tags: <b>Hi</b> plus the link text gives Hi there.
        val html = IMessageItem("<b>Hi</b> <a href=\"https://example.org\">there</a>", true, Date(), false, true)
        view.bindMessage(html, Color.BLUE, Color.WHITE, listener)
        assertEquals("Hi there", b.tvMessage.text.toString())
        // A link makes the text use LinkMovementMethod, so the link can be tapped.
        assertTrue(b.tvMessage.movementMethod is LinkMovementMethod)
        assertEquals(Color.WHITE, b.tvMessage.currentTextColor)
        assertEquals(Color.BLUE, b.rlMessageContainer.cardBackgroundColor.defaultColor)
        assertEquals(VISIBLE, b.tvTime.visibility)
        assertEquals(VISIBLE, b.ibSpeaker.visibility)
        // Here the speaker is tinted with the green colour resource rather than the text colour.
        assertEquals(speakerTint(activity.getColor(R.color.green)), b.ibSpeaker.colorFilter)
        b.ibSpeaker.performClick()
        assertEquals(listOf(html), clicks)

        // The same view is rebound with other flags: literal text with no movement method, and
        // time and speaker hidden, so binding must reset all three.
        view.bindMessage(IMessageItem("a <b>", false, Date(), true, false), Color.BLUE, Color.WHITE, null)
        assertEquals("a <b>", b.tvMessage.text.toString())
        assertNull(b.tvMessage.movementMethod)
        assertEquals(GONE, b.tvTime.visibility)
        assertEquals(GONE, b.ibSpeaker.visibility)

        // A null item still tints the speaker with the text colour, but its click adds nothing, so
        // clicks stays at 1.
        view.bindMessage(null, Color.BLUE, Color.WHITE, listener)
        assertEquals(speakerTint(Color.WHITE), b.ibSpeaker.colorFilter)
        b.ibSpeaker.performClick()
        assertEquals(1, clicks.size)
    }

    @Test
    fun messagesBubbleListsRowsWithSubmitForFormAndSpeakerForMessages() {
        val view = MessagesItemView(activity)
        val b = view.binding!!
        val form = IMessagesItem(listOf("<i>one</i>", IFormTextItem("Name", "Ann")), true, IMessagesStyle.FORM, Date(), false, false)
        // Binding twice must replace the rows rather than append them, leaving 4.
        repeat(2) { view.bind(form, Color.WHITE, Color.BLACK, listener) {} }
        val rows = b.llMessagesContainer
        // Two entries become 4 rows: text, separator and form field, then the submit button added
        // for the FORM style.
        assertEquals(4, rows.childCount)
        assertEquals("one", (rows.getChildAt(0) as MessageTextView).binding!!.messageText.text.toString())
        assertTrue(rows.getChildAt(1) is MessageSeparatorView)
        assertEquals("Ann", (rows.getChildAt(2) as FormTextView).binding!!.etValue.text.toString())
        assertEquals(activity.getString(R.string.submit), (rows.getChildAt(3) as BotChatBubbleActionButtonView).text)
        // The FORM style hides the speaker.
        assertEquals(GONE, b.ibSpeaker.visibility)
        assertEquals(VISIBLE, b.tvTime.visibility)

        val messages = IMessagesItem(listOf("a", "b"), false, IMessagesStyle.MESSAGES, Date(), false, false)
        view.bind(messages, Color.WHITE, Color.BLACK, listener) {}
        // The MESSAGES style gives a, separator, b, which is 3 rows with no submit button.
        assertEquals(3, rows.childCount)
        assertTrue(rows.getChildAt(2) is MessageTextView)
        assertEquals(VISIBLE, b.ibSpeaker.visibility)
        // The speaker click reports the messages item.
        b.ibSpeaker.performClick()
        assertEquals(listOf(messages), clicks)
    }

    @Test
    fun tabularValueShowsBoldRowsDividersAndMapOnlyWithBothCoordinates() {
        val view = TabularValueView(activity)
        val b = view.binding!!
        fun bind(item: ITabularValueItem) =
            view.bindValues(b.ll, b.value, b.tvValues, b.mapView, b.divider, b.ivTime, item, Color.RED, Color.WHITE)
        // linkedMapOf keeps insertion order, so Age comes first. Three entries give 5 rows, with a
        // divider between each pair.
        bind(ITabularValueItem(1.0, 2.0, linkedMapOf("Age" to "42", "City" to "Rome", "Zip" to "1"), Date()))
        val rows = b.tvValues
        assertEquals(5, rows.childCount)
        val text = (rows.getChildAt(0) as TabularValueItemView).binding!!.tvValue.text as Spanned
        assertEquals("Age: 42", text.toString())
        // Only the key and its colon are bold: Age: carries the span and 42 does not.
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        assertEquals("Age:", text.substring(text.getSpanStart(bold), text.getSpanEnd(bold)))
        assertTrue(rows.getChildAt(1) is HorizontalDividerView)
        assertTrue(rows.getChildAt(4) is TabularValueItemView)
        // With both coordinates present, the map and the divider are shown.
        assertEquals(VISIBLE, b.mapView.visibility)
        assertEquals(VISIBLE, b.divider.visibility)
        assertEquals(VISIBLE, b.ivTime.visibility)

        // A null coordinate hides the map and the divider. One entry gives 1 row with no divider,
        // and the old rows are cleared.
        bind(ITabularValueItem(1.0, null, mapOf("Age" to "42"), Date()))
        assertEquals(1, rows.childCount)
        assertEquals(GONE, b.mapView.visibility)
        assertEquals(GONE, b.divider.visibility)
    }

    @Test
    fun dropDownGreysTheFirstEntryAndAPickTagsTheViewAndCallsTheListener() {
        val view = TabularSpinnerView(activity)
        val entries = mutableListOf(ITabularDropDownItem("Pick one"), ITabularDropDownItem("A"), ITabularDropDownItem("B"))
        val adapter = TabularDropDownAdapter(entries, view, activity, android.R.layout.simple_spinner_dropdown_item)
        val parent = FrameLayout(activity)
        // Position 0 is disabled and grey; the other positions are enabled and black.
        assertFalse(adapter.isEnabled(0))
        assertTrue(adapter.isEnabled(1))
        assertEquals(Color.GRAY, (adapter.getDropDownView(0, null, parent) as TextView).currentTextColor)
        assertEquals(Color.BLACK, (adapter.getDropDownView(2, null, parent) as TextView).currentTextColor)

        val child = ITabularInfoChildItem(0, entries)
        val parentItem = ITabularInfoItem()
        var clicked: View? = null
        val spinner = view.binding!!.spinner
        spinner.adapter = adapter
        // The listener receives the view, the child and the parent item, and hands the picked view
        // to the lambda.
        spinner.onItemSelectedListener = TabularDropDownListener(view, child, parentItem) { clicked = it }
        // Attaching the view lets the selection listener fire once the looper idles.
        activity.setContentView(view)
        spinner.setSelection(2)
        shadowOf(Looper.getMainLooper()).idle()
        // The pick is stored on the child item as position 2.
        assertEquals(2, child.selectedPosition)
        val picked = clicked!!
        // The picked view carries the entry as its plain tag, with the parent and the child under
        // keyed tags.
        assertSame(entries[2], picked.tag)
        assertSame(parentItem, picked.getTag(R.id.tabular_item))
        assertSame(child, picked.getTag(R.id.tabular_item_child))
    }

    @Test
    fun formButtonBindsLabelTagsColourAndSubmittedOrLoadingStates() {
        val view = FormButtonView(activity)
        val b = view.binding!!
        val form = IChatFormItem()
        val item = IFormButtonItem("Send", true, false, false)
        view.bind(item, form, Color.GREEN) {}
        assertEquals("Send", b.button.text.toString())
        assertSame(item, b.button.tag)
        assertSame(form, b.button.getTag(R.id.tag_form_item))
        // The button is laid out and drawn into a 200 by 60 bitmap; the pixel at (10, 30) lies in
        // its background, which must be the given colour.
        val shot = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888)
        b.button.layout(0, 0, 200, 60)
        b.button.draw(Canvas(shot))
        assertEquals(Color.GREEN, shot.getPixel(10, 30))
        assertTrue(b.button.isEnabled)
        assertEquals(VISIBLE, b.button.visibility)
        assertEquals(GONE, b.progressBar.visibility)

        // The other flag values make the button disabled at 0.6 alpha and hidden, with the
        // progress bar showing.
        view.bind(IFormButtonItem("Send", true, true, true), form, Color.GREEN) {}
        assertFalse(b.button.isEnabled)
        assertEquals(0.6f, b.button.alpha)
        assertEquals(GONE, b.button.visibility)
        assertEquals(VISIBLE, b.progressBar.visibility)
    }

    @Test
    fun photoOverlayShowsAUrlOrABitmapAndCloseHidesIt() {
        val view = ShowPhotoOverlayView(activity)
        val photo = view.binding!!.ivPhoto
        activity.setContentView(view)
        // Starts hidden, so setData must be what shows the overlay.
        view.visibility = GONE
        // Right after setData with a URL, the image view shows the loader background colour.
        view.setData(IViewImageData("http://localhost:1/none.png"))
        assertEquals(VISIBLE, view.visibility)
        assertEquals(activity.getColor(R.color.image_loader_bg), (photo.drawable as ColorDrawable).color)

        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        view.setData(IViewImageData(bitmap))
        // The bitmap reaches the image view asynchronously, so it is polled for up to 5 seconds.
        val deadline = System.currentTimeMillis() + 5_000
        while (photo.drawable !is BitmapDrawable && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(photo.drawable is BitmapDrawable)
        // The close button hides the overlay.
        view.binding!!.ibClose.performClick()
        assertEquals(GONE, view.visibility)
    }
}
