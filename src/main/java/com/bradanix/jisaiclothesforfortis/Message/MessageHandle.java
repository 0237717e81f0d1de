package com.bradanix.jisaiclothesforfortis.Message;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Sends queued commands one at a time through the activity's handler.
 * Each send posts what=sendWhat, arg1=index, arg2=commandID, obj=datas; the activity answers every
 * send with activityReply(received). A bean that is not answered is sent again until it has been
 * sent repeatTimes times; then failWhat is posted with arg1=commandID and the queue goes on.
 */
public class MessageHandle {
    private Handler handler;
    private int sendWhat;
    private int failWhat;
    private ArrayList<MessageBean> messageBeans = new ArrayList<>();
    // The bean in flight, null when idle.
    private MessageBean sendingBean;
    /**
     * Sends of the bean in flight so far, the first included; reset to 0 for each new bean.
     */
    private int sendTimes;

    public MessageHandle(Handler handler, int sendWhat, int failWhat) {
        this.handler = handler;
        this.sendWhat = sendWhat;
        this.failWhat = failWhat;
    }

    /**
     * Queues the bean (replacing a queued bean with the same flag if deleteSame) and sends it at
     * once when nothing is in flight.
     */
    public void addMessage(MessageBean messageBean) {
        // Only the first queued bean with an equal flag is replaced, and the new bean takes its
        // place in the queue order. The bean in flight is already out of the list, so it is never
        // replaced.
        if (messageBean.isDeleteSame()) {
            for (int i = 0; i < messageBeans.size(); i++) {
                if (messageBeans.get(i).getFlag().equals(messageBean.getFlag())) {
                    messageBeans.set(i, messageBean);
                    messageBean = null;
                    break;
                }
            }
        }
        if (messageBean != null) {
            messageBeans.add(messageBean);
        }
        // When a bean is in flight, the new one waits until activityReply finishes that bean.
        if (sendingBean == null) {
            sendNext();
        }
    }

    /**
     * The activity's answer to the last send: true drops the bean in flight, false resends it while
     * it has sends left, otherwise reports failWhat. Either way the next queued bean follows.
     */
    public void activityReply(boolean received) {
        // A reply while idle is ignored.
        if (sendingBean == null) {
            return;
        }
        if (!received) {
            // Example: repeatTimes 3 gives three sends and failWhat after the third false reply.
            // With 0 or 1 the first false reply already fails.
            if (sendTimes < sendingBean.getRepeatTimes()) {
                send();
                return;
            }
            handler.sendMessage(handler.obtainMessage(failWhat, sendingBean.getCommandID(), 0));
        }
        sendingBean = null;
        sendNext();
    }

    private void sendNext() {
        if (messageBeans.size() > 0) {
            sendingBean = messageBeans.remove(0);
            sendTimes = 0;
            send();
        }
    }

    private void send() {
        sendTimes++;
        handler.sendMessage(handler.obtainMessage(sendWhat, sendingBean.getIndex(),
                sendingBean.getCommandID(), sendingBean.getDatas()));
    }
}
