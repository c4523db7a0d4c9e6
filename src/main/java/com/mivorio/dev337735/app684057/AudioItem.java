/*
 * Parcelable value with no state. writeToParcel writes nothing, and CREATOR answers every read
 * with a fresh instance, so a round trip yields a new empty object. The private constructor leaves
 * CREATOR as the only way to build one.
 */
package com.mivorio.dev337735.app684057;

import android.os.Parcel;
import android.os.Parcelable;

public final class  AudioItem implements Parcelable
{

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
    }

    public static final Creator<AudioItem> CREATOR = new Creator()
    {
        @Override
        public final Object createFromParcel(Parcel source)
        {
            return new AudioItem();
        }

        @Override
        public final Object[] newArray(int size)
        {
            return new AudioItem[size];
        }
    };

    private AudioItem()
    {

    }
}
