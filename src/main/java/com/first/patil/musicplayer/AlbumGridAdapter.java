/*
 * Fills grid cells with a name and a square cover image, reading both from parallel lists at the
 * row position. For each bound cell, getView calls getBitMapFromPath on that position's file path.
 * That method pulls the picture embedded in the audio file and falls back to the ic_album_image
 * drawable when none can be read. The image is rebuilt from the file on every bind; nothing is
 * cached.
 */
package com.first.patil.musicplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Grid of names with cover art. mAlbums and mPath are read at the same position, so both lists
 * must hold at least as many entries as the adapter count.
 */
public class AlbumGridAdapter extends ArrayAdapter<String> {
    Context mContext;


    protected List<String> mAlbums;
    protected List<String> mPath;

    public AlbumGridAdapter(Context context, List<String> albums, List<String> path) {
        super(context, R.layout.song_item, albums);
        mContext = context;
        mAlbums = albums;
        mPath = path;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.album_item_grid, null);
            holder = new ViewHolder();
            holder.nameLabel = (TextView)convertView.findViewById(R.id.nameLabel);

            holder.mImage = (ImageView)convertView.findViewById(R.id.userImageView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        String album = mAlbums.get(position);
        String path = mPath.get(position);
        holder.nameLabel.setText(album);
        Bitmap bm = getBitMapFromPath(path);
        holder.mImage.setImageBitmap(bm);


        return convertView;
    }


    /**
     * Returns a bitmap 100 dp on each side; at a density of 2.0 that is 200 by 200 pixels. The
     * default drawable is scaled first, so there is always a result, and it is replaced only if
     * the embedded bytes decode to a bitmap.
     */
    public Bitmap getBitMapFromPath(String filePath){
        Bitmap bmp;
        bmp = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.ic_album_image);
        float ht_px;
        float wt_px;
        ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getContext().getResources().getDisplayMetrics());
        wt_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,getContext().getResources().getDisplayMetrics());
        Bitmap bitmap3 = Bitmap.createScaledBitmap(bmp, (int) ht_px, (int)wt_px, true);
        byte[] rawArt;
        Bitmap bitmap2;
        BitmapFactory.Options bfo=new BitmapFactory.Options();
        MediaMetadataRetriever mMediaMetaData = new MediaMetadataRetriever();
        try {
            mMediaMetaData.setDataSource(filePath);
            rawArt = mMediaMetaData.getEmbeddedPicture();
            mMediaMetaData.release();
        }
        catch(Exception e){
            e.printStackTrace();
            rawArt = null;
        }

        if(rawArt != null){
            bitmap2 = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, bfo);
            // decodeByteArray yields null for bytes it cannot parse; in that case the scaled
            // default stays.
            if (bitmap2 != null) {
                bitmap3 = Bitmap.createScaledBitmap(bitmap2, (int) ht_px, (int)wt_px, true);
            }
        }
        return bitmap3;
    }

    private static class ViewHolder {
        TextView nameLabel;
        ImageView mImage;

    }
}
