/*
 * Binds Music items to rows showing title, author, duration and a pillar image. The row whose item
 * is the same object as mCurrentMusic gets a frame-animation background, which runs when isPlayer
 * is true and stops when it is false. All other rows show a static image with the animation
 * stopped and the background cleared. Callers set the current track and play state, then refresh
 * the list to redraw.
 */
package com.teltavo.magical.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teltavo.magical.R;
import com.teltavo.magical.entity.Music;

import java.util.List;

/**
 * 文件名称 :MusicAdapter
 * 作用 :创建音乐适配器
 */
public class MusicAdapter extends BaseQuickAdapter<Music,BaseViewHolder> {

    /**
     * Compared with ==, so an equal but separate Music instance is not treated as current.
     */
    private Music mCurrentMusic;
    /**
     * Starts true, so the current track animates until setPlayer(false) is called.
     */
    private boolean isPlayer = true;

    public MusicAdapter(@Nullable List<Music> data) {
        super(R.layout.item_muisc_view,data);
    }


    /**
     * 设置当前播放音乐
     */
    public void setCurrentPosition(Music music){
        this.mCurrentMusic = music;
    }

    public void setPlayer(boolean player) {
        isPlayer = player;
    }

    @Override
    protected void convert(BaseViewHolder helper, Music item) {
        helper.setText(R.id.tv_music_title,item.getName());
        helper.setText(R.id.tv_music_author,item.getAuthor());
        helper.setText(R.id.tv_time,item.getTime());
        if (item == mCurrentMusic){
            helper.getView(R.id.img_pillar).setVisibility(View.VISIBLE);
            ImageView imageView = helper.getView(R.id.img_pillar);
            imageView.setImageResource(R.mipmap.music_1);
            // The cast on the next line relies on rocket_thrust inflating to an AnimationDrawable;
            // a new background is set on each bind of the current row.
            imageView.setBackgroundResource(R.drawable.rocket_thrust);
            AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
            // frameAnimation is non-null here, so this picks start when playing and stop when
            // paused.
            if (frameAnimation != null && isPlayer){
                frameAnimation.start();
            } else if (frameAnimation != null && !isPlayer){
                frameAnimation.stop();
            }
        }else {
            helper.getView(R.id.img_pillar).setVisibility(View.VISIBLE);
            ImageView imageView = helper.getView(R.id.img_pillar);
            imageView.setImageResource(R.mipmap.music_none);
            // A reused holder may still carry a running animation from the previous current track,
            // so it is stopped before the background is cleared with 0.
            AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
            if (frameAnimation != null){
                frameAnimation.stop();
            }
            imageView.setBackgroundResource(0);
        }
    }


}
