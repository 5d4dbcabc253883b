/*
 * Checks that the named Bundles in ExtendableSavedState.states survive writeToParcel followed by
 * CREATOR.createFromParcel, with keys and values intact.
 */
package savedstate;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;
import android.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {

    @Test
    public void bundlesSurviveAParcelRoundTrip() {
        // EMPTY_STATE is the superstate, so only the map is under test.
        ExtendableSavedState state = new ExtendableSavedState(AbsSavedState.EMPTY_STATE);
        Bundle first = new Bundle();
        first.putInt("count", 1);
        Bundle second = new Bundle();
        second.putString("name", "two");
        state.states.put("first", first);
        state.states.put("second", second);

        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the first written byte instead of at the end.
        parcel.setDataPosition(0);
        ExtendableSavedState restored = ExtendableSavedState.CREATOR.createFromParcel(parcel);

        assertEquals(2, restored.states.size());
        assertEquals(1, restored.states.get("first").getInt("count"));
        assertEquals("two", restored.states.get("second").getString("name"));
    }
}
