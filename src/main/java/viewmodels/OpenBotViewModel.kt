/*
 * Keeps the embedded bot's state as LiveData for views to observe, plus plain fields for the id,
 * extras and chat window config. loadData launches a LoadBotDataTask in viewModelScope, so a
 * running load is cancelled when the view model is cleared. Each call starts a separate load.
 */
package viewmodels

import ai.lanromex.openbot.model.pojos.internal.botsettings.IBotChatWindowConfig
import ai.lanromex.openbot.model.pojos.internal.engagement.IWelcomeDataItem
import android.app.Application
import android.util.Size
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Holds the bot loaded from the bot server: its avatar, chat window config, welcome items and
 * video. BotViewHelper sets the bot id and extras, then calls loadData.
 */
class OpenBotViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The id of the bot to load.
     */
    var authToken: String? = null
    /**
     * Extra key-value pairs. ExampleHostActivity sets user to guest here, and the tests find that
     * entry in the chat screen's intent.
     */
    var extras: Map<String, String>? = null
    /**
     * Set by each load before welcomeDataItems; a chat screen result can replace it until the next
     * load.
     */
    var botChatWindowConfig: IBotChatWindowConfig? = null

    /**
     * Re-posted when the chat screen returns, so observers refresh.
     */
    val refreshTrigger = MutableLiveData(Unit)
    val isLoading = MutableLiveData(false)
    /**
     * The error of the last load; null while none.
     */
    val errorState = MutableLiveData<Exception?>()
    val botImage = MutableLiveData<String?>()
    /**
     * Width and height of the avatar, in dp.
     */
    val botDimensions = MutableLiveData<Size>()
    val welcomeDataItems = MutableLiveData<List<IWelcomeDataItem>?>()
    val videoUrl = MutableLiveData<String?>()

    /**
     * botId is passed as null, so the task loads the bot named by authToken.
     */
    fun loadData() {
        viewModelScope.launch(block = LoadBotDataTask(this, null))
    }
}
