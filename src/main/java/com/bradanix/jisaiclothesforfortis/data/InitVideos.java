/*
 * Builds a fixed list of six video entries, each naming a raw video resource by an
 * android.resource URI and pairing it with a drawable ID. Entries 4 to 6 repeat the resources of
 * entries 1 to 3 under new names.
 */
package com.bradanix.jisaiclothesforfortis.data;

import android.content.Context;

import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.bean.VideoBean;

import java.util.ArrayList;

public class InitVideos {
    /**
     * A new list is built on every call; the context is used only for its package name in the URI.
     */
    public static ArrayList<VideoBean> getInitVideos(Context context) {
        ArrayList<VideoBean> videoBeans = new ArrayList<>();
        videoBeans.clear();

        VideoBean videoBean1 = new VideoBean();
        videoBean1.setName("Video1");
        videoBean1.setPath("android.resource://" + context.getPackageName() + "/" + R.raw.v1);
        // The stored id is the drawable with the same suffix as the raw video.
        videoBean1.setId(R.drawable.v1);
        videoBeans.add(videoBean1);

        VideoBean videoBean2 = new VideoBean();
        videoBean2.setName("Video2");
        videoBean2.setPath("android.resource://" + context.getPackageName() + "/" + R.raw.v2);
        videoBean2.setId(R.drawable.v2);
        videoBeans.add(videoBean2);

        VideoBean videoBean3 = new VideoBean();
        videoBean3.setName("Video3");
        videoBean3.setPath("android.resource://" + context.getPackageName() + "/" + R.raw.v3);
        videoBean3.setId(R.drawable.v3);
        videoBeans.add(videoBean3);

        VideoBean videoBean4 = new VideoBean();
        videoBean4.setName("Video4");
        // Reuses v1 for both path and id, so entry 4 differs from entry 1 only in its name.
        videoBean4.setPath("android.resource://" + context.getPackageName() + "/" + R.raw.v1);
        videoBean4.setId(R.drawable.v1);
        videoBeans.add(videoBean4);

        VideoBean videoBean5 = new VideoBean();
        videoBean5.setName("Video5");
        videoBean5.setPath("android.resource://" + context.getPackageName() + "/" + R.raw.v2);
        videoBean5.setId(R.drawable.v2);
        videoBeans.add(videoBean5);

        VideoBean videoBean6 = new VideoBean();
        videoBean6.setName("Video6");
        videoBean6.setPath("android.resource://" + context.getPackageName() + "/" + R.raw.v3);
        videoBean6.setId(R.drawable.v3);
        videoBeans.add(videoBean6);

        return videoBeans;
    }
}
