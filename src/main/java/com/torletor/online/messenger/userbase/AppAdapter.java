/*
 * Base RecyclerView adapter that owns the list of app entries and the row layout id. It inflates
 * every row from that layout into a plain AppViewHolder; subclasses implement onBindViewHolder and
 * look up the row's views by id through getView. The list is held by reference, so getItemCount
 * follows later changes to it.
 */
package com.torletor.online.messenger.userbase;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torletor.online.messenger.baseutils.TelephoneAppBean;

import java.util.List;

/**
 * Rows of apps, each inflated from the given layout. Subclasses bind the row's views.
 */
public abstract class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TelephoneAppBean> apps;
    private int layoutId;

    public AppAdapter(List<TelephoneAppBean> apps, int layoutId) {
        this.apps = apps;
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public AppViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Searches the row's view tree on every call; nothing is cached.
         */
        public View getView(int id) {
            return itemView.findViewById(id);
        }
    }
}
