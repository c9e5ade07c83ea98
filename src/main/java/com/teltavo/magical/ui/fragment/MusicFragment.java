/*
 * Lists the device's longer audio files, plays them with a MediaPlayer and turns the playing sound
 * into Bluetooth light commands. A Visualizer on the player's audio session delivers FFT bytes,
 * which are reduced to a 0–1 level and passed to writeMusic with the colour picked from eight
 * buttons. play, start, pause, previous and next share currIndex and currState, while isSendColor
 * and isTabChange decide what the capture callback sends. onCreateView must bind the views before
 * init runs, and scanner fills the list on a worker thread that hands its result to the handler.
 */
package com.teltavo.magical.ui.fragment;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teltavo.magical.MainActivity;
import com.teltavo.magical.R;
import com.teltavo.magical.adapter.MusicAdapter;
import com.teltavo.magical.ble.BluetoothUtils;
import com.teltavo.magical.ble.WriteConfig;
import com.teltavo.magical.entity.Music;
import com.teltavo.magical.util.ConstantUtil;
import com.teltavo.magical.util.FormatDuration;
import com.teltavo.magical.util.ToastUtil;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MusicFragment extends BaseFragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener {

    /**
     * currState names the action the play button takes next: PAUSE while a track is playing, START
     * while paused, and IDLE before anything has been started.
     */
    private static final int IDLE = 0, PAUSE = 1, START = 2;
    private RecyclerView mRvMusic;
    private ImageView mImgPlay, mImgPrevious, mImgNext;
    private MediaPlayer mp;
    private MusicAdapter mAdapter;
    private List<Music> mMusicList = new ArrayList<>();
    private int currState = IDLE, currIndex = 0;
    private Visualizer mVisualizer;

    private View view;
    public static String[] proj_music = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.DURATION
    };

    public interface MusicWindowCallback {
        void onDismiss();
    }

    /**
     * Minimum file size in bytes and minimum duration in milliseconds that a track must exceed for
     * scanner to list it.
     */
    public static final int FILTER_SIZE = 1 * 1024 * 1024;// 1M
    public static final int FILTER_DURATION = 1 * 60 * 1000;// 1分钟

    @Bind(R.id.color1)
    TextView color1;
    @Bind(R.id.color2)
    TextView color2;
    @Bind(R.id.color3)
    TextView color3;
    @Bind(R.id.color4)
    TextView color4;
    @Bind(R.id.color5)
    TextView color5;
    @Bind(R.id.color6)
    TextView color6;
    @Bind(R.id.color7)
    TextView color7;
    @Bind(R.id.color8)
    TextView color8;
    @Bind(R.id.img_mode)
    ImageView imgMode;
    private boolean isSendColor = true;
    private int selectColor = Color.RED;
    //最大音量
    public static final int MAX_VOLUME = 60;
    /**
     * Minimum gap in milliseconds between two FFT captures that are turned into light commands.
     */
    public static final int INTERVAL_TIME = 80;
    private int mIndex = 0;
    /**
     * Set by every writeMusic call and cleared by onTabUnSelect, so the reset burst there goes out
     * only after music data was sent.
     */
    private boolean hasPlayer = false;
    /**
     * While true the FFT callback sends nothing; onTabUnSelect sets it and start clears it.
     */
    private boolean isTabChange = false;
    /**
     * 0 plays the list in order and 1 picks a random next track; the imgMode button toggles it.
     */
    private int mode = 0;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_music, container, false);
        // Binding must come before init, because init reads the bound colour and mode views.
        ButterKnife.bind(this, view);
        init();
        setModeIcon();

        return view;
    }

    private View getContentView() {
        return view;
    }

    private void init() {
        getContentView().findViewById(R.id.ll_content).setOnClickListener(view -> {
            //阻止事件像下传递
        });

        mRvMusic = getContentView().findViewById(R.id.rv_music);
        mImgPlay = getContentView().findViewById(R.id.img_play);
        mImgPrevious = getContentView().findViewById(R.id.img_previous);
        mImgNext = getContentView().findViewById(R.id.img_next);

        mRvMusic.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MusicAdapter(mMusicList);
        mRvMusic.setAdapter(mAdapter);

        // The scan runs only when storage permission is already held; otherwise permission is
        // requested and the list stays empty.
        if (!checkPermission()) {
            ToastUtil.showLong(R.string.permission_storage_hint);
        } else {
            scanner();
        }

        // The player is created before setupVisualizer because the Visualizer attaches to its
        // audio session id.
        mp = new MediaPlayer();
        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);
        setupVisualizer();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the row that is playing pauses it. Tapping any other row, or the current row
            // while it is paused, starts that track from the beginning.
            if (currIndex == position && currState == PAUSE) {
                this.pause();
            } else {
                currIndex = position;
                mAdapter.setCurrentPosition(mMusicList.get(currIndex));
                mAdapter.setPlayer(true);
                mAdapter.notifyDataSetChanged();
                this.start();
            }
        });
        mImgPlay.setOnClickListener(view -> this.play());
        mImgPrevious.setOnClickListener(view -> this.previous());
        mImgNext.setOnClickListener(view -> this.next());
        imgMode.setOnClickListener(view -> {
            // Switches between order (0) and random (1); the new mode takes effect at the next
            // call to next.
            mode = (mode == 0 ? 1 : 0);
            setModeIcon();
        });
        color1.setOnClickListener(colorBtnClick);
        color2.setOnClickListener(colorBtnClick);
        color3.setOnClickListener(colorBtnClick);
        color4.setOnClickListener(colorBtnClick);
        color5.setOnClickListener(colorBtnClick);
        color6.setOnClickListener(colorBtnClick);
        color7.setOnClickListener(colorBtnClick);
        color8.setOnClickListener(colorBtnClick);
        color1.setSelected(true);
        // The first light command after init therefore carries the colour.
        isSendColor = true;
    }

    @Override
    public void onClick(View view) {

    }

    private void setModeIcon() {
        imgMode.setImageResource(mode == 0 ? R.mipmap.ic_music_order : R.mipmap.ic_music_radom);
    }

    /**
     * Releases any previous Visualizer, then creates a new one on the player's current session
     * with the largest capture size and the highest capture rate, delivering FFT data only.
     */
    private void setupVisualizer() {
        //得到播放器的audioSessionId，为频波调节准备
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }
        mVisualizer = new Visualizer(mp.getAudioSessionId());
        Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {

            @Override
            public void onWaveFormDataCapture(Visualizer visualizer,
                                               byte[] bytes, int samplingRate) {
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer,
                                          byte[] bytes, int samplingRate) {
                int n, v;
                long ss = 0;
                long ttime = System.currentTimeMillis();
                //过滤掉间隔小于80毫秒的数据
                if (isTabChange)
                    return;
                // Captures within 80 ms of the last accepted one are dropped, and lastTime moves
                // only when a capture is used.
                if (Math.abs(lastTime - ttime) < INTERVAL_TIME)
                    return;
                // v is the mean square of the signed FFT bytes; for example v = 30 gives temp 0.5
                // and size (0.5 - 0.25) / (0.9 - 0.25) ≈ 0.385.
                for (n = 0; n < bytes.length; n++) {
                    ss += bytes[n] * bytes[n];
                }
                //得到音量
                v = (int) (ss / bytes.length);
                lastTime = ttime;
                //v除以最大音量
                double temp = (double) v / MAX_VOLUME;
                double size = 0;
                // Levels below minSize map to 0 and levels above maxSize map to 1, so with
                // MAX_VOLUME 60 a mean square under 15 gives 0 and one over 54 gives 1.
                if (temp < minSize) {
                    size = 0;
                } else if (temp > maxSize) {
                    size = 1;
                } else {
                    size = (temp - minSize) / (maxSize - minSize);
                }
                writeMusic(mIndex, size, isSendColor);
                // The colour is sent only with the first command after init, a colour change or a
                // tab unselect.
                isSendColor = false;
            }
        };
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        mVisualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate(), false, true);
    }

    long lastTime = 0;
    /**
     * Lower and upper bounds of the normalised level; between them size is scaled linearly from 0
     * to 1.
     */
    private static double maxSize = 0.9, minSize = 0.25;
    public long firstTime = 0;

    /**
     * Scales size to a 0–255 brightness, picks a flash value from the band it falls in, and writes
     * one command with the selected colour; for example size 0.385 gives value 98 and flash 30.
     */
    public void writeMusic(int index, double size, boolean isSendColor) {
        int value = (int) (size * 255);
        if (firstTime == 0) {
            firstTime = System.currentTimeMillis();
        }
        hasPlayer = true;
        // For any size from 0 to 1, value falls into one of the bands below, so flash gets a band
        // value.
        int flash = 0;
        if (value < 40) {
            flash = 5;
        } else if (value >= 40 && value < 80) {
            flash = 7;
        } else if (value >= 80 && value < 150) {
            flash = 30;
        } else if (value >= 150 && value < 200) {
            flash = 35;
        } else if (value >= 200 && value < 230) {
            flash = 40;
        } else if (value >= 230 && value <= 255) {
            flash = 48;
        }
        // Channel 3 is used only when selectColor equals Color.WHITE exactly; every other colour
        // goes on channel 2.
        BluetoothUtils.getInstance().write(new WriteConfig.Builder()
                .setColor(selectColor).setFlash(flash).setLight(value)
                .setChannel(selectColor == Color.WHITE ? 3 : 2)
                .setSendColor(isSendColor).setSaveColor(false)
                .build());
        // The command is written first, and the hint is shown afterwards when the device flag says
        // the light is off.
        if (!ConstantUtil.DEVICE_ON_OFF) {
            ToastUtil.showShort(R.string.light_off_hint);
        }
    }


    /**
     * 扫描系统中的Music
     */
    public void scanner() {
        // The selection keeps only rows whose size exceeds FILTER_SIZE and whose duration exceeds
        // FILTER_DURATION; the leading 1=1 lets every condition start with "and". Rows are sorted
        // by artist key.
        StringBuffer buffer = new StringBuffer(" 1=1 ");
        buffer.append(" and " + MediaStore.Audio.Media.SIZE + " > " + FILTER_SIZE);
        buffer.append(" and " + MediaStore.Audio.Media.DURATION + " > " + FILTER_DURATION);

        // The query itself runs on the calling thread; only reading the cursor moves to the worker
        // thread, which also closes it.
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj_music,
                buffer.toString(), null, MediaStore.Audio.Media.ARTIST_KEY);

        new Thread() {
            int count;

            @Override
            public void run() {
                List<Music> musics = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    String uri = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    int dur = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    String artist = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    //过滤掉wav和amr格式
                    if (uri.endsWith(".wav") || uri.endsWith(".amr")) {
                        continue;
                    }
                    Music music = new Music();
                    music.setName(name);
                    music.setTime(FormatDuration.format(dur));
                    music.setAuthor(artist);
                    music.setUrl(uri);
                    musics.add(music);
                    KLog.e(">>>" + music.toString());
                    count++;
                }
                cursor.close();
                // Results reach the list and adapter only through the handler, so those are
                // touched on the handler's thread.
                handler.obtainMessage(SEARCH_MUSIC_SUCCESS, musics).sendToTarget();
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SEARCH_MUSIC_SUCCESS) {
                // The list is refilled in place, so the object handed to the adapter in init stays
                // the one being updated.
                mMusicList.clear();
                mMusicList.addAll((List<Music>) msg.obj);
                mAdapter.notifyDataSetChanged();
            }
        }
    };
    protected static final int SEARCH_MUSIC_SUCCESS = 0;


    private void play() {
        switch (currState) {
            case IDLE:
                this.start();
                break;
            // In this branch the player resumes from where it paused instead of reloading the
            // track, and the state becomes PAUSE, meaning playing.
            case START:
                mImgPlay.setSelected(true);
                mVisualizer.setEnabled(true);
                mp.start();
                mAdapter.setPlayer(true);
                mAdapter.notifyDataSetChanged();
                currState = PAUSE;
                break;
            case PAUSE:
                this.pause();
                break;
        }
    }

    /**
     * Recreates the visualizer, then resets the player and prepares the track at currIndex
     * synchronously; on success currState becomes PAUSE.
     */
    private void start() {
        setupVisualizer();
        this.isTabChange = false;
        mVisualizer.setEnabled(true);
        mImgPlay.setSelected(true);

        // With an empty list or an index past the end nothing plays, yet the visualizer stays
        // enabled and the button stays selected.
        if (mMusicList.size() <= 0 || currIndex >= mMusicList.size()) {
            return;
        }

        String uri = mMusicList.get(currIndex).getUrl();
        mp.reset();

        try {
            mp.setDataSource(uri);
            mp.prepare();
            mp.start();
            mp.setVolume(1f, 1f);
            currState = PAUSE;
        } catch (IOException e) {
            // On a read failure the button and visualizer are switched back off, and currState
            // keeps its old value.
            e.printStackTrace();
            mImgPlay.setSelected(false);
            mVisualizer.setEnabled(false);
        }
    }

    /**
     * Also called when already paused or idle; the isPlaying check skips pausing a player that is
     * not playing, and the state always ends as START.
     */
    private void pause() {
        mAdapter.setPlayer(false);
        mAdapter.notifyDataSetChanged();
        mImgPlay.setSelected(false);
        mVisualizer.setEnabled(false);
        if (mp != null && mp.isPlaying()) {
            mp.pause();
        }
        currState = START;
    }

    /**
     * Highlights only the tapped button, maps its id to a colour resource, and flags that colour
     * to be sent with the next light command.
     */
    private View.OnClickListener colorBtnClick = (view) -> {
        resetColorBtnSelect();
        view.setSelected(true);
        switch (view.getId()) {
            case R.id.color1:
                selectColor = ContextCompat.getColor(mContext, R.color.red);
                break;
            case R.id.color2:
                selectColor = ContextCompat.getColor(mContext, R.color.orange);
                break;
            case R.id.color3:
                selectColor = ContextCompat.getColor(mContext, R.color.yellow);
                break;
            case R.id.color4:
                selectColor = ContextCompat.getColor(mContext, R.color.green);
                break;
            case R.id.color5:
                selectColor = ContextCompat.getColor(mContext, R.color.skyblue);
                break;
            case R.id.color6:
                selectColor = ContextCompat.getColor(mContext, R.color.blue);
                break;
            case R.id.color7:
                selectColor = ContextCompat.getColor(mContext, R.color.purple);
                break;
            case R.id.color8:
                selectColor = ContextCompat.getColor(mContext, R.color.txtColorWhile);
                break;
        }
        isSendColor = true;
    };

    private void resetColorBtnSelect() {
        color1.setSelected(false);
        color2.setSelected(false);
        color3.setSelected(false);
        color4.setSelected(false);
        color5.setSelected(false);
        color6.setSelected(false);
        color7.setSelected(false);
        color8.setSelected(false);
    }

    private void previous() {
        // previous stops at the first track and does not wrap around.
        if ((currIndex - 1) < 0) {
            return;
        }
        currIndex--;
        mAdapter.setCurrentPosition(mMusicList.get(currIndex));
        mAdapter.setPlayer(true);
        mAdapter.notifyDataSetChanged();
        mRvMusic.smoothScrollToPosition(currIndex);
        this.start();
    }

    private void next() {
        // In order mode, stepping past the last track leaves currIndex equal to the list size and
        // plays nothing; with 5 tracks, index 4 becomes 5 and next returns, and a later previous
        // goes back to 4.
        this.getNextIndex();
        if (currIndex >= mMusicList.size()) {
            return;
        }
        mAdapter.setCurrentPosition(mMusicList.get(currIndex));
        mAdapter.setPlayer(true);
        mAdapter.notifyDataSetChanged();
        mRvMusic.smoothScrollToPosition(currIndex);
        this.start();
    }

    private void getNextIndex() {
        if (mode == 0)
            currIndex++;
        else if (!mMusicList.isEmpty()) {
            // Random mode may pick the current track again; with an empty list currIndex is left
            // as it is.
            currIndex = new Random().nextInt(mMusicList.size());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback moves on only when there are tracks, using next's rules, so order mode stops
        // after the last track.
        if (mMusicList.size() > 0) {
            this.next();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion; the player only moves to the next track.
        this.next();
        return true;
    }

    private boolean checkPermission() {
        // On Android M and later only the first entry of MainActivity.permissions is checked, but
        // all entries are requested when it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(getActivity(), MainActivity.permissions[0])
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), MainActivity.permissions, MainActivity.REQUEST_EXTERNAL_STORAGE);
            return false;
        }
        return true;
    }

    /**
     * Pauses, blocks further FFT writes, and flags the colour to be resent. If music data went out
     * since the last reset, it resends the config from getWriteRecord five times on the main
     * thread, starting after 100 ms and 100 ms apart, each time with onff taken from
     * DEVICE_ON_OFF.
     */
    public void onTabUnSelect() {
        pause();
        isTabChange = true;
        isSendColor = true;
        if (hasPlayer) {
            hasPlayer = false;
            Observable.intervalRange(0L, 5L, 100, 100L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        WriteConfig config = BluetoothUtils.getInstance().getWriteRecord();
                        config.onff = ConstantUtil.DEVICE_ON_OFF ? 1 : 0;
                        KLog.e("测试重置写入" + config.onff);
                        BluetoothUtils.getInstance().write(config);
                    });
        }
    }

    @Override
    public void onDestroy() {
        // onTabUnSelect reaches the visualizer and player through pause, so it must run before
        // they are released.
        onTabUnSelect();
        mVisualizer.release();
        mp.release();
        super.onDestroy();
    }

}
