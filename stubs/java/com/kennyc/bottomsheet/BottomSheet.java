// Stand-in for kennyc BottomSheet 2.4 (not served here), written from the app's callers.
package com.kennyc.bottomsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lists the visible items of a menu resource in the design library's BottomSheetDialog (so the
 * style must be a BottomSheetDialog theme). A tap on an item calls onSheetItemSelected, then
 * dismisses the sheet. The stand-in does not tell dismiss events apart: onSheetDismissed gets 0.
 */
public class BottomSheet extends BottomSheetDialog {

    private BottomSheet(Context context, int style, int menuRes, final BottomSheetListener listener) {
        super(context, style);
        MenuBuilder menu = new MenuBuilder(context);
        new MenuInflater(context).inflate(menuRes, menu);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            // Rows use the platform's plain list layout with the icon on the left, not the
            // library's own item layout or grid.
            TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, list, false);
            row.setText(item.getTitle());
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setEnabled(item.isEnabled());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The object argument is always null in this stub; the library passes
                        // whatever was given to its builder's setObject.
                        listener.onSheetItemSelected(BottomSheet.this, item, null);
                    }
                    dismiss();
                }
            });
            list.addView(row);
        }
        setContentView(list);
        if (listener != null) {
            setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    listener.onSheetShown(BottomSheet.this, null);
                }
            });
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onSheetDismissed(BottomSheet.this, null, 0);
                }
            });
        }
    }

    public static class Builder {

        private final Context context;
        private final int style;
        private int menuRes;
        private BottomSheetListener listener;

        public Builder(Context context, int style) {
            this.context = context;
            this.style = style;
        }

        public Builder setSheet(int sheetItems) {
            menuRes = sheetItems;
            return this;
        }

        public Builder setListener(BottomSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet show() {
            BottomSheet sheet = new BottomSheet(context, style, menuRes, listener);
            sheet.show();
            return sheet;
        }
    }
}
