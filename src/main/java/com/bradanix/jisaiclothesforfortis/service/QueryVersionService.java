/*
 * Both public checks share checkUpdate, which sends one asynchronous GET and decides in the OkHttp
 * callback; the manual flag changes only how the result is reported, either through broadcasts for
 * a listening screen or by opening the update screen. The server's body is compared with the
 * installed version name as a case-insensitive string match, so any difference, older or newer,
 * counts as another version.
 */
package com.bradanix.jisaiclothesforfortis.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.bradanix.inkslibrary.utils.APKVersionCodeUtils;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.jisaiclothesforfortis.UI.PopupUpActivity;
import com.bradanix.jisaiclothesforfortis.data.API;
import com.bradanix.jisaiclothesforfortis.data.Datas;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the update server for the app's newest version name and broadcasts the outcome:
 * MGS with 201 (already the newest), the HTTP code, or 404 (no answer); EXTRA_DATA with
 * "responseStr" when the server has another version.
 */
public class QueryVersionService extends Service {
    public static final String ACTION_MGS = "jisaiclothesford.QueryVersionService.MGS";
    public static final String ACTION_EXTRA_DATA = "jisaiclothesford.QueryVersionService.EXTRA_DATA";
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public QueryVersionService getService() {
            return QueryVersionService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void manualCheckUpdate() {
        checkUpdate(true);
    }

    /**
     * The same check, quiet: only when the server has another version does it open PopupUpActivity.
     */
    public void autoCheckUpdate() {
        checkUpdate(false);
    }

    private void checkUpdate(final boolean manual) {
        OkHttpClient client = new OkHttpClient();
        // Datas.upNetwork picks the server: 1 gives getSreviceAPPversion1, and any other value
        // gives getSreviceAPPversion2.
        Request request = new Request.Builder().get()
                .url(Datas.upNetwork == 1 ? API.getSreviceAPPversion1 : API.getSreviceAPPversion2).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e("checkUpdate: " + e);
                // An automatic check that fails is only logged.
                if (manual) {
                    sendMgs(404);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read only for code 200 and compared as sent, untrimmed: a body
                // "1.2\n" differs from the version name "1.2" and counts as another version.
                String responseStr = response.code() == 200 ? response.body().string() : null;
                boolean other = responseStr != null
                        && !responseStr.equalsIgnoreCase(APKVersionCodeUtils.getVerName(QueryVersionService.this));
                if (!manual) {
                    if (other) {
                        // FLAG_ACTIVITY_NEW_TASK is needed because a service has no task of its
                        // own to start an activity in.
                        startActivity(new Intent(QueryVersionService.this, PopupUpActivity.class)
                                .putExtra("responseStr", responseStr).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else if (responseStr == null) {
                    // The HTTP code goes out unchanged, for example 500 or 403; a server 404 looks
                    // the same to listeners as the 404 sent when there is no answer.
                    sendMgs(response.code());
                } else if (!other) {
                    sendMgs(201);
                } else {
                    Intent intent = new Intent(ACTION_EXTRA_DATA);
                    intent.putExtra("responseStr", responseStr);
                    // The manual path only broadcasts the other version name; it does not open the
                    // update screen itself.
                    sendBroadcast(intent);
                }
            }
        });
    }

    private void sendMgs(int mgs) {
        Intent intent = new Intent(ACTION_MGS);
        intent.putExtra("MGS", mgs);
        sendBroadcast(intent);
    }
}
