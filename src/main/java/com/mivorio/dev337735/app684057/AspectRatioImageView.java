/*
 * Sizes an image view from its drawable's aspect ratio. The constructor reads four XML attributes:
 * which axis drives the ratio, an optional ancestor id, and two scale factors. onMeasure works on
 * the content box, which is the spec size minus padding. If an ancestor id is set, it first
 * shrinks that box to the scaled size of the matching ancestor. It then derives the other
 * dimension, or both, from the drawable's intrinsic size and hands exact specs to ImageView.
 */
package com.mivorio.dev337735.app684057;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{

    /**
     * From bit 1 of ratioFlags: when set alone, height is derived from the given width. With bit 2
     * also set, the drawable is fitted inside both dimensions.
     */
    private final boolean useWidthRatio;
    /**
     * From bit 2 of ratioFlags: when set alone, width is derived from the given height.
     */
    private final boolean useHeightRatio;

    /**
     * Resource id of an ancestor whose size caps the image; -1, the default, turns the ancestor
     * search off.
     */
    private final int parentId;

    /**
     * Fraction of the ancestor's width the image may use, default 1.0. It is only read when
     * parentId is set and at least one ratio differs from 1.0.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // Load styled attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // The ratio flags: 1 = width, 2 = height
        useWidthRatio = (a.getInt(R.styleable.AspectRatioImageView_ratioFlags, 0) & 1) == 1;
        useHeightRatio = (a.getInt(R.styleable.AspectRatioImageView_ratioFlags, 0) & 2) == 2;

        parentId = a.getResourceId(R.styleable.AspectRatioImageView_ratioParentId, -1);

        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        // Returns the TypedArray to the pool; every value needed was already copied into final
        // fields.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        double widthSize = MeasureSpec.getSize(widthMeasureSpec);
        double heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();

        // From here on widthSize and heightSize describe the content box; padding is added back
        // when the exact specs are built.
        widthSize -= hPadding;
        heightSize -= vPadding;

        // If a parent id was specified, look through the parent hierarchy and try to find the parent with that ID
        // If we find it, then use its layout params width and height to size down the image so it fits inside of it
        if (parentId != -1 && (widthRatio != 1.0 || heightRatio != 1.0))
        {
            // Walks up from the direct parent and stops at the first ancestor with that id. If the
            // ancestor has no layout params, nothing is clamped.
            View v = (View)getParent();
            while (v != null)
            {
                if (v.getId() == parentId)
                {
                    double w = 0.0;
                    double h = 0.0;

                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    if (layoutParams != null)
                    {
                        // A positive value is a fixed size in pixels, while MATCH_PARENT and
                        // WRAP_CONTENT are negative and fall back to the measured width. Example:
                        // fixed width 600, widthRatio 0.5 and hPadding 20 give w = 280.
                        if (layoutParams.width > 0)
                        {
                            w = ((double)layoutParams.width) * widthRatio - hPadding;
                        }
                        else
                        {
                            w = ((double)v.getMeasuredWidth()) * widthRatio - hPadding;
                        }

                        if (layoutParams.height > 0)
                        {
                            h = ((double)layoutParams.height) * heightRatio - vPadding;
                        }
                        else
                        {
                            h = ((double)v.getMeasuredHeight()) * heightRatio - vPadding;
                        }

                        // Only shrinks, never enlarges. A non-positive bound, such as one from an
                        // unmeasured ancestor, is ignored, and a content size already smaller is
                        // kept.
                        if (h > 0 && heightSize > h)
                        {
                            heightSize = h;
                        }

                        if (w > 0 && widthSize > w)
                        {
                            widthSize = w;
                        }
                    }

                    break;
                }

                v = (View)v.getParent();
            }

        }

        Drawable d = getDrawable();

        if (d != null)
        {
            // Both flags: scale the drawable by the smaller of the two axis factors so it fits the
            // box. Example: a 300x200 box and a 100x100 drawable give scales 3 and 2, so 200x200
            // plus padding, measured EXACTLY.
            if (useWidthRatio && useHeightRatio)
            {
                double drawableWidth = d.getIntrinsicWidth();
                double drawableHeight = d.getIntrinsicHeight();
                // Drawables without an intrinsic size report -1, so they fall through to
                // ImageView's normal measuring.
                if (drawableWidth > 0 && drawableHeight > 0)
                {
                    // abs keeps the scale non-negative when padding exceeds the spec size.
                    double widthScale = Math.abs(widthSize / drawableWidth);
                    double heightScale = Math.abs(heightSize / drawableHeight);

                    // Adding 0.5 before the int cast rounds to the nearest pixel.
                    widthSize = (int)(drawableWidth * Math.min(widthScale, heightScale) + 0.5) + hPadding;
                    heightSize = (int)(drawableHeight * Math.min(widthScale, heightScale) + 0.5) + vPadding;

                    super.onMeasure(MeasureSpec.makeMeasureSpec((int)widthSize, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int)heightSize, MeasureSpec.EXACTLY));
                }
                else
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else if (useWidthRatio)
            {
                double drawableWidth = d.getIntrinsicWidth();
                if (drawableWidth > 0)
                {
                    double drawableHeight = d.getIntrinsicHeight();

                    // Height follows width: width 300 and a 200x100 drawable give 150 plus
                    // vertical padding. The width spec is passed on unchanged.
                    heightSize = (int)(drawableHeight * widthSize / drawableWidth + 0.5) + vPadding;

                    super.onMeasure(widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec((int)heightSize, MeasureSpec.EXACTLY));
                }
                else
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else if (useHeightRatio)
            {
                double drawableHeight = d.getIntrinsicHeight();
                if (drawableHeight > 0)
                {
                    double drawableWidth = d.getIntrinsicWidth();

                    // Mirror of the width case: height 150 and a 200x100 drawable give width 300
                    // plus horizontal padding.
                    widthSize = (int)(drawableWidth * heightSize / drawableHeight + 0.5) + hPadding;

                    super.onMeasure(MeasureSpec.makeMeasureSpec((int)widthSize, MeasureSpec.EXACTLY),
                            heightMeasureSpec);
                }
                else
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }
        else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
