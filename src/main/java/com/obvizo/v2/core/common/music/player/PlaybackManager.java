/*
 * Plays a queue of sounds, or a live section stream, with one Android MediaPlayer and reports each
 * change to a Callback. setPlaylist and play first read the section, playlist, bookmark and loop
 * values from a Bundle, because the stream URL, the title and whether the section is live all
 * depend on them. play builds a new player and prepares it asynchronously, and onPrepared,
 * onCompletion and onError carry playback on from there. For live sections a background thread
 * reads Icecast titles over a second connection and posts them to the main thread, where they are
 * kept per section and broadcast to the app's own package. setCallback must run before any
 * playback call, since these paths call the callback without a null check.
 */
package com.obvizo.v2.core.common.music.player;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MetadataBroadcastReceiver;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.music.utils.QueueManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final String TAG = PlaybackManager.class.getSimpleName();

    /**
     * Size given to each per-section MetadataList created here and to the copy sent in each
     * broadcast.
     */
    private static final int MAX_LIVE_METADATA = 10;

    /**
     * Receives state, metadata, error, completion and queue changes; the ICY reader thread never
     * calls it directly but posts to the main looper instead.
     */
    public interface Callback {
        void onPlaybackStart();

        void onPlaybackStatusChanged();

        void onUpdateMetadata(MediaMetadataCompat currentMetadata, boolean sendDurationUpdate);

        void onError(String error);

        void onCompletion();

        void onQueueUpdated();
    }

    private final MusicService mService;
    private final QueueManager mQueueManager;
    private Callback mCallback;

    private MediaPlayer mMediaPlayer;
    /**
     * True only between onPrepared and the next releasePlayer; start, seekTo, getDuration and
     * getCurrentPosition are guarded by it because MediaPlayer rejects them before preparation.
     */
    private boolean mPrepared;
    /**
     * A PlaybackStateCompat STATE_ constant kept here rather than read from MediaPlayer, so it can
     * be PAUSED while the player is still preparing.
     */
    private int mState = PlaybackStateCompat.STATE_NONE;
    /**
     * Position in milliseconds to restore: set by pause and seekTo, applied in onPrepared, and
     * reset to 0 by play, stop and reset.
     */
    private int mCurrentPosition;

    private String mSectionId;
    private String mPlaylistId;
    private String mCurrentMediaId;
    private Bundle mExtras;
    /**
     * When true, media ids are looked up among the favorites instead of the item cache (see
     * getItem).
     */
    private boolean mIsBookmark;
    private boolean mIsPlaylistLoop = true;

    /**
     * History of live titles keyed by section id; the ICY reader posts to the main looper instead
     * of writing here, so this HashMap is not touched from the reader thread.
     */
    private final Map<String, MetadataList> mLiveMetadata = new HashMap<>();
    /**
     * The current ICY reader; a reader keeps looping only while it is still this value, so
     * clearing or replacing it ends the older reader at its next check. Volatile so the reader
     * thread sees the change.
     */
    private volatile Thread mIcyThread;

    public PlaybackManager(MusicService service, QueueManager queueManager) {
        mService = service;
        mQueueManager = queueManager;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Replaces the queue with the ids under BUNDLE_PLAYLIST_TRACKS_IDS (an empty queue when
     * absent) and their titles; extras must not be null. readExtras runs first so getTitle
     * resolves titles against the new section and bookmark mode.
     */
    public void setPlaylist(Bundle extras) {
        readExtras(extras);
        ArrayList<String> ids = extras.getStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS");
        List<String> titles = new ArrayList<>();
        if (ids == null) {
            ids = new ArrayList<>();
        }
        for (String id : ids) {
            titles.add(getTitle(id));
        }
        mQueueManager.setQueue(ids, titles);
        mCallback.onQueueUpdated();
    }

    private void readExtras(Bundle extras) {
        mExtras = extras;
        // Each key falls back to the current value, so a Bundle that omits a key keeps the
        // previous section, playlist, bookmark or loop setting.
        mSectionId = extras.getString("BUNDLE_SECTION_ID", mSectionId);
        mPlaylistId = extras.getString("BUNDLE_PLAYLIST_ID", mPlaylistId);
        mIsBookmark = extras.getBoolean("BUNDLE_IS_BOOKMARK", mIsBookmark);
        mIsPlaylistLoop = extras.getBoolean("BUNDLE_IS_PLAYLIST_LOOP", mIsPlaylistLoop);
    }

    /**
     * Starts mediaId, or the queue's current item when it is null. The same id resumes a prepared
     * paused player and does nothing while already playing or buffering; anything else gets a
     * fresh player. Example: pausing during buffering leaves a prepared player paused, and a later
     * play of the same id takes the first branch and just calls start.
     */
    public void play(String mediaId, Bundle extras) {
        // Null extras keep the previous section, so isLiveStream and getStreamUrl below still
        // refer to it.
        if (extras != null) {
            readExtras(extras);
        }
        if (mediaId == null) {
            MediaSessionCompat.QueueItem item = mQueueManager.getCurrentMusic();
            if (item == null) {
                GBLog.e(TAG, "Nothing to play: no media id and an empty queue");
                return;
            }
            mediaId = item.getDescription().getMediaId();
        }

        if (mediaId.equals(mCurrentMediaId) && mMediaPlayer != null && mPrepared && mState == PlaybackStateCompat.STATE_PAUSED) {
            mMediaPlayer.start();
            mState = PlaybackStateCompat.STATE_PLAYING;
            mCallback.onPlaybackStart();
            // onPrepared skips the reader when it finds the state PAUSED, so a resume after
            // pausing during buffering starts it here; otherwise the reader started by onPrepared
            // is still set and is not started twice.
            if (isLiveStream() && mIcyThread == null) {
                readIcyMetadata(getStreamUrl(mCurrentMediaId), mSectionId);
            }
            return;
        }
        if (mediaId.equals(mCurrentMediaId) && mMediaPlayer != null
                && (mState == PlaybackStateCompat.STATE_PLAYING || mState == PlaybackStateCompat.STATE_BUFFERING)) {
            return;
        }

        mQueueManager.setCurrentQueueItem(mediaId);
        mCurrentMediaId = mediaId;
        // A newly started track plays from 0 unless seekTo runs before onPrepared.
        mCurrentPosition = 0;

        // Unknown ids, and items that are neither GBSound nor GBSoundCloud, give a null URL and
        // end here in STATE_ERROR.
        String url = getStreamUrl(mediaId);
        if (!Utils.isStringValid(url)) {
            releasePlayer();
            mState = PlaybackStateCompat.STATE_ERROR;
            mCallback.onError("No stream url for " + mediaId);
            return;
        }

        // The previous player is reset and released, and its ICY reader told to stop, before the
        // new one takes its place.
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        // setDataSource can throw IOException or runtime exceptions such as
        // IllegalArgumentException; both end in STATE_ERROR with the player released.
        try {
            mMediaPlayer.setDataSource(url);
        } catch (IOException | RuntimeException e) {
            GBLog.e(TAG, "Could not open " + url, e);
            releasePlayer();
            mState = PlaybackStateCompat.STATE_ERROR;
            mCallback.onError(e.getMessage());
            return;
        }
        // BUFFERING is reported with the title before prepareAsync; onPrepared sends the metadata
        // again with sendDurationUpdate true once the duration is known.
        mState = PlaybackStateCompat.STATE_BUFFERING;
        mCallback.onPlaybackStatusChanged();
        mCallback.onUpdateMetadata(buildMetadata(), false);
        mMediaPlayer.prepareAsync();
    }

    /**
     * Runs when the async prepare finishes. A stored seek position is applied first; if pause ran
     * while buffering, the player stays paused and only metadata is sent, otherwise playback
     * starts and, for live sections, the ICY reader starts too.
     */
    @Override public void onPrepared(MediaPlayer mediaPlayer) {
        mPrepared = true;
        if (mCurrentPosition > 0) {
            mediaPlayer.seekTo(mCurrentPosition);
        }
        if (mState == PlaybackStateCompat.STATE_PAUSED) {
            mCallback.onUpdateMetadata(buildMetadata(), true);
            return;
        }
        mediaPlayer.start();
        mState = PlaybackStateCompat.STATE_PLAYING;
        mCallback.onPlaybackStart();
        mCallback.onUpdateMetadata(buildMetadata(), true);
        if (isLiveStream()) {
            readIcyMetadata(getStreamUrl(mCurrentMediaId), mSectionId);
        }
    }

    /**
     * Reads the titles an Icecast stream sends between its audio bytes (every icy-metaint bytes, a length byte
     * then "StreamTitle='...';") and hands each one to the live metadata.
     */
    private void readIcyMetadata(final String url, final String sectionId) {
        // Handler on the main looper, so parsed titles reach updateLiveMetadata on the main
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Must be set before getHeaderFieldInt, which opens the connection; without
                    // this header an Icecast server does not interleave titles or send
                    // icy-metaint.
                    connection.setRequestProperty("Icy-MetaData", "1");
                    int metaInt = connection.getHeaderFieldInt("icy-metaint", 0);
                    // A missing or zero icy-metaint means the stream carries no inline titles, so
                    // the reader ends at once.
                    if (metaInt <= 0) {
                        connection.disconnect();
                        return;
                    }
                    try (InputStream in = connection.getInputStream()) {
                        byte[] audio = new byte[metaInt];
                        // The length byte counts 16-byte blocks, so one metadata block is at most
                        // 255 * 16 = 4080 bytes.
                        byte[] meta = new byte[255 * 16];
                        int length;
                        // Each pass skips metaInt audio bytes, reads the length byte, then that
                        // many metadata bytes. End of stream makes readFully return false, and a
                        // -1 length byte gives -16, so either ends the loop; a length of 0 reads
                        // nothing and yields no title. Example: icy-metaint 16000 with length byte
                        // 3 means 16000 audio bytes, then 48 metadata bytes.
                        while (Thread.currentThread() == mIcyThread && readFully(in, audio, metaInt)
                                && (length = in.read() * 16) >= 0 && readFully(in, meta, length)) {
                            String text = new String(meta, 0, length, StandardCharsets.UTF_8);
                            int start = text.indexOf("StreamTitle='");
                            if (start >= 0) {
                                final Bundle extras = new Bundle();
                                extras.putString("section_id", sectionId);
                                // 13 is the length of StreamTitle=' so the title runs from there
                                // to the next ';.
                                String title = text.substring(start + 13, text.indexOf("';", start));
                                // A title such as Artist - Song splits into artist Artist and
                                // title Song; with no separator, or one at index 0, artist is null
                                // and the whole text is the title.
                                int dash = title.indexOf(" - ");
                                extras.putString("stream_title", title);
                                extras.putString("artist", dash > 0 ? title.substring(0, dash) : null);
                                extras.putString("title", dash > 0 ? title.substring(dash + 3) : title);
                                handler.post(new Runnable() {
                                    @Override public void run() {
                                        updateLiveMetadata(extras);
                                    }
                                });
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException | RuntimeException e) {
                    GBLog.w(TAG, "No stream metadata from " + url + ": " + e.getMessage());
                }
            }
        });
        mIcyThread = thread;
        thread.start();
    }

    /**
     * Loops because InputStream.read may return fewer bytes than asked. Returns false if the
     * stream ends before length bytes arrive, and true at once for length 0.
     */
    private static boolean readFully(InputStream in, byte[] buffer, int length) throws IOException {
        int read = 0;
        while (read < length) {
            int count = in.read(buffer, read, length - read);
            if (count < 0) {
                return false;
            }
            read += count;
        }
        return true;
    }

    /**
     * Live streams just stop. A queue moves on until isLastItem is true, and only then is
     * onCompletion reported, after stopping.
     */
    @Override public void onCompletion(MediaPlayer mediaPlayer) {
        if (isLiveStream()) {
            stop(true);
        } else if (!mQueueManager.isLastItem()) {
            skipToNext();
        } else {
            stop(true);
            mCallback.onCompletion();
        }
    }

    /**
     * Returning true tells MediaPlayer the error was handled, so it does not also call
     * onCompletion. For live sections the error is also broadcast as fatal, with the section id,
     * to the app's own package.
     */
    @Override public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        releasePlayer();
        mState = PlaybackStateCompat.STATE_ERROR;
        mCallback.onError("MediaPlayer error " + what + " (" + extra + ")");
        if (isLiveStream()) {
            Intent intent = new Intent(MetadataBroadcastReceiver.ERROR_ACTION);
            intent.setPackage(mService.getPackageName());
            intent.putExtra(MetadataBroadcastReceiver.EXTRA_SECTION_ID, mSectionId);
            intent.putExtra(MetadataBroadcastReceiver.EXTRA_ERROR_MESSAGE, "MediaPlayer error " + what);
            intent.putExtra(MetadataBroadcastReceiver.EXTRA_IS_FATAL, true);
            mService.sendBroadcast(intent);
        }
        return true;
    }

    /**
     * The position is saved only from a player that is really playing. The state moves to PAUSED
     * only from PLAYING or BUFFERING, so a stopped or error state is kept; pausing while buffering
     * makes onPrepared hold the player paused.
     */
    public void pause(boolean notify) {
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
        }
        if (mState == PlaybackStateCompat.STATE_PLAYING || mState == PlaybackStateCompat.STATE_BUFFERING) {
            mState = PlaybackStateCompat.STATE_PAUSED;
        }
        if (notify) {
            mCallback.onPlaybackStatusChanged();
        }
    }

    /**
     * Drops the player and the position, so a later play of the same id prepares it again from 0.
     */
    public void stop(boolean notify) {
        releasePlayer();
        mCurrentPosition = 0;
        mState = PlaybackStateCompat.STATE_STOPPED;
        if (notify) {
            mCallback.onPlaybackStatusChanged();
        }
    }

    /**
     * Like stop, but leaves STATE_PAUSED and always notifies.
     */
    public void reset() {
        releasePlayer();
        mCurrentPosition = 0;
        mState = PlaybackStateCompat.STATE_PAUSED;
        mCallback.onPlaybackStatusChanged();
    }

    /**
     * Before preparation the position is only stored, and onPrepared seeks to it.
     */
    public void seekTo(int position) {
        mCurrentPosition = position;
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.seekTo(position);
        }
        mCallback.onPlaybackStatusChanged();
    }

    /**
     * Plays the new current item only when skipQueuePosition returns true.
     */
    public void skipToNext() {
        if (mQueueManager.skipQueuePosition(1)) {
            play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);
        }
    }

    public void skipToPrevious() {
        if (mQueueManager.skipQueuePosition(-1)) {
            play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);
        }
    }

    /**
     * Jumps back to index 0 only when setCurrentQueueIndex returns true.
     */
    public void skipToFirstSound() {
        if (mQueueManager.setCurrentQueueIndex(0)) {
            play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);
        }
    }

    /**
     * Appends one entry to the section's history, creating the list on first use, then broadcasts
     * the whole history. The section falls back to the current one; the ICY reader sets no
     * purchase_url, coverart_url or duration, so its entries carry null and 0 there.
     */
    public void updateLiveMetadata(Bundle extras) {
        String sectionId = extras.getString("section_id", mSectionId);
        MetadataList list = mLiveMetadata.get(sectionId);
        if (list == null) {
            list = new MetadataList(MAX_LIVE_METADATA);
            mLiveMetadata.put(sectionId, list);
        }
        list.add(new IceCastMetadata(extras.getString("stream_title"), extras.getString("artist"), extras.getString("title"),
                extras.getString("purchase_url"), extras.getString("coverart_url"), extras.getLong("duration")));
        broadcastLastestMetadata(sectionId);
    }

    /**
     * Sends a copy of the section's history, or an empty list when there is none, delivered only
     * inside this app's package because of setPackage.
     */
    public void broadcastLastestMetadata(String sectionId) {
        MetadataList list = new MetadataList(MAX_LIVE_METADATA);
        if (mLiveMetadata.get(sectionId) != null) {
            list.addAll(mLiveMetadata.get(sectionId));
        }
        Intent intent = new Intent(MetadataBroadcastReceiver.METADATA_ACTION);
        intent.setPackage(mService.getPackageName());
        intent.putExtra(MetadataBroadcastReceiver.EXTRA_SECTION_ID, sectionId);
        intent.putExtra(MetadataBroadcastReceiver.EXTRA_METADATA_LIST, list);
        mService.sendBroadcast(intent);
    }

    public int getState() {
        return mState;
    }

    public boolean isPlaying() {
        return mState == PlaybackStateCompat.STATE_PLAYING;
    }

    /**
     * Live position from a prepared player, otherwise the stored position.
     */
    public long getCurrentStreamPosition() {
        if (mMediaPlayer != null && mPrepared) {
            return mMediaPlayer.getCurrentPosition();
        }
        return mCurrentPosition;
    }

    /**
     * -1 until the player is prepared.
     */
    public long getDuration() {
        if (mMediaPlayer != null && mPrepared) {
            return mMediaPlayer.getDuration();
        }
        return -1;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public String getPlaylistId() {
        return mPlaylistId;
    }

    public String getCurrentMediaId() {
        return mCurrentMediaId;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public boolean isPlaylistLoop() {
        return mIsPlaylistLoop;
    }

    /**
     * Read from settings for the current section, so the answer changes whenever readExtras
     * changes the section id.
     */
    public boolean isLiveStream() {
        return Settings.getGbsettingsSectionsType(mSectionId) == SettingsConstants.ModuleType.LIVE;
    }

    /**
     * Clearing mIcyThread makes a running ICY reader leave its loop at its next check.
     */
    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mIcyThread = null;
    }

    private MediaMetadataCompat buildMetadata() {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mCurrentMediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, getTitle(mCurrentMediaId))
                .build();
    }

    /**
     * In bookmark mode only the favorites are searched, linearly over their keys, and no match
     * gives null; otherwise the item cache is used.
     */
    private GBItem getItem(String mediaId) {
        if (mIsBookmark) {
            for (GBItem item : DataManager.instance().getFavorites().keySet()) {
                if (mediaId.equals(item.getId())) {
                    return item;
                }
            }
            return null;
        }
        return DataManager.instance().getItemByIdInCache(mediaId);
    }

    /**
     * Live sections use the live title when it is valid, else the section title; other media use
     * the item's title, or an empty string when the id is unknown.
     */
    private String getTitle(String mediaId) {
        if (isLiveStream()) {
            String title = Settings.getGbsettingsSectionsLivetitle(mSectionId);
            return Utils.isStringValid(title) ? title : Settings.getGbsettingsSectionsTitle(mSectionId);
        }
        GBItem item = getItem(mediaId);
        return item != null ? item.getTitle() : "";
    }

    /**
     * Live sections stream the section's Android stream URL whatever the media id; other media
     * need a GBSound or GBSoundCloud item.
     */
    private String getStreamUrl(String mediaId) {
        if (isLiveStream()) {
            return Settings.getGbsettingsSectionsStreamurlandroid(mSectionId);
        }
        GBItem item = getItem(mediaId);
        if (item instanceof GBSound) {
            return ((GBSound) item).getStreamUrl();
        } else if (item instanceof GBSoundCloud) {
            return ((GBSoundCloud) item).getStreamUrl();
        }
        return null;
    }
}
