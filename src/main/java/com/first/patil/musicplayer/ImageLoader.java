package com.first.patil.musicplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Shows the picture at a content URI, such as an album's art in the media store, or the default
 * album image where there is none.
 */
public class ImageLoader {
    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(String uri, ImageView imageView) {
        Bitmap bitmap = null;
        try {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // no picture for this URI
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.ic_album_image);
        }
    }
}
