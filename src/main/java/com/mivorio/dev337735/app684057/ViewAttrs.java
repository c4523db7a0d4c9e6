package com.mivorio.dev337735.app684057;

/**
 * The styleable attribute arrays of res/values/attrs.xml.
 */
public final class ViewAttrs
{
    private ViewAttrs()
    {
    }

    public static final class Styleable
    {
        /** ratioFlags, ratioParentId, widthRatio, heightRatio, at indices 0 to 3. */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private Styleable()
        {
        }
    }
}
