/*
 * Binds WidgetItem rows into a list where each row is either a category header or a widget entry
 * with a title, an icon and an installed or uninstalled state image. Tapping the state image
 * passes the row's Widget to the WidgetListener, to remove it if the item reports installed and to
 * install it otherwise. Icons load through ImageLoader with memory and disk caching, showing
 * share_default while loading, on failure and for empty URIs.
 */
package com.bravimex.hub.phone.page.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.ImageLoader;
import com.bravimex.hub.phone.R;
import com.bravimex.hub.shellapp.model.Widget;

public class WidgetListAdapter extends ArrayAdapter<WidgetItem> {

    private WidgetListener mListener;
    /**
     * Kept as a builder and built into options on each bind, so every row shares one
     * configuration.
     */
    private DisplayImageOptions.Builder mOptions;

    public WidgetListAdapter(Context context, WidgetListener listener) {
        super(context, 0);
        mListener = listener;
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).showImageOnFail(R.drawable.share_default)
                .showImageOnLoading(R.drawable.share_default)
                .showImageForEmptyUri(R.drawable.share_default);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.sa_widget_widget_list_item,
                    null);
            holder.category = (TextView) view.findViewById(R.id.sa_widget_categroy_title);
            holder.widget = view.findViewById(R.id.sa_widget);
            holder.title = (TextView) view.findViewById(R.id.sa_widget_title);
            holder.icon = (ImageView) view.findViewById(R.id.sa_widget_icon);
            holder.state = (ImageView) view.findViewById(R.id.sa_widget_state);
            // The tag lets a recycled convertView skip the findViewById lookups.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final WidgetItem bean = getItem(position);
        // A recycled view may have shown the other kind of row, so each branch sets the visibility
        // of both the header and the widget part.
        if (bean.isCategroy()) {
            holder.category.setVisibility(View.VISIBLE);
            holder.widget.setVisibility(View.GONE);
            holder.category.setText(bean.getName());
        } else {
            holder.widget.setVisibility(View.VISIBLE);
            holder.category.setVisibility(View.GONE);
            holder.title.setText(bean.getName());
            holder.state.setImageResource(bean.isInstalled() ? R.drawable.sa_widget_installed
                    : R.drawable.sa_widget_uninstalled);
            ImageLoader.getInstance().displayImage(bean.getIcon(), holder.icon, mOptions.build());
            // A new listener is set on every bind so a recycled view acts on its current item;
            // isInstalled() is read at tap time, not when the row was bound.
            holder.state.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (bean.isInstalled()) {
                        mListener.removeWidget(bean.getWidget());
                    } else {
                        mListener.installWidget(bean.getWidget());
                    }
                }
            });
        }

        return view;
    }

    static class ViewHolder {
        TextView category;
        View widget;
        TextView title;
        ImageView icon;
        ImageView state;
    }

    public interface WidgetListener {
        void installWidget(Widget widget);

        void removeWidget(Widget widget);
    }

    /**
     * Finds the item that holds the given widget instance.
     */
    public WidgetItem findItemByWidget(Widget widget) {
        // Compares with widget.equals and returns the first equal row; a null argument or no match
        // gives null, and rows whose getWidget() is null compare unequal.
        if (widget == null) {
            return null;
        }
        WidgetItem item;
        for (int i = 0; i < getCount(); i++) {
            item = getItem(i);
            if (widget.equals(item.getWidget())) {
                return item;
            }
        }
        return null;
    }
}
