/*
 * Full-screen photo overlay: construction inflates the layout, binds a close button and a
 * TouchImageView, and makes the close button hide the overlay. setData loads the image through
 * Glide and then makes the overlay visible, while hide sets it to GONE.
 */
package ai.lanromex.openbot.view.customviews

import databinding.ShowPhotoOverlayBinding
import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.common.IViewImageData
import ai.lanromex.openbot.model.utils.helpers.TouchImageView
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide

class ShowPhotoOverlayView : FrameLayout {
    /**
     * Set in initView only when both child views are found; otherwise initView throws, so it is
     * non-null after construction.
     */
    var binding: ShowPhotoOverlayBinding? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    fun setData(imageData: IViewImageData?) {
       // A String source is loaded as a URL with a placeholder colour, and a Bitmap is loaded as
       // is; a null imageData or any other source type loads nothing, yet the overlay is still
       // shown.
       binding?.ivPhoto?.let { ivPhoto ->
           (imageData?.imageSource as? String)?.let { imageUrl ->
               Glide.with(context)
                   .load(imageUrl)
                   .placeholder(ContextCompat.getDrawable(context, R.color.image_loader_bg))
                   .into(ivPhoto)
           }

           (imageData?.imageSource as? Bitmap)?.let { imageBitmap ->
               Glide.with(context)
                   .load(imageBitmap)
                   .into(ivPhoto)
           }
       }

        visibility = VISIBLE
    }

    fun initView(context: Context) {
        val root = LayoutInflater.from(context).inflate(R.layout.view_show_photo_overlay, this, false)
        addView(root)

        // Holds the id of the view being looked up, for the error message
        var id = R.id.ibClose
        val ibClose = ViewBindings.findChildViewById<ImageButton>(root, id)
        if (ibClose != null) {
            id = R.id.ivPhoto
            val ivPhoto = ViewBindings.findChildViewById<TouchImageView>(root, id)
            if (ivPhoto != null) {
                binding = ShowPhotoOverlayBinding(root as ConstraintLayout, ibClose, ivPhoto)
                ibClose.setOnClickListener { hide() }
                return
            }
        }
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }

    companion object {
        /**
         * Declared as an extension on this class inside its companion, so code in the class, such
         * as the close button's click listener, can call it on an instance.
         */
        fun ShowPhotoOverlayView.hide() {
            visibility = GONE
        }
    }
}
