/*
 * Shows a list of songs with a header of title, cover art and track count, plus a banner ad, using
 * the same layout as the album screen. onCreate takes pageTitle and a parcelable SongList from the
 * Intent, shows the art of the first song's album through ImageLoader, and binds SongsAdapter.
 * Tapping a row opens MusicPlayerActivity with the whole list and the tapped position. The header
 * colours and status-bar padding are static values from MainActivity.
 */
package com.first.patil.musicplayer;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.Serializable;
import java.util.ArrayList;

public class GnericSongList extends ListActivity implements Serializable {

    String Title;
    private TextView pageTitle;
    private ImageView album_art;
    private TextView num_tracks;
    private ImageButton back_button;
    private ListView mListView;
    private LinearLayout title_layout;
    private LinearLayout name_title;
    private LinearLayout back_button_layout;

    public ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses activity_album_song_list, so the views found below have the same ids as on the
        // album screen.
        setContentView(R.layout.activity_album_song_list);
        pageTitle = (TextView) findViewById(R.id.song_title);
        album_art = (ImageView) findViewById(R.id.album_art);
        num_tracks = (TextView) findViewById(R.id.num_tracks);
        back_button = (ImageButton) findViewById(R.id.back_button);

        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        name_title = (LinearLayout) findViewById(R.id.name_title);
        back_button_layout = (LinearLayout) findViewById(R.id.back_button_layout);
        title_layout.setBackgroundColor(MainActivity.new_color);
        name_title.setBackgroundColor(MainActivity.new_color);
        back_button_layout.setBackgroundColor(MainActivity.new_color);

        // The back button row is padded down by the status bar height.
        back_button_layout.setPadding(0, MainActivity.statusbarheight, 0, 0);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Title = getIntent().getStringExtra("pageTitle");
        // pageTitle must be in the Intent, because toString is called on it directly.
        pageTitle.setText(Title.toString());
        imageLoader = new ImageLoader(this);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // SongList is read as a parcelable list, matching how ArtistAdapter's play action puts it.
        // It must be non-empty because the first song's album id is used next.
        final ArrayList<SongDetails> songsList = getIntent().getParcelableArrayListExtra("SongList");
        mListView = getListView();
        // The art URI is the albumart base plus the album id, so album id 5 gives .../albumart/5;
        // ImageLoader fills album_art from it.
        String AlbumPath = "content://media/external/audio/albumart/" +songsList.get(0).getAlbumId();
        imageLoader.DisplayImage(AlbumPath,album_art);
        String num_tracks_value = String.valueOf(songsList.size());
        // One song reads "1 track"; any other count takes the plural.
        if(songsList.size() == 1){
            num_tracks_value = num_tracks_value +" track";
        }
        else{
            num_tracks_value = num_tracks_value +" tracks";
        }
        num_tracks.setText(num_tracks_value);
        SongsAdapter adapter = new SongsAdapter(this, songsList);
        setListAdapter(adapter);

        /**
         * On selecting single song player will be launched
         * */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {


                int songIndex = position;
                Intent in = new Intent(getApplicationContext(),
                        MusicPlayerActivity.class);
//             Sending songIndex to PlayerActivity
                in.putExtra("SongList", songsList);
                in.putExtra("songIndex", songIndex);
                // With CLEAR_TOP, an existing player in this task has the activities above it
                // closed before it handles the new list and index.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        });
    }


    /**
     * Returns a 100 dp square bitmap of the file's embedded picture, or of ic_album_image when
     * there is none or it fails to decode; at density 1.5 that is 150 by 150 pixels.
     */
    public Bitmap getBitMapFromPath(String filePath){
        Bitmap bmp;
        bmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_album_image);
        float ht_px;
        float wt_px;
        ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        wt_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        Bitmap bitmap3 = Bitmap.createScaledBitmap(bmp, (int) ht_px, (int)wt_px, true);
        byte[] rawArt;
        Bitmap bitmap2;
        BitmapFactory.Options bfo=new BitmapFactory.Options();
        MediaMetadataRetriever mMediaMetaData = new MediaMetadataRetriever();
        // setDataSource sits outside the try, so an exception from opening the path reaches the
        // caller; only a failure in release is caught.
        mMediaMetaData.setDataSource(filePath);

        rawArt = mMediaMetaData.getEmbeddedPicture();
        try {
            mMediaMetaData.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(rawArt != null){
            bitmap2 = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, bfo);
            if (bitmap2 != null) {
                bitmap3 = Bitmap.createScaledBitmap(bitmap2, (int) ht_px, (int)wt_px, true);
            }
        }
        return bitmap3;
    }

}
