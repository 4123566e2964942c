/*
 * Shows an ScInfoBox over GameApp and checks that it is added under android.R.id.content with the
 * id ScInfoBox.viewId and with its message text as the layout's second child. Dismiss must then
 * remove the view from the activity and clear the box's layout field.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;
import android.widget.TextView;
import engine.EngineRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(EngineRunner.class)
public class ScInfoBoxTest {

    @Test
    public void showsOverTheStageAndGoesAwayOnDismiss() {
        GameApp app = Robolectric.buildActivity(GameApp.class).setup().get();
        ScInfoBox box = ScInfoBox.make("Clan war", 0, "Starts in one hour.", null);

        box.show();
        ViewGroup content = app.findViewById(android.R.id.content);
        assertSame(box.layout, app.findViewById(ScInfoBox.viewId));
        assertSame(content, box.layout.getParent());
        assertEquals("Starts in one hour.", ((TextView) box.layout.getChildAt(1)).getText().toString());

        box.dismiss();
        assertNull(box.layout);
        assertNull(app.findViewById(ScInfoBox.viewId));
    }
}
