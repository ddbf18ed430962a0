// Stand-in: the 2.x list-adapter library's BaseViewHolder, which is not served (only 3.x and
// later, with another API, is). Written from this app's calls, with only the members it uses.
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    BaseQuickAdapter<?, ?> adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) itemView.findViewById(viewId);
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    /** Hidden views are GONE, so they take no room in the row. */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        // The library's setVisible hides with INVISIBLE, keeping the room, where this stub uses
        // GONE.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** A click on this child view goes to the adapter's OnItemChildClickListener. */
    public BaseViewHolder addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(v -> adapter.onItemChildClick(v, getAdapterPosition()));
        return this;
    }
}
