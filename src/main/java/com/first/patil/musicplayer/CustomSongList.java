/*
 * Lists the songs of one playlist given through the starting Intent, under a header with the
 * title, a track count and a banner ad. onCreate reads pageTitle and the SongList extra and binds
 * them with PlaylistSongsAdapter. On a row tap it starts MusicPlayerActivity with the full list
 * and the tapped position. Header colour and status-bar padding are read from static values in
 * MainActivity.
 */
package com.first.patil.musicplayer;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomSongList extends ListActivity implements Serializable {

    String Title;
    private TextView pageTitle;
    private TextView num_tracks;
    private ImageButton back_button;
    private ListView mListView;
    private LinearLayout title_layout;
    private LinearLayout name_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_song_list);
        pageTitle = (TextView) findViewById(R.id.song_title);
        num_tracks = (TextView) findViewById(R.id.num_tracks);
        back_button = (ImageButton) findViewById(R.id.back_button);

        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        name_title = (LinearLayout) findViewById(R.id.name_title);
        title_layout.setBackgroundColor(MainActivity.new_color);
        name_title.setBackgroundColor(MainActivity.new_color);
        // Here the padding goes on the title bar itself, shifting its content down by the status
        // bar height.
        title_layout.setPadding(0, MainActivity.statusbarheight, 0, 0);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Title = getIntent().getStringExtra("pageTitle");
        // pageTitle must be present in the Intent, as toString is called on it without a check.
        pageTitle.setText(Title.toString());

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Read as a Serializable extra. Nothing on this screen indexes into it, so an empty list
        // just shows no rows and "0 tracks".
        final ArrayList<SongDetails> songsList = (ArrayList<SongDetails>) getIntent().getSerializableExtra("SongList");
        mListView = getListView();
        String num_tracks_value = String.valueOf(songsList.size());
        if(songsList.size() == 1){
            num_tracks_value = num_tracks_value +" track";
        }
        else{
            num_tracks_value = num_tracks_value +" tracks";
        }
        num_tracks.setText(num_tracks_value);
        // The adapter also receives the page title alongside the songs.
        PlaylistSongsAdapter adapter = new PlaylistSongsAdapter(this, songsList, Title);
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
                // CLEAR_TOP closes any activities above an existing player in this task before it
                // takes the new list and index.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);

            }
        });
    }

}
