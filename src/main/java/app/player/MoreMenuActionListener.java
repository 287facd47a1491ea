/*
 * Forwards the player's more-menu download click to the activity's view model, which starts the
 * download.
 */
package app.player;

import ai.lanromex.openbot.view.activities.ExoPlayerActivity;
import ai.lanromex.openbot.view.customviews.PlayerMoreMenuView;

public final class MoreMenuActionListener implements PlayerMoreMenuView.PlayerMoreMenuClickListener {

    /**
     * Held only to reach the view model on each click.
     */
    public final ExoPlayerActivity activity;

    public MoreMenuActionListener(ExoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadClick() {
        this.activity.getViewModel().startDownload();
    }
}
