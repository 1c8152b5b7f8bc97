/*
 * RecyclerView holder that only fixes the item view's type through a generic parameter.
 */
package tormelio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GenericViewHolder<V extends View> extends RecyclerView.ViewHolder {
    public GenericViewHolder(V itemView) {
        super(itemView);
    }
}
