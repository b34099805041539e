/*
 * Plays a chat voice message when its bubble is tapped, acting as the click handler for one
 * message row. onClick picks a source file (the message's local file, a cached copy in the audio
 * directory, or a fresh download) and hands it to playVoice. playVoice routes audio to speaker or
 * earpiece, starts the player and the icon animation, and marks received messages as read and
 * listened. The static isPlaying flag and currentPlayListener, plus the activity's playMsgId, are
 * shared by all instances so that a tap on any row can stop whichever message is playing.
 * stopPlayVoice undoes playVoice: it resets the icon, releases the player, restores normal audio
 * mode and refreshes the adapter.
 */
package com.easemob.chatui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.utils.FileDirUtils;
import com.easemob.chatui.utils.HuanxinDownloadUtil;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.tangban.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;

public class VoicePlayClickListener implements View.OnClickListener {

    EMMessage message;
    VoiceMessageBody voiceBody;
    ImageView iv_read_status;
    // 显示消息图标的view
    ImageView voiceIconView;

    Activity activity;
    BaseAdapter adapter;

    private static final String TAG = "VoicePlayClickListener";
    /**
     * Shared by every instance: set just before the player starts, and cleared by stopPlayVoice or
     * by a failed start.
     */
    public static boolean isPlaying = false;
    /**
     * The instance whose voice is playing, so that onClick on another row can stop it; stopping
     * does not clear it, so it only has meaning while isPlaying is true.
     */
    public static VoicePlayClickListener currentPlayListener = null;

    /**
     * Set by showAnimation and stopped by stopPlayVoice, so stopPlayVoice expects playVoice to
     * have reached showAnimation first.
     */
    private AnimationDrawable voiceAnimation = null;
    /**
     * Null when idle. The completion callback releases and nulls it before calling stopPlayVoice,
     * so the stop and release there are skipped in that case.
     */
    MediaPlayer mediaPlayer = null;
    private HuanxinDownloadUtil myTask;

    private EMMessage.ChatType chatType;

    public VoicePlayClickListener(EMMessage message, ImageView v, ImageView iv_read_status, BaseAdapter adapter,
                                  Activity activity, String username) {
        this.message = message;
        voiceBody = (VoiceMessageBody) message.getBody();
        this.iv_read_status = iv_read_status;
        this.adapter = adapter;
        voiceIconView = v;
        this.activity = activity;
         // Kept so that playVoice can skip the read ack for group chats.
         chatType = message.getChatType();

    }

    /**
     * Puts the static playing icon back in place of the animation, then clears playMsgId before
     * the adapter refresh, so ChatActivity no longer records this message as playing.
     */
    public void stopPlayVoice() {
        voiceAnimation.stop();
        if (message.direct == EMMessage.Direct.RECEIVE) {
            voiceIconView.setImageResource(R.drawable.em_chatfrom_voice_playing);

        } else {
            voiceIconView.setImageResource(R.drawable.em_chatto_voice_playing);
        }
        // stop play voice
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();

        }
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        isPlaying = false;
        ((ChatActivity) activity).playMsgId = null;
        adapter.notifyDataSetChanged();

    }

    public void playVoice(String filePath) {
        // A missing file is ignored silently, before any shared state has been touched.
        if (!(new File(filePath).exists())) {
            return;
        }
        ((ChatActivity)activity).playMsgId = message.getMsgId();
        AudioManager audioManager = (AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // 是否是扬声器模式
        if (HXSDKHelper.getInstance().getModel().getSettingMsgSpeaker()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            audioManager.setSpeakerphoneOn(false);// 关闭扬声器
            // 把声音设定成Earpiece（听筒）出来，设定为正在通话中
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }

        try {
            mediaPlayer.setDataSource(filePath);
            // prepare runs synchronously, so a decode or I/O error reaches the catch below before
            // any playing state is set.
            mediaPlayer.prepare();
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                            stopPlayVoice(); // stop animation
                        }

                    });

            // The flags are set before start so that a tap on any row during playback finds this
            // listener and can stop it.
            isPlaying = true;
            currentPlayListener = this;
            mediaPlayer.start();
            showAnimation();

            // 如果是接收的消息
            if (message.direct == EMMessage.Direct.RECEIVE) {
                try {
                    // The read ack is sent once per message. If it throws, isAcked is reset so the
                    // next play tries again. Group chats only get the local flag.
                    if (!message.isAcked) {
                        message.isAcked = true;
                        if (chatType != EMMessage.ChatType.GroupChat)
                            EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                    }
                } catch (Exception e) {
                    message.isAcked = false;
                }
                // The unread dot is hidden and the listened state stored only the first time a
                // received voice with a visible dot is played.
                if (!message.isListened() && iv_read_status != null && iv_read_status.getVisibility() == View.VISIBLE) {

                    iv_read_status.setVisibility(View.INVISIBLE);
                    EMChatManager.getInstance().setMessageListened(message);

                }

            }

        } catch (Exception e) {
            Log.e(TAG, "play voice failed", e);
            // Cleans up as if stopped, but leaves the icon alone and does not refresh the adapter.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            audioManager.setMode(AudioManager.MODE_NORMAL);
            isPlaying = false;
            ((ChatActivity) activity).playMsgId = null;
        }
    }

    //show the voice playing animation
    private void showAnimation() {
        if (message.direct == EMMessage.Direct.RECEIVE) {
            voiceIconView.setImageResource(R.anim.em_voice_from_icon);
        } else {
            voiceIconView.setImageResource(R.anim.em_voice_to_icon);
        }
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        String st = activity.getResources().getString(R.string.em_Is_download_voice_click_later);
        // Tapping the message that is playing turns it off. Tapping another message stops the
        // current voice and then starts this one.
        if (isPlaying) {
            if(((ChatActivity)activity).playMsgId != null && ((ChatActivity)activity).playMsgId.equals(message.getMsgId())){
                currentPlayListener.stopPlayVoice();
                return;
            }else{
                currentPlayListener.stopPlayVoice();
            }
        }
        // Sent messages try the local recording first, then a cached or downloaded copy.
        if (message.direct == EMMessage.Direct.SEND) {
            // for sent msg, we will try to play the voice file directly
            if((new File(voiceBody.getLocalUrl())).exists()){
                playVoice(voiceBody.getLocalUrl());
            }else{
                String huanxinNewUrl = voiceBody.getRemoteUrl();
                // Only remote URLs containing /Huanxin are cached; for any other URL the tap does
                // nothing. The last path segment names the file, e.g. a URL ending in
                // /Huanxin/u1/v.amr is stored as AUDIOPATH + v.amr.
                if(huanxinNewUrl.contains("/Huanxin")){
                    final String[] strs = huanxinNewUrl.split("/");
                    String fileName = strs[strs.length-1];
                    final File f = FileDirUtils.getFile("audio", fileName, false);
                    if(!f.exists()){
                        // Downloads into f and plays it when the task calls sendResult. The full
                        // address is the Protocols.HuanxinUrl prefix joined to the remote URL.
                        myTask = new HuanxinDownloadUtil(f,null);
                        myTask.setmResult(new HuanxinDownloadUtil.HuanxinOnResult() {
                            @Override
                            public void sendResult() {
                                playVoice(f.getPath());
                            }
                        });
                        myTask.execute(Protocols.HuanxinUrl+huanxinNewUrl);
                    }else{
                        playVoice(f.getPath());
                    }
                }

            }
        } else {
            // Received voices play only once the status is SUCCESS, in the same order as sent
            // ones: local file, then cached copy, then download.
            if (message.status == EMMessage.Status.SUCCESS) {
                if (new File(voiceBody.getLocalUrl()).exists()) {
                    playVoice(voiceBody.getLocalUrl());
                } else {
                    String huanxinNewUrl = voiceBody.getRemoteUrl();
                    if(huanxinNewUrl.contains("/Huanxin")){
                        final String[] strs = huanxinNewUrl.split("/");
                        String fileName = strs[strs.length-1];
                        final File f = FileDirUtils.getFile("audio", fileName, false);
                        if(!f.exists()){
                            myTask = new HuanxinDownloadUtil(f,null);
                            myTask.setmResult(new HuanxinDownloadUtil.HuanxinOnResult() {
                                @Override
                                public void sendResult() {
                                    playVoice(f.getPath());
                                }
                            });
                            myTask.execute(Protocols.HuanxinUrl+huanxinNewUrl);
                        }else{
                            playVoice(f.getPath());
                        }
                    }
                }

            } else if (message.status == EMMessage.Status.INPROGRESS) {
                String s = "";
                // While the message is still in progress, the tap only shows a toast asking to try
                // later.
                Toast.makeText(activity, st, Toast.LENGTH_SHORT).show();
            } else if (message.status == EMMessage.Status.FAIL) {
                Toast.makeText(activity, st, Toast.LENGTH_SHORT).show();
                // After a failure the toast is shown and the message is fetched again off the main
                // thread. Nothing plays now; the user must tap again.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        EMChatManager.getInstance().asyncFetchMessage(message);
                        return null;
                    }
                }.execute();


            }

        }
    }

}
