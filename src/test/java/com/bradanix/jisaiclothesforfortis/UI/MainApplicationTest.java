/*
 * Checks that a fresh start of the application reads its saved settings into Datas, binds both
 * services and copies the two PDF manuals to storage.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.bradanix.jisaiclothesforfortis.data.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startBindsBothServicesReadsTheSettingsAndCopiesTheManuals() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // commit() writes the values synchronously, so they are on disk before onCreate reads
        // them; apply() could still be pending.
        app.getSharedPreferences("myprefile", Context.MODE_PRIVATE).edit()
                .putInt("upNetwork", 2).putInt("training_time", 30).putInt("mode_all_hz_3", 55)
                .putString("logoFont", "Facon.ttf").commit();
        // The next start reads what was saved.
        app.onCreate();
        // Runs the work onCreate posted to the main looper, so the bindings and the copy are done
        // before the asserts.
        shadowOf(getMainLooper()).idle();

        assertNotNull(app.getService());
        assertNotNull(app.getQueryService());
        assertEquals(2, Datas.upNetwork);
        assertEquals(30, Datas.training_time);
        assertEquals(55, Datas.mode_all_hz_3);
        assertEquals("Facon.ttf", Datas.logoFont);
        // s_high is not among the four keys written above, so 25 comes from somewhere other than
        // this file.
        assertEquals(25, Datas.s_high);
        assertTrue(app.isFileCopy);
        // A length above zero shows each file was both created and filled.
        assertTrue(new File("/storage/emulated/0/TbsReaderTemp/Explain_cn.pdf").length() > 0);
        assertTrue(new File("/storage/emulated/0/TbsReaderTemp/Explain_us.pdf").length() > 0);
    }
}
