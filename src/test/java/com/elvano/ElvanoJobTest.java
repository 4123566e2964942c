/*
 * Checks that values from the module configuration can be read by key. One call goes to the module
 * class named in full, and another goes through the module manager by module name. Unknown keys
 * and unknown class names both return null.
 */
package com.elvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.repair.RepairOut;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElvanoJobTest {

    @Test
    public void configuredValuesAreReturnedByKey() {
        // Constructing Modules starts the modules from their configs; the instance itself is not
        // kept.
        new Modules();
        Map<String, Object> params = new HashMap<>();
        params.put("key", "opgameid");
        assertEquals("1001", RepairOut.invoke("com.elvano.bcore.module.elvano.ElvanoModule", "getValue", params));
        params.put("key", "opid");
        assertEquals("1", BCoreModuleManager.getInstance().invoke("elvano", "getValue", params));
        params.put("key", "unknown");
        assertNull(RepairOut.invoke("com.elvano.bcore.module.elvano.ElvanoModule", "getValue", params));
        assertNull(RepairOut.invoke("com.elvano.NoSuchModule", "getValue", params));
    }
}
