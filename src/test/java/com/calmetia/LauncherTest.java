package com.calmetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppHost {

    @Test
    public void withoutBirthDateShowsSetupAndOpensEachScreen() {
        detail activity = Robolectric.buildActivity(detail.class).setup().get();

        assertEquals("風水カラーコンパス", activity.getActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kichisetting_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.kichi_detailpage).getVisibility());

        activity.findViewById(R.id.kichisetting_btn).performClick();
        assertEquals(kichiConfigure.class.getName(), startedClass(nextStarted()));
        activity.findViewById(R.id.compass_btn).performClick();
        assertEquals(Compass.class.getName(), startedClass(nextStarted()));
        activity.findViewById(R.id.privacy_btn).performClick();
        assertEquals(privacy.class.getName(), startedClass(nextStarted()));
        assertTrue(!activity.isFinishing());
    }
}
