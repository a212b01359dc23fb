/*
 * Shows the shared song list held in MainActivity.mSongDetails in a multi-choice scrolling list,
 * opens the player activity for a tapped song, and sends chosen songs to a play queue by
 * broadcast. onResume registers two status receivers and builds or refreshes the adapter; onPause
 * unregisters them and saves the list's scroll state, which onViewCreated restores when the view
 * is rebuilt. List positions index straight into the shared song list, so every lookup by position
 * depends on the adapter showing that list in the same order. Scrolling up or down hides or shows
 * the action bar and shifts the tab layout to match.
 */
package com.first.patil.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class SongsFragmentNew extends Fragment implements ObservableScrollViewCallbacks {

    public static final String SONGS_FRAGMENT_ADD_QUEUE = "songs_fragment_add_queue";
    public static final String SONGS_FRAGMENT_PAUSE = "songs_fragment_pause";
    /**
     * Created lazily by retrieveSongs over the shared song list, so it is null until the first
     * onResume.
     */
    SongsAdapter adapter;
    LinearLayout song_list_view;
    boolean btnOptionPressed = false;
    boolean isPlaying = false;
    boolean mBroadcastIsRegistered = false;
    boolean prevPressed = false;
    boolean nextPressed = false;
    boolean multiSelect = false;
    boolean addToPlayListQueue = false;
    /**
     * Scroll and selection state captured in onPause and reapplied in onViewCreated when the
     * fragment's view is recreated.
     */
    Parcelable state;
    EditText inputSearch;
    Intent toService;
    /**
     * One intent is reused for every queue broadcast, so each send overwrites the previous
     * "next_song_list" extra rather than adding to it.
     */
    Intent addToQueue;
    /**
     * Sent as the "pause" extra by broadcastChange.
     */
    int pause_value;
    /**
     * Position from the last context-menu pick, read by addSongToQueue.
     */
    int selected_position;
    ObservableListView lv;

    private RelativeLayout fragment_song_layout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_songs_new, container, false);

        toService = new Intent(SONGS_FRAGMENT_PAUSE);
        addToQueue = new Intent(SONGS_FRAGMENT_ADD_QUEUE);

        lv = (ObservableListView) rootView.findViewById(R.id.list);
        lv.setScrollViewCallbacks(this);
        song_list_view = (LinearLayout) rootView.findViewById(R.id.song_list_view);
        getActivity().setTitle("Songs");
        getActivity().setTitleColor(Color.WHITE);
        final AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Once an ad arrives, the list container gets bottom padding equal to the ad's
                // height so the last rows can scroll clear of it; until then no space is reserved.
                song_list_view.setPadding(0, 0, 0, mAdView.getHeight());
            }
        });
        return rootView;
    }


    private void clearSelection() {

        // Unchecks every checked row; runs after a restore or refresh so selections from an
        // earlier visit do not carry over.
        for (int i = 0; i < lv.getCount(); i++) {

            if (lv.isItemChecked(i)) {
                lv.setItemChecked(i, false);
            }
        }
    }

    private void sendToPlayer(boolean addToQueueSongs) {


        // Gathers checked rows in list order; position i maps to index i of the shared song list.
        ArrayList<SongDetails> sendSelected = new ArrayList<SongDetails>();
        for (int i = 0; i < lv.getCount(); i++) {
            if (lv.isItemChecked(i)) {
                sendSelected.add(MainActivity.mSongDetails.get(i));
            }
        }

        // With nothing checked, the message depends on whether multi-select mode is on.
        if (sendSelected.size() == 0) {
            if (!multiSelect)
                Toast.makeText(getActivity(), "Please Enable Multi Select Mode", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(getActivity(), "Please Select Songs to be Played", Toast.LENGTH_LONG).show();
        } else if (!addToQueueSongs) {
            // Plays only the selected songs, starting at the first; with CLEAR_TOP, if the player
            // activity is already in the task, the activities above it are cleared instead of
            // stacking a new copy.
            Intent in = new Intent(getActivity().getApplicationContext(), MusicPlayerActivity.class);
            in.putExtra("SongList", sendSelected);
            in.putExtra("songIndex", 0);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
        } else {
            // Queue mode hands the selection to whatever receiver listens for the add-to-queue
            // action instead of opening the player.
            addToQueue.putExtra("next_song_list", sendSelected);
            getActivity().sendBroadcast(addToQueue);
        }
    }

    private void broadcastChange() {
        // Packs the current pause value and the prev/next flags into the reused pause intent and
        // broadcasts it.
        toService.putExtra("pause", pause_value);
        toService.putExtra("prev", prevPressed);
        toService.putExtra("next", nextPressed);
        getActivity().sendBroadcast(toService);
    }

    /**
     * Forwards play-state broadcasts on the "songs_fragment" action to updateUI.
     */
    private BroadcastReceiver mediaStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent serviceIntent) {
            updateUI(serviceIntent);
        }
    };

    private BroadcastReceiver mediaStatusAlbumArtReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent serviceIntent) {
            SongDetails updateFloatingPlayerOnSongChange = serviceIntent.getParcelableExtra("SongDetail");
        }
    };

    @Override
    public void onResume() {
        // Receivers are registered here and removed in onPause, so they only listen while the
        // fragment is in the foreground; the flag lets onPause skip unregistering when
        // registration never happened.
        getActivity().registerReceiver(mediaStatusReceiver, new IntentFilter("songs_fragment"));
        getActivity().registerReceiver(mediaStatusAlbumArtReceiver, new IntentFilter("songs_fragment_album_art"));
        mBroadcastIsRegistered = true;
        super.onResume();
        getActivity().setProgressBarIndeterminateVisibility(true);

        // Runs on each resume: the first call creates the adapter, later ones only clear
        // selections.
        retrieveSongs();

    }

    public void onPause() {
        // Any failure while unregistering is printed and shown as a toast instead of stopping the
        // pause.
        if (mBroadcastIsRegistered) {
            try {
                getActivity().unregisterReceiver(mediaStatusReceiver);
                getActivity().unregisterReceiver(mediaStatusAlbumArtReceiver);
                mBroadcastIsRegistered = false;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity().getApplicationContext(), e.getClass().getName() + " " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        // Saved here so that onViewCreated can put the list back at the same scroll position.
        state = lv.onSaveInstanceState();
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On first creation the adapter is still null here; retrieveSongs in onResume, which runs
        // afterwards, supplies it.
        lv.setAdapter(adapter);
        if (state != null) {
            lv.onRestoreInstanceState(state);
            clearSelection();
        }
    }

    private void retrieveSongs() {
        if (lv.getAdapter() == null) {
            adapter = new SongsAdapter(lv.getContext(), MainActivity.mSongDetails);
            lv.setAdapter(adapter);
        } else {
            clearSelection();
        }
        // Multiple-choice mode lets a tap toggle the check on a row, which sendToPlayer later
        // reads.
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside multi-select a tap opens the player with the whole shared list, starting
                // at the tapped song; tapping row 3, for example, starts at index 3 of
                // mSongDetails.
                if (!multiSelect) {

                    int songIndex = position;
                    Intent in = new Intent(getActivity().getApplicationContext(), MusicPlayerActivity.class);
                    in.putParcelableArrayListExtra("SongList", MainActivity.mSongDetails);
                    in.putExtra("songIndex", songIndex);
                    startActivity(in);

                } else {
                    if (lv.isItemChecked(position)) {
                        lv.setItemChecked(position, true);
                    } else {
                        lv.setItemChecked(position, false);
                    }
                }
            }
        });
        // Long-pressing a row then opens main_context_menu through onCreateContextMenu.
        registerForContextMenu(lv);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.main_context_menu, menu);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case R.id.delete_id:
                // Deletes from the shared list itself, so every later position shifts down by one;
                // notifying the adapter keeps the rows in step.
                MainActivity.mSongDetails.remove(info.position);
                adapter.notifyDataSetChanged();
                return true;
            case R.id.add_song_to_queue:
                // Stored before calling addSongToQueue, which reads it from the field.
                selected_position = info.position;
                addSongToQueue();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    private void addSongToQueue() {
        ArrayList<SongDetails> songsToQueue = new ArrayList<SongDetails>();
        // Sends a one-song list through the same broadcast used for multi-song queueing.
        SongDetails nextSongInQueue = MainActivity.mSongDetails.get(selected_position);
        songsToQueue.add(nextSongInQueue);
        addToQueue.putExtra("next_song_list", songsToQueue);
        getActivity().sendBroadcast(addToQueue);
    }

    private void updateUI(Intent serviceIntent) {

        // Pause code 1 means paused and 2 means playing; any other value, including the default 0
        // when the extra is absent, leaves isPlaying unchanged.
        int pause_play = serviceIntent.getIntExtra("pause", 0);
        if (pause_play == 1) {
            isPlaying = false;
        } else if (pause_play == 2) {
            isPlaying = true;
        }

        SongDetails songFromService = serviceIntent.getParcelableExtra("SongDetail");

        String songName = songFromService.getSong();
        String artistName = songFromService.getArtist();

    }

    /**
     * Returns a square thumbnail 60 dp on each side: the song's embedded cover art when it can be
     * read and decoded, otherwise the bundled ic_album_image. At density 2.0, for example, 60 dp
     * becomes 120 px, so either bitmap is scaled to 120 x 120.
     */
    public Bitmap getBitMapFromPath(String filePath) {
        Bitmap bmp;
        float ht_px, wt_px;
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_album_image);
        ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        wt_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, (int) ht_px, (int) wt_px, true);

        byte[] rawArt = null;
        Bitmap art = null;
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        MediaMetadataRetriever mMediaMetaData = new MediaMetadataRetriever();


        // A missing or unreadable file only prints the stack trace; rawArt stays null and the
        // default image is returned.
        try {
            mMediaMetaData.setDataSource(filePath);
            rawArt = mMediaMetaData.getEmbeddedPicture();
            mMediaMetaData.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rawArt != null) {
            art = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, bfo);
            // decodeByteArray returns null for bytes it cannot decode, which also falls back to
            // the default image.
            if (art != null) {
                scaledBitmap = Bitmap.createScaledBitmap(art, (int) ht_px, (int) wt_px, true);
            }
        }
        return scaledBitmap;
    }


    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {


        ActionBar ab = ((ActionBarActivity) getActivity()).getSupportActionBar();

        // Scrolling up hides the action bar and pads the tab layout down by the status bar height;
        // scrolling down reverses both. The isShowing checks keep repeated gestures in one
        // direction from re-running either change.
        if (scrollState == ScrollState.UP) {
            if (ab.isShowing()) {
                ab.hide();
                MainActivity.slidingTabLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (!ab.isShowing()) {
                ab.show();
                MainActivity.slidingTabLayout.setPadding(0, 0, 0, 0);

            }
        }

    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name; getIdentifier returns 0 when it is
        // not found, so the height falls back to 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
