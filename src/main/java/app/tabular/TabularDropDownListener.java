/*
 * Reacts to a spinner selection in a tabular chat item: records the chosen position on the child
 * item, recolours the row through the owning spinner view, tags the selected view with the chosen
 * drop-down entry plus parent and child items, then hands the view to a shared click listener.
 */
package app.tabular;

import ai.lanromex.openbot.R;
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularDropDownItem;
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoChildItem;
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoItem;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class TabularDropDownListener implements AdapterView.OnItemSelectedListener {

    public final ITabularInfoChildItem childItem;
    public final ITabularInfoItem parentItem;
    public final View.OnClickListener clickListener;
    public final TabularSpinnerView owner;

    public TabularDropDownListener(
            TabularSpinnerView owner,
            ITabularInfoChildItem childItem,
            ITabularInfoItem parentItem,
            View.OnClickListener clickListener
    ) {
        this.owner = owner;
        this.childItem = childItem;
        this.parentItem = parentItem;
        this.clickListener = clickListener;
    }

    public void onItemSelected(@Nullable AdapterView<?> adapterView, @Nullable View view, int position, long id) {
        this.owner.setItemTextColor(position, view);
        this.childItem.setSelectedPosition(position);
        List<ITabularDropDownItem> selected = this.childItem.getItems();
        // A null item list leaves the default tag null; otherwise position indexes the list
        // directly.
        ITabularDropDownItem selectedItem = selected == null ? null : selected.get(position);
        if (view != null) view.setTag(selectedItem);
        if (view != null) view.setTag(R.id.tabular_item, this.parentItem);
        if (view != null) view.setTag(R.id.tabular_item_child, this.childItem);
        // Runs after the tags are set so the listener sees them; with a null view it still runs,
        // receiving null.
        this.clickListener.onClick(view);
    }

    public void onNothingSelected(@Nullable AdapterView<?> adapterView) {
        // Intentionally empty — interface contract requires overriding both callbacks.
    }
}
