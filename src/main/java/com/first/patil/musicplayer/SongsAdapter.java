/*
 * Backs a list view of songs, rendering each row's title, duration, artist and album art and
 * highlighting rows the list reports as checked. A search string narrows the shown rows by title
 * by rebuilding the live list from a snapshot, and refill replaces both lists. Each row's overflow
 * button opens a popup menu. Its choices start the player activity, broadcast the song to a
 * running playback service, or add the song to an existing or new playlist. The row position
 * stored on the button's tag reaches the menu handlers through mSelectedItem, and the song chosen
 * for a playlist reaches the dialog handler through next.
 */
package com.first.patil.musicplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.first.patil.musicplayer.util.UtilFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SongsAdapter extends ArrayAdapter<SongDetails> {
	Context mContext;
	/**
	 * The same list is given to the superclass, so clearing or refilling it changes what the
	 * adapter shows; notifyDataSetChanged must follow each change.
	 */
	protected ArrayList<SongDetails> mSongs;
	ArrayList<SongDetails> arraylist;
	public static String TOSERVICE = "to_service";
	public ImageLoader imageLoader;
	int init_pos = 0;
	ListView lv;
	boolean next_end = false;
	SongDetails next = new SongDetails();
	int keep_pos;
	Intent toservice;
	int mSelectedItem;

	public SongsAdapter(Context context, ArrayList<SongDetails> songs) {
		super(context, R.layout.song_item, songs);
		mContext = context;
		mSongs = songs;

		// Copy taken here and on refill; filter always rebuilds mSongs from this snapshot.
		arraylist = new ArrayList<SongDetails>();
		arraylist.addAll(mSongs);
		imageLoader = new ImageLoader(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already holds its ViewHolder in its tag, so the view lookups and listener
		// setup run once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.song_item, null);
			holder = new ViewHolder();
			holder.nameLabel = (TextView) convertView
					.findViewById(R.id.song_title);
			holder.timeLabel = (TextView) convertView
					.findViewById(R.id.timeLabel);
			holder.artist = (TextView) convertView
					.findViewById(R.id.artist_name);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.album_image);
			holder.overflowIcon = (ImageButton) convertView.findViewById(R.id.listViewOverflow);
			// The broadcast intent is built only here, when a row is inflated. The queue handlers
			// reuse it and overwrite its extras on each send.
			toservice = new Intent(TOSERVICE);
			// The button's tag holds the row's position, which the menu handlers use to find the
			// song.
			holder.overflowIcon.setOnClickListener(overflowClickListener);
			convertView.setTag(holder);
		} else {
			// reuse an existing one
			holder = (ViewHolder) convertView.getTag();

		}
		ListView songLv = (ListView) parent;
		lv = (ListView) parent;
		// The background is set on every bind because a recycled row keeps the color of its
		// previous position.
		if (songLv.isItemChecked(position)) {
			convertView.setBackgroundColor(getContext().getResources()
					.getColor(R.color.pressed_color));
		} else {
			convertView.setBackgroundColor(getContext().getResources()
					.getColor(R.color.default_color));
		}
		SongDetails details = mSongs.get(position);
		
		holder.nameLabel.setText(details.getSong());
		holder.timeLabel.setText(details.getDuration());
		holder.artist.setText(details.getArtist());
		// Album art is looked up by album id under the media store's album art URI, so album id 7
		// gives .../albumart/7.
		String AlbumPath = "content://media/external/audio/albumart/"
				+ mSongs.get(position).getAlbumId();
		imageLoader.DisplayImage(AlbumPath, holder.imageView);
		holder.overflowIcon.setTag(position);
		return convertView;
	}

	// Filters the list by song title
	public void filter(String charText) {
		// Matching is case-insensitive: "Lo" becomes "lo" and matches a title such as "Hello". An
		// empty string restores the full snapshot.
		charText = charText.toLowerCase(Locale.getDefault());
		mSongs.clear();
		if (charText.length() == 0) {
			mSongs.addAll(arraylist);
		} else {
			for (SongDetails wp : arraylist) {
				if (wp.getSong().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					mSongs.add(wp);
				}
			}
		}
		notifyDataSetChanged();
	}

	public void refill(List<SongDetails> data) {
		// Both the snapshot and the shown list take the new data, so a later filter searches the
		// new songs.
		arraylist.clear();
		arraylist.addAll(data);
		mSongs.clear();
		mSongs.addAll(data);
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		TextView nameLabel;
		TextView timeLabel;
		TextView artist;
		ImageView imageView;
		private ImageButton overflowIcon;
	}
	private View.OnClickListener overflowClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			PopupMenu popupMenu = new PopupMenu(mContext, v);
			popupMenu.inflate(R.menu.artist_overflow_menu);
			popupMenu.setOnMenuItemClickListener(popupMenuItemClickListener);
			// Remembered for the menu handlers: the row's position in mSongs, so that of two songs
			// with one title the one picked is used.
			mSelectedItem = (Integer) v.getTag();
			popupMenu.show();
			
		}
	};
	private PopupMenu.OnMenuItemClickListener popupMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem menuItem) {
			// The false returned below marks the click as not consumed for every choice.
			switch (menuItem.getItemId()) {
			case R.id.play:
				// play selected song
				int song_index = mSelectedItem;
				Intent in = new Intent(getContext(), MusicPlayerActivity.class);
				// The currently shown list is passed, so after filtering, songIndex counts within
				// the filtered rows.
				in.putParcelableArrayListExtra("SongList", mSongs);
				in.putExtra("songIndex",song_index);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getContext().startActivity(in);
				break;
			case R.id.add_to_queue:
				// add to queue
				if (UtilFunctions.isServiceRunning(myPlayService.class.getName(), getContext())) {
					// Both queue choices send the same intent and differ only in next_end: false
					// here, true for play next. Nothing is sent unless the service is running.
					next = mSongs.get(mSelectedItem);
					next_end = false;
					toservice.putExtra("next_song",next);
					toservice.putExtra("next_end", next_end);
					getContext().sendBroadcast(toservice);
				}
				break;
			case R.id.play_next:
				// add to next
				if (UtilFunctions.isServiceRunning(myPlayService.class.getName(), getContext())) {
					next = mSongs.get(mSelectedItem);
					next_end = true;
					toservice.putExtra("next_song",next);
					toservice.putExtra("next_end", next_end);
					getContext().sendBroadcast(toservice);
				}
				break;
			case R.id.add_to_playlist:
				// add to playlist
				next = mSongs.get(mSelectedItem);
				// The array has one slot more than there are playlists. With three playlists,
				// their names fill 0 to 2 and "Create Playlist" takes 3.
				String[] list_of_playlist = new String[MainActivity.playListDetailes
						.size() + 1];
				for (int i = 0; i < MainActivity.playListDetailes.size(); i++) {
					list_of_playlist[i] = MainActivity.playListDetailes.get(i)
							.getPlayList();
				}
				list_of_playlist[MainActivity.playListDetailes.size()] = "Create Playlist";
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				builder.setItems(list_of_playlist, mDialogListener);
				final AlertDialog dialog = builder.create();
				dialog.show();
				break;
			default:
				break;
			}
			return false;
		}
	};
	private DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int pos) {
			// A pos beyond the existing playlists means the last item, "Create Playlist", was
			// chosen.
			if (pos < MainActivity.playListDetailes.size()) {

				int playlistId = MainActivity.playListDetailes.get(pos)
						.getPlayListId();
				int audioId = next.getAudioId();
				int idList[] = { audioId };
				MainActivity.addToPlaylist(getContext(), idList, playlistId);
				// The same pos indexes mPlayList, so it must follow the order of playListDetailes
				// for the song to reach the in-memory copy of the chosen playlist.
				ArrayList<SongDetails> add_List = MainActivity.mPlayList.get(pos);
				add_List.add(next);
			}
			else {
				AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
				final EditText edittext = new EditText(getContext());
				alert.setMessage("Set Name of Playlist");
				alert.setTitle("Create New Playlist");
				alert.setView(edittext);
				alert.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// next is read when OK is pressed, not when the dialog opened, so
								// it holds the song last stored by any menu choice.
								int audioId = next.getAudioId();
								int idList[] = { audioId };
								ArrayList<SongDetails> addSongs = new ArrayList<SongDetails>();
								addSongs.add(next);
								String YouEditTextValue = edittext.getText()
										.toString();
								MainActivity.addPlaylist(getContext(),
										YouEditTextValue, idList, addSongs);
							}
						});

				alert.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});

				alert.show();
			}

		}

	};
}
