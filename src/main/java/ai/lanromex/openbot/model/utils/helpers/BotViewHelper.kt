/*
 * Connects an embedded bot view and its welcome panel to two activity-scoped view models,
 * OpenBotViewModel for bot data and VideoPlayerViewModel for video playback. At construction it
 * registers two activity-result launchers, adds the player view model as a lifecycle observer,
 * subscribes to the view models' LiveData and wires the bot view's click handlers. Data flows one
 * way: the view models publish loading, image, error, size and welcome items, and the observers
 * render them into the container. The chat and full-screen player activities return state through
 * the launchers, which write it back into the view models. Callers then call init(botId, extras)
 * to start loading.
 */
package ai.lanromex.openbot.model.utils.helpers

import ai.lanromex.openbot.model.pojos.internal.botsettings.IBotChatWindowConfig
import ai.lanromex.openbot.model.pojos.internal.engagement.IWelcomeDataItem
import ai.lanromex.openbot.view.activities.BotChatActivity
import ai.lanromex.openbot.view.activities.ExoPlayerActivity
import ai.lanromex.openbot.view.activities.PermissionAwareActivity
import ai.lanromex.openbot.view.customviews.BotContainerView
import ai.lanromex.openbot.viewmodel.VideoPlayerViewModel
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import viewmodels.LoadBotDataTask
import viewmodels.OpenBotViewModel
import app.tabular.WelcomeImageItemView
import app.tabular.WelcomeTextItemView
import app.tabular.WelcomeVideoView

/**
 * Acts as the permission listener for its own storage request, and every view access is null-safe,
 * so a null container leaves the helper inert.
 */
class BotViewHelper(
    activity: FragmentActivity,
    botViewContainerView: BotContainerView?
): PermissionAwareActivity.PermissionResultListener {

    /**
     * RESULT_SESSION_UPDATE_REQUESTED is matched against the chat activity's result code, and
     * REQUEST_READ_EXTERNAL_STORAGE_PERMISSION tags the storage request so its response can be
     * told apart.
     */
    companion object {
        const val RESULT_SESSION_UPDATE_REQUESTED = 999
        const val RESULT_BOT_CONFIG_UPDATED = 1000
        const val REQUEST_READ_EXTERNAL_STORAGE_PERMISSION = 1001
    }

    //region used to hold reference dependencies

    private val openBotViewModel by lazy {
        // Scoped to the activity, so this is the same instance any other code using this activity
        // gets, and it survives configuration changes.
        ViewModelProvider(activity)[OpenBotViewModel::class.java]
    }
    private val playerViewModel by lazy {
        ViewModelProvider(activity)[VideoPlayerViewModel::class.java]
    }

    private val botViewContainerView: BotContainerView?
    //endregion

    //region installed result launchers
    private val chatResult =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
            // Posting the trigger's current value back into it re-notifies its observers without
            // changing the value.
            it?.let {
                openBotViewModel.refreshTrigger.postValue(openBotViewModel.refreshTrigger.value)
                // Adopts the chat window config sent back by the chat activity, so the next launch
                // starts from the updated config.
                it.data?.getParcelableExtra<IBotChatWindowConfig>("bot_chat_window_config")
                    ?.let{ config ->
                        openBotViewModel.botChatWindowConfig = config
                    }

                // Only this result code reloads the bot data, by launching LoadBotDataTask in the
                // view model's scope.
                if (it.resultCode == RESULT_SESSION_UPDATE_REQUESTED) {
                    openBotViewModel.viewModelScope.launch(block = LoadBotDataTask(openBotViewModel, null))
                }
            }
        }

    /**
     * Launchers must be registered before the activity reaches STARTED, which is why both are
     * created as fields during construction.
     */
    private val exoPlayerResult= activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {result: ActivityResult ->
        if (RESULT_OK == result.resultCode) {
            result.data?.let { safeData: Intent ->

                val videoUrl = safeData.getStringExtra("ExoPlayer_Video_Url")
                // Results without a URL are ignored; missing extras fall back to position 0,
                // paused and speed 1.0. These keys mirror the ones written in
                // onFullScreenRequested, so playback resumes inline where full screen left off.
                videoUrl?.let {
                    val currentPosition = safeData.getLongExtra("ExoPlayer_Current_Position_Subtitle",0L)
                    val playWhenReady = safeData.getBooleanExtra("ExoPlayer_Play_When_Ready_Subtitle",false)
                    val playbackSpeed = safeData.getFloatExtra("ExoPlayer_Playback_Speed", 1.0f)

                    playerViewModel.startPosition = currentPosition
                    playerViewModel.playWhenReady = playWhenReady
                    playerViewModel.videoUrl = it
                    playerViewModel.playbackSpeed = playbackSpeed
                }
            }
        }
    }
    //endregion

    init {
        this.botViewContainerView = botViewContainerView

        //observes the activity lifecycle.
        activity.lifecycle.addObserver(playerViewModel)

        setObservers(activity)
        setClickListeners(activity)
    }

    //region sets event listener to the view

    private  fun setClickListeners(activity: FragmentActivity){
        // A tap does nothing until a chat window config has been loaded.
        botViewContainerView?.botView?.setImageClickListener {
            openBotViewModel.botChatWindowConfig?.let {

                val intent = Intent(activity, BotChatActivity::class.java)
                intent.putExtra("bot_chat_window_config", it)

                val bundle = Bundle()
                // Every extra is copied as a string into the intent's bundle, so the chat activity
                // receives the same key-value hints passed to init. A null map adds nothing.
                openBotViewModel.extras?.keys?.let { keys ->
                    for (key in keys) {
                        bundle.putString(
                            key,
                            openBotViewModel.extras!![key]
                        )
                    }
                }
                intent.putExtras(bundle)
                chatResult.launch(intent)
            }
        }

        // Reports true only when there were welcome items to reveal; an empty or unset list
        // returns false.
        botViewContainerView?.botView?.setImageLongClickListener {
            openBotViewModel.welcomeDataItems.value?.let {
                if (it.isNotEmpty()) {
                    botViewContainerView.welcomeData?.visibility = View.VISIBLE
                    scrollWelcomeDataToEnd()
                    return@setImageLongClickListener true
                }
            }
            return@setImageLongClickListener false
        }

        // Retry reruns the same loadData used by init, with the id and extras already stored in
        // the view model.
        botViewContainerView?.botView?.setErrorRetryClickListener {
            openBotViewModel.loadData()
        }
    }
    //endregion

    //regions view observers
    private fun setObservers(activity: FragmentActivity){
        // Observers are tied to the activity's lifecycle, so they stop delivering when it is
        // destroyed.
        openBotViewModel.isLoading.observe(activity) {
            botViewContainerView?.botView?.setLoading(it)
        }
        openBotViewModel.botImage.observe(activity) {
            // A null image keeps the previous one on screen.
            if (it != null)
                botViewContainerView?.botView?.setImage(it)
        }
        openBotViewModel.errorState.observe(activity) {
            botViewContainerView?.botView?.setErrorView(it != null)
        }

        openBotViewModel.welcomeDataItems.observe(activity) {
            // The theme colour falls back to black when it is null or blank and when parsing
            // fails. For example, "#FF0000" gives red, while an unparseable string is caught and
            // gives black.
            val themeColor =
                try {
                    val botThemColor = openBotViewModel.botChatWindowConfig?.botThemColor
                    Color.parseColor(
                        if (botThemColor.isNullOrBlank()) "#000000"
                        else botThemColor
                    )
                } catch (ex: Exception) {
                    Color.parseColor( "#000000")
                }

            if (it != null && it.isNotEmpty()) {
                botViewContainerView?.welcomeData?.let { welcomeDataView ->
                    val videoListener = object : WelcomeVideoView.Listener{
                        // One listener is shared by every video item in this rendering.
                        override fun onVideoTapped(url: String?) {
                            playerViewModel.loadVideo(url)
                        }

                        override fun onFullScreenRequested() {

                            val videoUrl = playerViewModel.videoUrl
                            videoUrl?.let {
                                val currentPosition = playerViewModel.currentPosition()
                                // Full screen starts playing only if the inline player was
                                // playing. The inline player is then paused, so only the
                                // full-screen activity plays.
                                val isPlaying = playerViewModel.player?.isPlaying ?: false
                                val playbackSpeed = playerViewModel.playbackSpeed

                                val intent = Intent(activity, ExoPlayerActivity::class.java)
                                intent.putExtra("ExoPlayer_Current_Position_Subtitle", currentPosition)
                                intent.putExtra("ExoPlayer_Play_When_Ready_Subtitle", isPlaying)
                                intent.putExtra("ExoPlayer_Video_Url", it)
                                intent.putExtra("ExoPlayer_Playback_Speed", playbackSpeed)

                                playerViewModel.player?.pause()
                                exoPlayerResult.launch(intent)
                            }
                        }

                        override fun onMuteToggled() {
                            playerViewModel.toggleVolume()
                        }

                        override fun onSpeedChanged(speed: Float) {
                            playerViewModel.applyPlaybackSpeed(speed)
                        }

                        override fun onMoreMenuClicked() {
                            // Only a PermissionAwareActivity host can ask for storage access. The
                            // answer comes back through onPermissionResponse.
                            if(activity is PermissionAwareActivity)
                                activity.requestReadExternalStoragePermission(
                                    REQUEST_READ_EXTERNAL_STORAGE_PERMISSION,
                                    this@BotViewHelper
                                )
                        }
                    }

                    // rebuild the welcome items from scratch
                    welcomeDataView.visibility = View.VISIBLE
                    // Clearing the container first keeps a re-emitted list from duplicating items.
                    welcomeDataView.binding?.itemsContainer?.removeAllViews()
                    for (item in it) {
                        // Each item becomes a new child view in list order. Text items take the
                        // theme colour for both the text and the accent bar.
                        when (item.type) {
                            IWelcomeDataItem.IWelcomeDataType.IMAGE -> {
                                val imageItemView = WelcomeImageItemView(welcomeDataView.context)
                                imageItemView.setData(item.data)
                                welcomeDataView.binding?.itemsContainer?.addView(imageItemView)
                            }
                            IWelcomeDataItem.IWelcomeDataType.TEXT -> {
                                val textItemView = WelcomeTextItemView(welcomeDataView.context)
                                textItemView.binding?.messageText?.text = item.data
                                textItemView.binding?.messageText?.setTextColor(themeColor)
                                textItemView.binding?.accentView?.setBackgroundColor(themeColor)
                                welcomeDataView.binding?.itemsContainer?.addView(textItemView)
                            }
                            IWelcomeDataItem.IWelcomeDataType.VIDEO -> {
                                val videoView = WelcomeVideoView(welcomeDataView.context)
                                videoView.bind(item.data, videoListener)
                                welcomeDataView.binding?.itemsContainer?.addView(videoView)
                            }
                        }
                    }
                }
                // After each rebuild, the current player, mute state and speed (1.0 when unset)
                // are applied again to the panel.
                botViewContainerView?.welcomeData?.visibility = View.VISIBLE
                botViewContainerView?.welcomeData?.setPlayer(playerViewModel.player)
                botViewContainerView?.welcomeData?.setVolumeMuted(playerViewModel.muteLiveData.value)
                botViewContainerView?.welcomeData?.setPlaybackSpeed(playerViewModel.speedLiveData.value ?: 1.0f)

                scrollWelcomeDataToEnd()
            } else botViewContainerView?.welcomeData?.visibility = View.GONE
        }

        // A URL published by the bot data is loaded straight into the player.
        openBotViewModel.videoUrl.observe(activity) {
            playerViewModel.loadVideo(it)
        }

        // These three observers keep the panel in step with later player, mute and speed changes,
        // independent of welcome-list rebuilds.
        playerViewModel.playerLiveData.observe(activity) {
            botViewContainerView?.welcomeData?.setPlayer(it)
        }

        playerViewModel.muteLiveData.observe(activity) {
            botViewContainerView?.welcomeData?.setVolumeMuted(it)
        }

        playerViewModel.speedLiveData.observe(activity) {
            botViewContainerView?.welcomeData?.setPlaybackSpeed(it ?: 1.0f)
        }

        openBotViewModel.botDimensions.observe(activity) {
            botViewContainerView?.botView?.setBotDimensions(it)
        }
    }
    //endregion

    private fun scrollWelcomeDataToEnd() {
        // The scroll is posted so it runs after pending layout, when the newly added items have
        // their height and FOCUS_DOWN reaches the real bottom.
        botViewContainerView?.welcomeDataContainer?.post {
            botViewContainerView.welcomeDataContainer?.fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * Initializes the OpenBot ViewModel with the provided bot id and optional extras.
     * After initialization, this function triggers the process of loading data for the bot.
     *
     * @param botId The id of the bot to load.
     * @param extras An optional map used to pass any additional key-value pairs to the OpenBot ViewModel as hints for any customizations.
     */
    fun init(botId: String, extras: Map<String, String>? = null){
        // The bot id is stored as the view model's authToken before loading. Results arrive
        // through the observers registered at construction.
        with(openBotViewModel){
            this.authToken = botId
            this.extras = extras
            loadData()
        }
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        // Only re-scrolls the welcome panel to its end; newConfig is not read.
        scrollWelcomeDataToEnd()
    }

    override fun onPermissionResponse(requestCode: Int, readExternalStoragePermission: PermissionAwareActivity.PermissionState) {
        // Denied permission and other request codes do nothing.
        if (readExternalStoragePermission == PermissionAwareActivity.PermissionState.GRANTED
            && requestCode == REQUEST_READ_EXTERNAL_STORAGE_PERMISSION)
            // The video downloads only when storage access is granted for this helper's own request.
            playerViewModel.startDownload()
    }
}
