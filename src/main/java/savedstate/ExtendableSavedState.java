/*
 * Saved view state that carries a map of named Bundles alongside the parent state. writeToParcel
 * writes the parent state, the entry count, all keys as one string array and all Bundles as one
 * typed array. The private constructor reads them back in that same order and pairs them by index,
 * so the two sides must always change together.
 */
package savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import androidx.collection.SimpleArrayMap;

/**
 * Custom Extended Saved State to restore saved bundles.
 */
public class ExtendableSavedState extends AbsSavedState {
    /**
     * Public and final so that owners can add and read named Bundles directly; the map's contents
     * can still be changed.
     */
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        this.states = new SimpleArrayMap<>();
    }

    private ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        final int N = in.readInt();
        final String[] keys = new String[N];
        in.readStringArray(keys);
        final Bundle[] states = new Bundle[N];
        in.readTypedArray(states, Bundle.CREATOR);
        this.states = new SimpleArrayMap<>(N);
        for (int i = 0; i < N; i++) {
            this.states.put(keys[i], states[i]);
        }
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
                @Override
                public ExtendableSavedState createFromParcel(Parcel source) {
                    return new ExtendableSavedState(source, null);
                }

                @Override
                public ExtendableSavedState createFromParcel(
                        Parcel in, ClassLoader loader) {
                    return new ExtendableSavedState(in, loader);
                }

                @Override
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };

    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        final int N = states.size();
        dest.writeInt(N);
        // Copies keys and values out by the same index, so key i and Bundle i still match when
        // they are read back.
        final String[] keys = new String[N];
        final Bundle[] states = new Bundle[N];
        for (int i = 0; i < N; i++) {
            keys[i] = this.states.keyAt(i);
            states[i] = this.states.valueAt(i);
        }
        dest.writeStringArray(keys);
        dest.writeTypedArray(states, 0);
    }
}
