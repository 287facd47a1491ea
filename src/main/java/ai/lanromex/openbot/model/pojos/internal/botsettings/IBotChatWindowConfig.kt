package ai.lanromex.openbot.model.pojos.internal.botsettings

import android.os.Parcel
import android.os.Parcelable

/**
 * Chat window settings of a bot, passed to the chat screen as an intent extra.
 */
data class IBotChatWindowConfig(
    val botThemColor: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(botThemColor)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<IBotChatWindowConfig> {
        override fun createFromParcel(parcel: Parcel) = IBotChatWindowConfig(parcel)

        override fun newArray(size: Int) = arrayOfNulls<IBotChatWindowConfig>(size)
    }
}
