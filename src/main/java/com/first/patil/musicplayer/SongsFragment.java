/*
 * Lists the songs held in MainActivity.mSongDetails and drives a small playback bar through
 * broadcasts. Play, pause, next and previous go out under SONGS_FRAGMENT_PAUSE, and queued songs
 * go out under SONGS_FRAGMENT_ADD_QUEUE. Two receivers listen for "songs_fragment" and
 * "songs_fragment_album_art" to refresh the title, artist, play icon and album art; they are
 * registered in onResume and removed in onPause. Tapping a row opens MusicPlayerActivity with the
 * whole list. In multi-select mode the checked rows are played or queued instead. Scroll gestures
 * on the list hide or show the action bar.
 */
package com.first.patil.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.util.ArrayList;
import java.util.Locale;

public class SongsFragment extends Fragment implements ObservableScrollViewCallbacks {
    /**
     * Broadcast actions this fragment sends; the extras on them are built in broadcastChange,
     * sendToPlayer and addSongToQueue.
     */
    public static final String SONGS_FRAGMENT_PAUSE = "songs_fragment_pause";
    public static final String SONGS_FRAGMENT_ADD_QUEUE = "songs_fragment_add_queue";
    TextView songTitle;
    TextView artistName;
    ImageView album_art;
    ImageButton btnPlay, btnNext, btnPrev, btnOption, btnPlaySelected,
            btnMultiSelect, btnAddToPlayListQueue, btnActionSearch, btnMenu;
    EditText inputSearch;
    LinearLayout music_layout;
    SongsAdapter adapter;
    /**
     * True while the option row is expanded; each tap on btnOption flips it and shows or hides
     * that row's buttons.
     */
    boolean btnOptionPressed = false;
    /**
     * Mirrors the player state so the play button knows which way to toggle; both the button's own
     * clicks and updateUI change it.
     */
    boolean isPlaying = false;
    /**
     * Lets onPause unregister the two receivers only after onResume has registered them.
     */
    boolean mBroadcastIsRegistered = false;
    /**
     * This flag and nextPressed are true only while a single broadcastChange call runs, so one
     * skip is never repeated by a later broadcast.
     */
    boolean prevPressed = false;
    boolean nextPressed = false;
    boolean multiSelect = false;
    boolean addToPlayListQueue = false;

    /**
     * Pause state sent with every control broadcast: 1 means paused and 2 means playing. It stays
     * 0 until the play button is first pressed, and next or previous broadcasts carry that 0.
     */
    int pause_value;
    /**
     * Row chosen from the context menu; it is set just before addSongToQueue reads it.
     */
    int selected_position;
    /**
     * Both intents are built once in onCreateView and reused, so each send overwrites the extras
     * from the previous one.
     */
    Intent toService;
    Intent addToQueue;
    ObservableListView lv;
    /**
     * List scroll and check state, saved in onPause and restored in onViewCreated when the view is
     * rebuilt.
     */
    Parcelable state;
    private RelativeLayout fragment_song_layout;
    /**
     * Handles "songs_fragment" broadcasts by showing the playback bar and passing the intent to
     * updateUI.
     */
    private BroadcastReceiver mediaStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent serviceIntent) {
            music_layout.setVisibility(LinearLayout.VISIBLE);
            updateUI(serviceIntent);
        }
    };
    /**
     * Handles "songs_fragment_album_art" broadcasts by decoding the art from the file path in the
     * "SongDetail" extra.
     */
    private BroadcastReceiver mediaStatusAlbumArtReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent serviceIntent) {
            music_layout.setVisibility(LinearLayout.VISIBLE);
            album_art.setVisibility(View.VISIBLE);
            SongDetails songFromService = serviceIntent.getParcelableExtra("SongDetail");
            album_art.setImageBitmap(
                    getBitMapFromPath(songFromService.getPath())
            );

        }
    };

    /**
     * Inflates the layout, looks up the controls and attaches their click listeners. The list
     * adapter is not set here; retrieveSongs does that in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_songs, container, false);
        //Send message to pause the song when play button is pressed
        toService = new Intent(SONGS_FRAGMENT_PAUSE);
        addToQueue = new Intent(SONGS_FRAGMENT_ADD_QUEUE);
        btnPlay = (ImageButton) rootView.findViewById(R.id.btnPause);
        btnNext = (ImageButton) rootView.findViewById(R.id.btnNext);
        btnPrev = (ImageButton) rootView.findViewById(R.id.btnPrevious);
        inputSearch = (EditText) rootView.findViewById(R.id.searchView);
        btnOption = (ImageButton) rootView.findViewById(R.id.btnOptions);
        btnPlaySelected = (ImageButton) rootView.findViewById(R.id.btnPlaySelected);
        btnMultiSelect = (ImageButton) rootView.findViewById(R.id.btnMultiSelect);
        btnAddToPlayListQueue = (ImageButton) rootView.findViewById(R.id.btnAddToQueue);
        btnActionSearch = (ImageButton) rootView.findViewById(R.id.btnSearchEnable);
        music_layout = (LinearLayout) rootView.findViewById(R.id.music_layout);
        artistName = (TextView) rootView.findViewById(R.id.artist_name);
        album_art = (ImageView) rootView.findViewById(R.id.album_art);

        // Only onUpOrCancelMotionEvent acts on these callbacks; the other two are empty.
        lv = (ObservableListView) rootView.findViewById(R.id.list);
        lv.setScrollViewCallbacks(this);

        //Listening to play button click
        btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon shows the next action. When playing it shows pause, and pressing it
                // sends pause_value 1 to pause; when paused it sends 2 to resume.
                if (!isPlaying) {
                    btnPlay.setImageResource(R.drawable.ic_pause_black);
                    pause_value = 2;
                    broadcastChange();
                    isPlaying = true;
                } else {
                    btnPlay.setImageResource(R.drawable.ic_play_black);
                    pause_value = 1;
                    broadcastChange();
                    isPlaying = false;

                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is reset right after the send, so a later play or pause broadcast still
                // carries next=false.
                nextPressed = true;
                broadcastChange();
                nextPressed = false;
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevPressed = true;
                broadcastChange();
                prevPressed = false;

            }
        });

        btnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing hides every option button and the search box, leaves multi-select and
                // unchecks all rows. Expanding shows only the multi-select and search buttons.
                if (btnOptionPressed) {
                    btnOptionPressed = false;
                    btnOption.setImageResource(R.drawable.ic_option_show_black);
                    inputSearch.setVisibility(EditText.INVISIBLE);
                    btnMultiSelect.setVisibility(ImageButton.INVISIBLE);
                    btnPlaySelected.setVisibility(ImageButton.INVISIBLE);
                    btnAddToPlayListQueue.setVisibility(ImageButton.INVISIBLE);
                    btnActionSearch.setVisibility(ImageButton.INVISIBLE);
                    multiSelect = false;
                    clearSelection();


                } else {
                    btnOptionPressed = true;
                    btnOption.setImageResource(R.drawable.ic_option_hide_black);
                    btnMultiSelect.setVisibility(ImageButton.VISIBLE);
                    btnActionSearch.setVisibility(ImageButton.VISIBLE);
                }
            }
        });

        btnMultiSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering multi-select swaps the multi-select and search buttons for the
                // play-selected and add-to-queue buttons.
                if (!multiSelect) {
                    multiSelect = true;
                    btnPlaySelected.setVisibility(ImageButton.VISIBLE);
                    btnAddToPlayListQueue.setVisibility(ImageButton.VISIBLE);
                    btnMultiSelect.setVisibility(ImageButton.INVISIBLE);
                    btnActionSearch.setVisibility(ImageButton.INVISIBLE);
                } else {
                    multiSelect = false;
                    clearSelection();
                }
            }

        });

        btnPlaySelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                music_layout.setVisibility(LinearLayout.VISIBLE);
                // false starts playback of the checked songs; the add-to-queue button passes true
                // to broadcast them instead.
                sendToPlayer(false);
            }
        });

        btnAddToPlayListQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendToPlayer(true);
            }
        });

        // Search mode shows the text box and hides the other option buttons. The text watcher set
        // up in retrieveSongs does the filtering.
        btnActionSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputSearch.setVisibility(EditText.VISIBLE);
                btnActionSearch.setVisibility(ImageButton.INVISIBLE);
                btnMultiSelect.setVisibility(ImageButton.INVISIBLE);
                btnPlaySelected.setVisibility(ImageButton.INVISIBLE);
                btnAddToPlayListQueue.setVisibility(ImageButton.INVISIBLE);
            }
        });

        getActivity().setTitle("Songs");
        return rootView;

    }

    /**
     * Walks every row by position and unchecks the checked ones, so no selection carries over.
     */
    private void clearSelection() {
        for (int i = 0; i < lv.getCount(); i++) {
            if (lv.isItemChecked(i)) {
                lv.setItemChecked(i, false);
            }
        }
    }

    /**
     * Collects checked rows in list order. Each row position is used directly as an index into
     * MainActivity.mSongDetails, so rows must line up with that list.
     */
    private void sendToPlayer(boolean addToQueueSongs) {
        ArrayList<SongDetails> sendSelected = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            if (lv.isItemChecked(i)) {
                sendSelected.add(MainActivity.mSongDetails.get(i));
            }
        }

        // Nothing checked: the toast says whether multi-select must be turned on first or songs
        // must be picked.
        if (sendSelected.size() == 0) {
            if (!multiSelect) {
                Toast.makeText(getActivity(), "Please Enable Multi Select Mode", Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(getActivity(), "Please Select Songs to be Played", Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            // Example: with rows 2 and 5 checked, a two-song list is sent with songIndex 0, so
            // playback starts at row 2's song, whose art is shown here.
            if (!addToQueueSongs) {
                Intent in = new Intent(getActivity().getApplicationContext(),
                        MusicPlayerActivity.class);
                in.putExtra("SongList", sendSelected);
                in.putExtra("songIndex", 0);
                album_art.setImageBitmap(
                        getBitMapFromPath(sendSelected.get(0).getPath())
                );
                // If MusicPlayerActivity is already in the task, the activities above it are
                // cleared and it receives this intent.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            } else {
                // Uses the same "next_song_list" extra as addSongToQueue, so the receiver treats
                // one song and many songs alike.
                addToQueue.putExtra("next_song_list", sendSelected);
                getActivity().sendBroadcast(addToQueue);
            }
        }
    }

    /**
     * Always sends all three extras together, so the receiver sees the pause state and both skip
     * flags in one intent.
     */
    private void broadcastChange() {
        toService.putExtra("pause", pause_value);
        toService.putExtra("prev", prevPressed);
        toService.putExtra("next", nextPressed);
        getActivity().sendBroadcast(toService);
    }

    /**
     * Registers both receivers before super.onResume. It then finds the control buttons and song
     * title again in the activity's view tree, replacing the references set in onCreateView.
     * songTitle is assigned only here, which updateUI relies on.
     */
    @Override
    public void onResume() {

        getActivity().registerReceiver(mediaStatusReceiver,
                new IntentFilter("songs_fragment"));
        getActivity().registerReceiver(mediaStatusAlbumArtReceiver,
                new IntentFilter("songs_fragment_album_art"));

        mBroadcastIsRegistered = true;
        super.onResume();

        btnPlay = (ImageButton) getActivity().findViewById(R.id.btnPause);
        btnNext = (ImageButton) getActivity().findViewById(R.id.btnNext);
        btnPrev = (ImageButton) getActivity().findViewById(R.id.btnPrevious);
        songTitle = (TextView) getActivity().findViewById(R.id.song_title);

        getActivity().setProgressBarIndeterminateVisibility(true);
        // Builds the adapter on the first resume and reattaches the click, context-menu and search
        // listeners.
        retrieveSongs();

    }

    /**
     * An unregister failure is printed and shown as a toast instead of crashing. The list state is
     * saved in either case.
     */
    @Override
    public void onPause() {
        if (mBroadcastIsRegistered) {
            try {
                getActivity().unregisterReceiver(mediaStatusReceiver);
                getActivity().unregisterReceiver(mediaStatusAlbumArtReceiver);
                mBroadcastIsRegistered = false;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity().getApplicationContext(),
                        e.getClass().getName() + " " + e.getMessage(),
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
        //if the ListView has any saved state, save it
        state = lv.onSaveInstanceState();
        super.onPause();
    }

    /**
     * On first creation adapter is still null; retrieveSongs sets it later. When the view is
     * rebuilt, the existing adapter is reused, the scroll state is restored and checks are
     * cleared.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv.setAdapter(adapter);

        // second, if the ListView has a saved state, restore it
        if (state != null) {
            lv.onRestoreInstanceState(state);
            clearSelection();
        }

    }

    /**
     * Creates the adapter only once, from MainActivity.mSongDetails; on later resumes it only
     * clears the checks.
     */
    private void retrieveSongs() {


        if (lv.getAdapter() == null) {
            adapter = new SongsAdapter(lv.getContext(), MainActivity.mSongDetails);
            lv.setAdapter(adapter);
        } else {
            clearSelection();
        }

        // In this mode the ListView toggles a row's check on every tap before onItemClick runs,
        // even outside multi-select.
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        //Register ListItem click listener
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Single mode: opens the player with the full song list, starting at the tapped
                // position, and shows that song's art in the bar.
                if (!multiSelect) {
                    album_art.setImageBitmap(
                            getBitMapFromPath(MainActivity.mSongDetails.get(position).getPath())
                    );

                    final int songIndex = position;
                    music_layout.setVisibility(LinearLayout.VISIBLE);
                    Intent in = new Intent(getActivity().getApplicationContext(),
                            MusicPlayerActivity.class);
                    in.putParcelableArrayListExtra("SongList", MainActivity.mSongDetails);
                    in.putExtra("songIndex", songIndex);

                    startActivity(in);
                } else {
                    // The ListView has already toggled this row, so both branches keep the state
                    // it just set.
                    if (lv.isItemChecked(position)) {
                        lv.setItemChecked(position, true);
                    } else {
                        lv.setItemChecked(position, false);
                    }
                }
            }

        });

        // A long press on a row opens main_context_menu, handled in onContextItemSelected.
        registerForContextMenu(lv);

        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The query is lowercased with the default locale before SongsAdapter.filter runs
                // on each edit; clearing the box passes "".
                String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);

            }
        });

    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.main_context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the long-pressed row's position, used as an index into
        // MainActivity.mSongDetails.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.add_song_to_queue:
                selected_position = info.position;
                addSongToQueue();
                return true;
            case R.id.delete_id:
                // Deletion edits the shared MainActivity list and the adapter's search snapshot,
                // so no search brings the song back; nothing is sent to the player.
                adapter.arraylist.remove(MainActivity.mSongDetails.remove(info.position));
                adapter.notifyDataSetChanged();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Wraps the single selected song in a list and broadcasts it with the add-to-queue action.
     */
    private void addSongToQueue() {
        ArrayList<SongDetails> songsToQueue = new ArrayList<>();
        SongDetails nextSongInQueue = MainActivity.mSongDetails.get(selected_position);
        songsToQueue.add(nextSongInQueue);

        addToQueue.putExtra("next_song_list", songsToQueue);
        getActivity().sendBroadcast(addToQueue);
    }

    /**
     * A "pause" extra of 1 shows the play icon and 2 shows the pause icon. Any other value,
     * including the default 0 when the extra is absent, leaves the button as it is. Title and
     * artist come from the "SongDetail" parcelable.
     */
    private void updateUI(Intent serviceIntent) {
        int pause_play = serviceIntent.getIntExtra("pause", 0);
        artistName.setVisibility(LinearLayout.VISIBLE);
        album_art.setVisibility(View.VISIBLE);
        if (pause_play == 1) {
            btnPlay.setImageResource(R.drawable.ic_play_black);
            isPlaying = false;
        } else if (pause_play == 2) {
            btnPlay.setImageResource(R.drawable.ic_pause_black);
            isPlaying = true;
        }

        SongDetails songFromService = serviceIntent.getParcelableExtra("SongDetail");
        String SongTitle = songFromService.getSong();
        songTitle.setText(SongTitle);
        String artist = songFromService.getArtist();
        artistName.setText(artist);


    }

    /**
     * Starts with the placeholder image scaled to 60dp square, e.g. 120×120 px at density 2.0. It
     * replaces the placeholder only if the file has an embedded picture that decodes. A failing
     * data source or missing art leaves the placeholder.
     */
    public Bitmap getBitMapFromPath(String filePath) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_album_image);
        float ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        float wt_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, (int) ht_px, (int) wt_px, true);
        byte[] rawArt = null;
        Bitmap art;
        BitmapFactory.Options options = new BitmapFactory.Options();
        MediaMetadataRetriever mMediaMetaData = new MediaMetadataRetriever();

        try {
            mMediaMetaData.setDataSource(filePath);
            rawArt = mMediaMetaData.getEmbeddedPicture();
            mMediaMetaData.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != rawArt) {
            art = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, options);
            if (art != null) {
                scaledBitmap = Bitmap.createScaledBitmap(art, (int) ht_px, (int) wt_px, true);
            }
        }

        return scaledBitmap;
    }

    /**
     * Fills songTitle with 101 lines, "Line: 0" through "Line: 100", and makes the view scroll.
     */
    private void loadDoc() {
        //Load Something to appear on the screen more data may also be loaded.
        String s = "";
        for (int x = 0; x <= 100; x++) {
            s += "Line: " + String.valueOf(x) + "\n";
        }
        songTitle.setMovementMethod(new ScrollingMovementMethod());
        songTitle.setText(s);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    /**
     * An UP scroll hides the action bar and pads the tab strip down by the status-bar height. A
     * DOWN scroll shows the bar and removes the padding. The isShowing checks skip repeats, and
     * other scroll states do nothing.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        ActionBar ab = ((ActionBarActivity) getActivity()).getSupportActionBar();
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

    /**
     * Reads the platform "status_bar_height" dimension in pixels and returns 0 when the resource
     * is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
