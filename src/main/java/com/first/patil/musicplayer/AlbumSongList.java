/*
 * Shows the tracks handed in through the starting Intent, with a header holding the title, the
 * cover art and a track count, plus a banner ad. onCreate reads the pageTitle string and the
 * SongList extra, fetches the art of the first song's album through ImageLoader, and binds the
 * list with SongsAdapter. Tapping a row opens MusicPlayerActivity with the whole list and the
 * tapped position. The header colours and status-bar offset come from static values in
 * MainActivity, which must be set before this screen is created.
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

public class AlbumSongList extends ListActivity implements Serializable {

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

        // The top padding equals MainActivity.statusbarheight, shifting the back button row down
        // by the status bar's height.
        back_button_layout.setPadding(0, MainActivity.statusbarheight, 0, 0);
        imageLoader = new ImageLoader(this);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The starting Intent must carry pageTitle, since toString is called on it directly and a
        // missing extra is null.
        Title = getIntent().getStringExtra("pageTitle");
        pageTitle.setText(Title.toString());
        // SongList is read as a Serializable extra and must hold at least one song, because its
        // first entry supplies the album id for the header art.
        final ArrayList<SongDetails> songsList = (ArrayList<SongDetails>) getIntent().getSerializableExtra("SongList");
        // The art content URI is the albumart base followed by the album id, so an album id of 12
        // gives .../albumart/12.
        String AlbumPath = "content://media/external/audio/albumart/" +songsList.get(0).getAlbumId();
        imageLoader.DisplayImage(AlbumPath,album_art);
        mListView = getListView();
        String num_tracks_value = String.valueOf(songsList.size());
        // The singular is used only for exactly one song: 1 gives "1 track", 7 gives "7 tracks".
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
                // If a MusicPlayerActivity is already in this task, the activities above it are
                // closed before it receives the new list and index.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        });
    }

    /**
     * Follows the same steps as AlbumGridAdapter.getBitMapFromPath: it returns a 100 dp square of
     * the file's embedded picture, or of ic_album_image if the file cannot be read or its picture
     * cannot be decoded.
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
        Bitmap bitmap2 ;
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
            if (bitmap2 != null) {
                bitmap3 = Bitmap.createScaledBitmap(bitmap2, (int) ht_px, (int)wt_px, true);
            }
        }
        return bitmap3;
    }

}
