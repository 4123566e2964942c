/*
 * Builds GameApp under EngineRunner and checks that it registers itself as the static instance and
 * that its game view is the first child of the R.id.stage container.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertSame;

import android.view.ViewGroup;
import engine.EngineRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(EngineRunner.class)
public class GameAppTest {

    @Test
    public void startsWithTheGameViewOnTheStage() {
        GameApp app = Robolectric.buildActivity(GameApp.class).setup().get();
        assertSame(app, GameApp.getInstance());
        ViewGroup stage = app.getWindow().findViewById(R.id.stage);
        assertSame(app.getView(), stage.getChildAt(0));
    }
}
