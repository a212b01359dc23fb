/*
 * Binds a list of strings to a list view, recycling row views through a holder kept in each row's
 * tag. getView inflates the album_list_item layout for its rows, so the song_item layout given to
 * the super constructor is not what rows show.
 */
package com.first.patil.musicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Lists plain names, one row per entry of mAlbums; each row shows only the name text.
 */
public class AlbumAdapter extends ArrayAdapter<String> {
    Context mContext;

    protected List<String> mAlbums;

    public AlbumAdapter(Context context, List<String> albums) {
        super(context, R.layout.song_item, albums);

        mContext = context;
        mAlbums = albums;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A fresh row is inflated only when no recycled view is offered; its children are looked
        // up once and cached in the tag, so later binds skip findViewById.
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.album_list_item, null);
            holder = new ViewHolder();
            holder.nameLabel = (TextView)convertView.findViewById(R.id.sender_label);
            holder.mImage = (ImageView)convertView.findViewById(R.id.messageIcon);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        String album = mAlbums.get(position);

        holder.nameLabel.setText(album);


        return convertView;
    }



    private static class ViewHolder {
        TextView nameLabel;
        ImageView mImage;

    }
}
