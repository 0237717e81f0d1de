/*
 * Plays a list of videos full screen, with a playlist that slides in, a play/pause toggle and
 * volume control by vertical swipe. BaseActivity's hooks build the screen: setMainView loads the
 * layout and both slide animations, initView wires the views, initData loads the video beans and
 * the current media volume, and initViewData starts the first video. initViewData also chains
 * playback so each finished clip advances to the next, wrapping at the end. choosedVideoIndex is
 * shared by the completion listener and the list click listener, and both move the chosen flag and
 * restart the VideoView. A drag on the right-hand area changes the volume through setVoide, which
 * shows a panel that a delayed Handler message hides again.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.adapter.VideoAdapter;
import com.bradanix.jisaiclothesforfortis.bean.VideoBean;
import com.bradanix.jisaiclothesforfortis.data.InitVideos;
import com.bradanix.jisaiclothesforfortis.utils.AudioUtil;

import java.util.ArrayList;

public class VideoActivity extends BaseActivity {
    private VideoView videoView;
    private RelativeLayout relativeLayoutRight;
    private ImageView inView, outView, closeView, voiceImg, playView;
    private ListView listView;
    private TextView voiceText;
    private LinearLayout listLinear, voiceLinearLayout;
    private VideoAdapter videoAdapter;
    private ArrayList<VideoBean> videoBeans = new ArrayList<>();
    /**
     * Index of the video being played; the bean at this index is the only one marked chosen, since
     * every change clears the old flag before setting the new one.
     */
    private int choosedVideoIndex = 0;
    private Animation mAnimationIn, mAnimationOut;
    private AudioUtil audioUtil;   //设置声音
    private int nowVOL, maxVOL;
    /**
     * Records whether playback was last started or paused through this screen; the play button's
     * image level is set alongside it.
     */
    private boolean isplay = true;
    /**
     * (x1, y1) is the anchor of the current volume drag and (x2, y2) the latest touch point; the
     * anchor moves after each step, so a long drag yields repeated steps.
     */
    private float x1 = 0, x2 = 0, y1 = 0, y2 = 0;

    @Override
    public void setMainView() {
        setContentView(R.layout.activity_video);
        mAnimationIn = AnimationUtils.loadAnimation(this, R.anim.left_in);
        // Both animations share one listener, which tells them apart by identity in
        // onAnimationEnd.
        mAnimationIn.setAnimationListener(animationListener);
        mAnimationOut = AnimationUtils.loadAnimation(this, R.anim.left_out);
        mAnimationOut.setAnimationListener(animationListener);
        audioUtil = AudioUtil.getInstance(this);

    }

    @Override
    public void initView() {
        inView = findViewById(R.id.in_img);
        outView = findViewById(R.id.out_img);
        listLinear = findViewById(R.id.list_LinearLayout);
        closeView = findViewById(R.id.close);
        playView = findViewById(R.id.play);
        inView.setOnClickListener(controlClickListener);
        outView.setOnClickListener(controlClickListener);
        closeView.setOnClickListener(controlClickListener);
        playView.setOnClickListener(controlClickListener);
        // The playlist starts hidden, with only the button that slides it in showing.
        listLinear.setVisibility(View.GONE);
        inView.setVisibility(View.VISIBLE);

        listView = findViewById(R.id.ListView);
        videoView = findViewById(R.id.video);
        listView.setOnItemClickListener(videoItemClickListener);
        relativeLayoutRight = findViewById(R.id.RelativeLayout_right);
        relativeLayoutRight.setOnTouchListener(volumeTouchListener);

        voiceLinearLayout = findViewById(R.id.voice_linear);
        voiceImg = findViewById(R.id.voice_img);
        voiceText = findViewById(R.id.voice_text);
        // The volume panel stays hidden until setVoide shows it.
        voiceLinearLayout.setVisibility(View.GONE);

    }

    @Override
    public void initData() {
        choosedVideoIndex = 0;
        videoBeans.clear();
        // Replaces the list with the beans from InitVideos; at least one video is required,
        // because index 0 is read and marked chosen right after.
        videoBeans = InitVideos.getInitVideos(this);
        videoBeans.get(choosedVideoIndex).setChoosed(true);
        videoAdapter = new VideoAdapter(this, videoBeans);

        // The volume is read only here; after this, nowVOL changes only through setVoide and is
        // not read back from AudioUtil.
        nowVOL = audioUtil.getMediaVolume();
        maxVOL = audioUtil.getMediaMaxVolume();

    }

    @Override
    public void initViewData() {

        voiceText.setText("" + nowVOL);
        // Image level 1 marks zero volume and level 0 any higher volume; setVoide applies the same
        // rule.
        if (nowVOL == 0) {
            voiceImg.setImageLevel(1);
        } else {
            voiceImg.setImageLevel(0);
        }

        listView.setAdapter(videoAdapter);

        // Starting playback here needs videoAdapter and nowVOL from initData and the views from
        // initView to exist already.
        videoView.setVideoURI(Uri.parse(videoBeans.get(choosedVideoIndex).getPath()));
        videoView.start();
        videoView.requestFocus();
        isplay = true;
        playView.setImageLevel(0);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mPlayer) {

                videoBeans.get(choosedVideoIndex).setChoosed(false);
                // Advances to the next video, wrapping from the last back to the first; with three
                // videos, index 2 becomes 0.
                if (choosedVideoIndex == videoBeans.size() - 1) {
                    choosedVideoIndex = 0;
                } else {
                    choosedVideoIndex++;
                }
                videoBeans.get(choosedVideoIndex).setChoosed(true);
                videoAdapter.notifyDataSetChanged();
                // The scroll is posted to the list's queue so it runs after this callback returns,
                // bringing the new item to rest dp65 below the top of the list.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollToPositionFromTop(choosedVideoIndex, getResources().getDimensionPixelOffset(R.dimen.dp65));
                    }
                });
                videoView.setVideoURI(Uri.parse(videoBeans.get(choosedVideoIndex).getPath()));
                videoView.start();
                videoView.requestFocus();
            }
        });
    }

    View.OnClickListener controlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Clicks for which ClickUtil.isFastDoubleClick(50) returns true are dropped.
            if (!ClickUtil.isFastDoubleClick(50)) {
                switch (view.getId()) {
                    case R.id.back:
                    case R.id.close:
                        onBackPressed();
                        break;
                    case R.id.in_img:
                        inView.setVisibility(View.GONE);
                        listLinear.setVisibility(View.VISIBLE);
                        listLinear.startAnimation(mAnimationIn);
                        break;
                    case R.id.out_img:
                        // Only the animation starts here; the list is hidden and the in button
                        // restored when mAnimationOut ends.
                        listLinear.startAnimation(mAnimationOut);
                        break;
                    case R.id.play:
                        // Toggles on the VideoView's own playing state rather than on isplay, then
                        // sets image level 1 while paused and 0 while playing.
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            isplay = false;
                            playView.setImageLevel(1);
                        } else {
                            videoView.start();
                            isplay = true;
                            playView.setImageLevel(0);
                        }

                        break;

                    default:
                        break;
                }
            }
        }
    };

    AdapterView.OnItemClickListener videoItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // Moves the chosen flag from the old item to the tapped one before redrawing, then
            // restarts playback on it and resets the play button to its playing level.
            videoBeans.get(choosedVideoIndex).setChoosed(false);
            choosedVideoIndex = i;
            videoBeans.get(choosedVideoIndex).setChoosed(true);
            videoAdapter.notifyDataSetChanged();
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPositionFromTop(choosedVideoIndex, getResources().getDimensionPixelOffset(R.dimen.dp65));
                }
            });
            videoView.setVideoURI(Uri.parse(videoBeans.get(choosedVideoIndex).getPath()));
            videoView.start();
            videoView.requestFocus();
            isplay = true;
            playView.setImageLevel(0);
        }
    };

    /**
     * BaseActivity callbacks that have no effect on this screen.
     */
    @Override
    public void linkTure(String name, String mac) {

    }

    @Override
    public void linkFlast(String name, String mac) {

    }

    @Override
    public void linkData(String data, String mac) {

    }

    @Override
    protected void linkExcessFour() {

    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    View.OnTouchListener volumeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.RelativeLayout_right:
                    // A down event only records the anchor for later move comparisons.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        x1 = event.getX();
                        y1 = event.getY();
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        x2 = event.getX();
                        y2 = event.getY();
                        // Screen y grows downward, so y1 - y2 > 30 means the finger rose more than
                        // 30 pixels, which raises the volume by one; e.g. an anchor at 500 and a
                        // move to 465 gives 35, one step up, and 465 becomes the new anchor.
                        if (y1 - y2 > 30) {
                            setVoide(nowVOL + 1);
                            x1 = x2;
                            y1 = y2;
                        } else if (y2 - y1 > 30) {
                            setVoide(nowVOL - 1);
                            x1 = x2;
                            y1 = y2;
                        } else if (x1 - x2 > 30) {
                            x1 = x2;
                            y1 = y2;
                        } else if (x2 - x1 > 30) {
                            x1 = x2;
                            y1 = y2;
                        }
                    }
                    break;
            }
            // Returning true consumes the whole gesture, which keeps this view receiving the move
            // events that follow the down event.
            return true;
        }
    };

    /**
     * Handles the delayed message 111, which hides the volume panel.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    voiceLinearLayout.setVisibility(View.GONE);

                    break;
            }
        }
    };

    //设置音量
    private void setVoide(int voide) {
        // Removing any pending hide before queueing a new one means the panel disappears 1000 ms
        // after the last volume change, not the first.
        mHandler.removeMessages(111);
        mHandler.sendEmptyMessageDelayed(111, 1000);
        voiceLinearLayout.setVisibility(View.VISIBLE);
        // Only values from 0 to maxVOL are applied; with nowVOL already at maxVOL, another upward
        // step is ignored, though the panel still shows. Zero also switches the icon to level 1.
        if (voide == 0) {
            nowVOL = voide;
            voiceText.setText("" + nowVOL);
            voiceImg.setImageLevel(1);
            audioUtil.setMediaVolume(nowVOL);
        } else if (voide > 0 && voide <= maxVOL) {
            nowVOL = voide;
            voiceText.setText("" + nowVOL);
            voiceImg.setImageLevel(0);
            audioUtil.setMediaVolume(nowVOL);
        }
    }

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {

        }

        public void onAnimationEnd(Animation animation) {
            L.e("onAnimationEnd");
            // Any animation other than mAnimationIn is the slide-out, so when it ends the list is
            // hidden and the button that reopens it is shown.
            if (animation != mAnimationIn) {
                inView.setVisibility(View.VISIBLE);
                listLinear.setVisibility(View.GONE);
            }

        }

        public void onAnimationRepeat(Animation animation) {
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending hide message so it cannot touch views after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
    @Override
    public void finish() {
        super.finish();
        // Applies the popup exit transition as this screen closes.
        overridePendingTransition(R.anim.popup_out, R.anim.popup_miss);
    }
}
