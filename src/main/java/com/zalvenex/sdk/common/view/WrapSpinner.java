/*
 * Drives the drop-down list of a Spinner from the screen's own code: the screen opens and closes
 * it (show, dismiss), sizes it (setHeight), styles it (setListSelector, setDivider) and hears when
 * it closes (setOnDismissListener). The list shows the drop-down rows of the spinner's adapter,
 * and a pick selects that row in the spinner, which then tells its OnItemSelectedListener.
 */
package com.zalvenex.sdk.common.view;

import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

public class WrapSpinner {
    private final Spinner spinner;
    private final ListPopupWindow popup;
    /**
     * Kept so a divider set before or after show also applies to the list of a later show.
     */
    private Drawable divider;

    public WrapSpinner(Spinner spinner) {
        this.spinner = spinner;
        popup = new ListPopupWindow(spinner.getContext());
        popup.setAnchorView(spinner);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Lays the spinner out on the new row at once; the spinner then hands that row's
                // view to its OnItemSelectedListener from its message queue.
                WrapSpinner.this.spinner.setSelection(position, false);
                popup.dismiss();
            }
        });
    }

    public void setListSelector(Drawable selector) {
        popup.setListSelector(selector);
    }

    /**
     * Height of the list in pixels.
     */
    public void setHeight(int height) {
        popup.setHeight(height);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popup.setOnDismissListener(listener);
    }

    /**
     * Opens the list under the spinner with the spinner's current adapter and its current
     * selection checked. Nothing happens while the spinner has no adapter.
     */
    public void show() {
        SpinnerAdapter adapter = spinner.getAdapter();
        if (adapter == null) {
            return;
        }
        popup.setAdapter(new DropDownAdapter(adapter));
        if (spinner.getWidth() > 0) {
            popup.setWidth(spinner.getWidth());
        }
        popup.show();
        ListView list = popup.getListView();
        if (list != null) {
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            int selected = spinner.getSelectedItemPosition();
            if (selected != AdapterView.INVALID_POSITION) {
                list.setItemChecked(selected, true);
                list.setSelection(selected);
            }
        }
        applyDivider();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
        applyDivider();
    }

    private void applyDivider() {
        ListView list = popup.getListView();
        if (list != null && divider != null) {
            list.setDivider(divider);
        }
    }

    /**
     * Shows a SpinnerAdapter's drop-down rows as a ListAdapter.
     */
    private static class DropDownAdapter implements ListAdapter {
        private final SpinnerAdapter adapter;

        DropDownAdapter(SpinnerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return adapter.getDropDownView(position, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }
    }
}
