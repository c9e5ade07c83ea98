/*
 * Tests the music screen against a fake media store. Without storage permission it shows a hint
 * and an empty list; with it, three of the seven stored songs are listed, in artist order, and
 * play, pause, previous, next and the mode icon act on a shadow MediaPlayer. Fake FFT captures at
 * set levels are fed to the fragment's Visualizer, and the packets it writes are checked. Leaving
 * the screen restores the home colour and sliders and ends the player.
 */
package com.teltavo.magical;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltavo.magical.ble.BleManager;
import com.teltavo.magical.ui.fragment.MusicFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/** The music screen lists the phone's songs, plays them and flashes the lights to their loudness. */
public class MusicTest extends AppTest {

    /** The phone's media store: a table queried with the caller's projection, selection and order. */
    public static class MediaStore extends ContentProvider {
        /**
         * In-memory database (null path) that lives as long as the provider instance.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // The columns are named as in Android's audio media table, so the app's projection,
            // selection and sort order work unchanged.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, album_id INTEGER,"
                    + " artist TEXT, artist_key TEXT, artist_id INTEGER, duration INTEGER, _size INTEGER)");
            return true;
        }

        /**
         * Inserts a row and registers its path with ShadowMediaPlayer; the MediaInfo gives the
         * duration and a 0 ms preparation delay, so the player can prepare the file.
         */
        void song(String title, String artist, String path, int duration, int size) {
            db.execSQL("INSERT INTO audio (title, artist, artist_key, _data, duration, _size) VALUES (?, ?, ?, ?, ?, ?)",
                    new Object[]{title, artist, artist.toLowerCase(), path, duration, size});
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Passes the caller's query straight through and ignores the uri, so every media uri
            // reads this one table.
            return db.query("audio", projection, selection, args, null, null, order);
        }

        /**
         * Type lookups and writes do nothing; only queries are used.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** An FFT capture with every byte at the given level, past the fragment's 80 ms gap. */
    static void capture(MusicFragment music, int level) throws Exception {
        // Sleeps on the real clock, so the fragment's gap is measured in wall time.
        Thread.sleep(100);
        Visualizer visualizer = field(music, "mVisualizer");
        // The source fills every FFT byte with level, so the fragment sees uniform loudness.
        shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, (byte) level);
                return Visualizer.SUCCESS;
            }
        });
        // Delivers the capture to the fragment's listener, then drains the main looper.
        shadowOf(visualizer).triggerDataCapture();
        idle();
    }

    /** Each row's title, artist and time. */
    static String rows(RecyclerView list) {
        // Builds "title|artist|time; " for each row, in child order.
        String text = "";
        // Only attached child views are read, so only rows laid out on screen count.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.tv_music_title, R.id.tv_music_author, R.id.tv_time}) {
                text += ((TextView) list.getChildAt(i).findViewById(id)).getText() + (id == R.id.tv_time ? "; " : "|");
            }
        }
        return text;
    }

    static final String DIR = "/sdcard/Music/";
    /**
     * The expected list order, which playing uses to turn a data source into a position.
     */
    static final String[] LISTED = {DIR + "blue.mp3", DIR + "lights.mp3", DIR + "dance.mp3"};

    /** The list position of the song playing, or -1. */
    static int playing(MusicFragment music) throws Exception {
        MediaPlayer player = field(music, "mp");
        // The isPlaying check in the loop condition returns -1 at once when the player is paused
        // or stopped.
        for (int i = 0; player.isPlaying() && i < LISTED.length; i++) {
            if (DataSource.toDataSource(LISTED[i]).equals(shadowOf(player).getDataSource())) {
                return i;
            }
        }
        return -1;
    }

    /** The colour last sent to FFF2 (null: none) and the packet last sent to FFF1. */
    void assertSent(String colour, int... f1) {
        // bytes is the expected FFF1 packet, each int narrowed so 0xBC and 255 become signed
        // bytes.
        byte[] f2 = written(MAC, BleManager.UUID_FFF2), bytes = new byte[f1.length];
        for (int i = 0; i < f1.length; i++) {
            bytes[i] = (byte) f1[i];
        }
        // FFF2's first three bytes as hex RGB; for a negative byte, %02X adds 256 first, so -1
        // prints as FF.
        assertEquals(colour, f2 == null ? null : String.format("%02X%02X%02X", f2[0], f2[1], f2[2]));
        assertArrayEquals(bytes, written(MAC, BleManager.UUID_FFF1));
    }

    @Test
    public void songsPlayAndTheLightsFollowTheirLoudness() throws Exception {
        // Registered under the authority media, so the app's media queries reach this provider.
        MediaStore store = Robolectric.setupContentProvider(MediaStore.class, "media");
        // Sizes are 4 << 20 = 4 MiB and so on; the songs differ in size, length and extension, and
        // only three are expected in the list.
        store.song("Northern Lights", "Mira", DIR + "lights.mp3", 185000, 4 << 20);
        store.song("Blue Hour", "Ada", DIR + "blue.mp3", 61000, 2 << 20);
        store.song("Tiny", "Ben", DIR + "tiny.mp3", 200000, 512 << 10);
        store.song("Jingle", "Cal", DIR + "jingle.mp3", 30000, 3 << 20);
        store.song("Raw", "Dee", DIR + "raw.wav", 200000, 30 << 20);
        store.song("Memo", "Eve", DIR + "memo.amr", 200000, 2 << 20);
        store.song("Last Dance", "Zoe", DIR + "dance.mp3", 247000, 5 << 20);
        MainActivity activity = startWithLight();
        ((SeekBar) activity.findViewById(R.id.seekbar_light)).setProgress(77);
        ((SeekBar) activity.findViewById(R.id.seekbar_strobe)).setProgress(3);
        // Home state set before the music screen: brightness 77, flash 3 and white, which come
        // back on leaving it.
        click(activity.findViewById(R.id.view_while));

        click(activity.findViewById(R.id.view_music));
        // Without storage permission the screen shows a hint and an empty list.
        assertEquals(activity.getString(R.string.permission_storage_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_music)).getAdapter().getItemCount());
        click(activity.findViewById(R.id.img_back));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(activity.findViewById(R.id.view_music));
        MusicFragment music = (MusicFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_music);
        // Songs load off the main thread, so the test waits for three rows.
        waitFor(() -> list.getChildCount() == 3);
        // 01:01 is 61000 ms; rows follow artist order (Ada, Mira, Zoe), not title order.
        assertEquals("Blue Hour|Ada|01:01; Northern Lights|Mira|03:05; Last Dance|Zoe|04:07; ", rows(list));

        click(list.getChildAt(1));
        assertEquals(1, playing(music));
        // The playing row shows the music_1 pillar image.
        assertEquals(R.mipmap.music_1, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.img_pillar)).getDrawable()).getCreatedFromResId());
        View play = activity.findViewById(R.id.img_play);
        click(play);
        assertFalse(play.isSelected());
        assertEquals(-1, playing(music));
        click(play);
        assertEquals(1, playing(music));
        // From position 1, previous plays 0, then next plays 1 and 2.
        click(activity.findViewById(R.id.img_previous));
        assertEquals(0, playing(music));
        click(activity.findViewById(R.id.img_next));
        assertEquals(1, playing(music));
        click(activity.findViewById(R.id.img_next));
        assertEquals(2, playing(music));
        ImageView mode = (ImageView) activity.findViewById(R.id.img_mode);
        assertEquals(R.mipmap.ic_music_order, shadowOf(mode.getDrawable()).getCreatedFromResId());
        click(mode);
        assertEquals(R.mipmap.ic_music_radom, shadowOf(mode.getDrawable()).getCreatedFromResId());
        // After the mode change, next plays some listed song rather than a fixed one.
        click(activity.findViewById(R.id.img_next));
        assertTrue(playing(music) >= 0);

        click(activity.findViewById(R.id.color8));
        capture(music, 0);
        // Level 0 sends white and a packet with byte 0 = 3, brightness 0 and flash 5.
        assertSent("FFFFFF", 3, 0, 1, 0, 0xBC, 2, 0, 5, 1, 0);
        click(activity.findViewById(R.id.color3));
        capture(music, 10);
        // Level 10 sends yellow with brightness 255 and flash 48.
        assertSent("FFFF00", 2, 0, 1, 0, 0xBC, 2, 255, 48, 1, 0);
        clearWritten();
        // After clearWritten, level 6 resends only FFF1, with brightness 137 and flash 30.
        capture(music, 6);
        assertSent(null, 2, 0, 1, 0, 0xBC, 2, 137, 30, 1, 0);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second after back, the home state is written again (white, brightness 77, flash 3,
        // last byte 1), and the player has reached END.
        assertSent("FFFFFF", 2, 0, 1, 0, 0xBC, 2, 77, 3, 1, 1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) field(music, "mp")).getState());
    }
}
