/*
 * Checks that the device id the SDK makes is 32 characters long and comes back unchanged after its
 * copies are removed. A fresh getYZID callback must still give the same id after the shared
 * preferences are cleared, and again after the database is deleted as well. At the end both the
 * database and a file under external storage must exist.
 */
package com.elvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.elvano.analysis.yzid.YZIDManager;
import com.elvano.openid.base.ElvanoSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YzidJobTest {

    @Test
    public void theDeviceIdIsMadeStoredAndReadBackTheSame() {
        // External storage is marked mounted so that the file checked at the end can be expected
        // under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        ElvanoSDK.initYZID(context, false);
        Modules.await(() -> !ElvanoSDK.getElvanoId(context).isEmpty());
        String id = ElvanoSDK.getElvanoId(context);
        assertEquals(32, id.length());

        // With only the preferences cleared, the id must still come back unchanged from what
        // remains.
        context.getSharedPreferences("yzid_sp_name", Context.MODE_PRIVATE).edit().clear().commit();
        List<String> again = new ArrayList<>();
        YZIDManager.getInstance().getYZID(context, again::add);
        Modules.await(() -> !again.isEmpty());
        assertEquals(id, again.get(0));

        // With both the database and the preferences gone, the same id must still be recovered,
        // and the database must be written again.
        context.deleteDatabase("com_android_elvano_id_provider.db");
        context.getSharedPreferences("yzid_sp_name", Context.MODE_PRIVATE).edit().clear().commit();
        List<String> fromFile = new ArrayList<>();
        YZIDManager.getInstance().getYZID(context, fromFile::add);
        Modules.await(() -> !fromFile.isEmpty());
        assertEquals(id, fromFile.get(0));
        assertTrue(context.getDatabasePath("com_android_elvano_id_provider.db").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "d41d8cd98f00b204e9800998ecf8427e").exists());
    }
}
