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
 * Lists plain names, one row per entry of mArtist; each row shows only the name text.
 */
public class AlbumAdapter extends ArrayAdapter<String> {
    Context mContext;

    protected List<String> mArtist;

    public AlbumAdapter(Context context, List<String> artists) {
        super(context, R.layout.song_item, artists);

        mContext = context;
        mArtist = artists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are recycled: a view is inflated only when none is handed back, and its holder is
        // kept in the tag so later binds skip the lookups.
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

        String artist = mArtist.get(position);

        holder.nameLabel.setText(artist);


        return convertView;
    }



    private static class ViewHolder {
        TextView nameLabel;
        ImageView mImage;

    }
}
