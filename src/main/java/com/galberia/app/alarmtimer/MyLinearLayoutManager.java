/*
 * When either measure spec is not EXACTLY, onMeasure sizes the RecyclerView from its items: it
 * binds and measures them one at a time through the Recycler, adds their sizes along the
 * orientation axis, takes the cross-axis size from the first item, stops once the bound is
 * reached, then adds padding and clamps to the bound. childSizes carries the last measured item
 * size from call to call and stands in for items that are not measured. measureChild uses
 * reflection through markInsetsDirty so item decoration insets are recomputed around each
 * measurement. With both specs EXACTLY the superclass measures as usual.
 */
package com.galberia.app.alarmtimer;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutParams;
import android.support.v7.widget.RecyclerView.Recycler;
import android.support.v7.widget.RecyclerView.State;
import android.support.v4.view.ViewCompat;
import android.view.View;

import java.lang.reflect.Field;

/**
 * LinearLayoutManager that measures its children itself, so that the RecyclerView
 * can wrap its content when its size is not exactly specified.
 */
public class MyLinearLayoutManager extends LinearLayoutManager
{

    /**
     * Cached reflective handle on the LayoutParams field, looked up on first use and shared by
     * every instance.
     */
    private static Field insetsDirtyField = null;
    /**
     * Static, so a single failure turns marking off for every instance.
     */
    private static boolean reflectionAvailable = true;

    /**
     * Null for the Context constructors, which also skips the over-scroll adjustment in onMeasure.
     */
    private final RecyclerView recyclerView;
    /**
     * Index 0 holds width and index 1 height of the last measured item, margins and decorations
     * included; {0, 0} means no size yet and triggers seeding in onMeasure.
     */
    private final int[] childSizes = new int[2];
    private final Rect childBounds = new Rect();
    /**
     * Seed size along the scroll axis, used before any item has been measured.
     */
    private int defaultChildSize = 100;
    private boolean hasFixedSize;
    /**
     * The RecyclerView's mode read at construction; onMeasure later changes the view's mode but
     * compares against this captured value, so the adjustment keeps running. Stays 0 for the
     * Context constructors.
     */
    private int overScrollMode = 0;

    public MyLinearLayoutManager(Context context)
    {
        super(context);
        recyclerView = null;
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout)
    {
        super(context, orientation, reverseLayout);
        recyclerView = null;
    }

    public MyLinearLayoutManager(RecyclerView recyclerView)
    {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
        this.overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    public MyLinearLayoutManager(RecyclerView recyclerView, int orientation, boolean reverseLayout)
    {
        super(recyclerView.getContext(), orientation, reverseLayout);
        this.recyclerView = recyclerView;
        this.overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    @Override
    public final void setOrientation(int orientation)
    {
        // childSizes can still be null if this runs from the superclass constructor, before field
        // initializers. Otherwise the cached size is cleared when the argument differs from the
        // current orientation, so a size from one axis isn't reused for the other.
        if (childSizes != null && getOrientation() != orientation)
        {
            childSizes[0] = 0;
            childSizes[1] = 0;
        }

        super.setOrientation(orientation);
    }

    @Override
    public final void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec)
    {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        boolean hasWidthSize = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean hasHeightSize = heightMode != View.MeasureSpec.UNSPECIFIED;
        boolean isWidthExact = widthMode == View.MeasureSpec.EXACTLY;
        boolean isHeightExact = heightMode == View.MeasureSpec.EXACTLY;
        // Main-axis spec for children: UNSPECIFIED lets each item report its natural length.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        if (!isWidthExact || !isHeightExact)
        {

            boolean vertical = getOrientation() == VERTICAL;
            int width = 0;
            int height = 0;

            // CUSTOM INFLATE FOR ORIENTED SIZE
            {
                int[] size = this.childSizes;

                // Seeding gives {widthSize, 100} when vertical and {100, heightSize} when
                // horizontal; an item that is never measured still adds these to the total.
                if (size[0] == 0 && size[1] == 0) {
                    if (vertical) {
                        size[0] = widthSize; // CONSTRAIN WIDTH
                        size[1] = this.defaultChildSize;
                    } else {
                        size[0] = this.defaultChildSize;
                        size[1] = heightSize; // CONSTRAIN HEIGHT
                    }
                }

                // Drops the Recycler's scrap views before items are fetched for measuring.
                recycler.clear();
                final int itemCount = state.getItemCount();

                // The LayoutManager reports the attached adapter's count, or 0 without one.
                final int adapterCount = getItemCount();

                // Walks the adapter's count; positions not measured (hasFixedSize set, or at or
                // beyond state.getItemCount()) add the size the previous step left in childSizes.
                for (int i = 0; i < adapterCount; i++)
                {
                    if (vertical) {
                        if (!this.hasFixedSize && i < itemCount) {
                            measureChild(recycler, i, widthSize, unspecified, size);
                        }
                        height += size[1];

                        if (i == 0) {
                            width = size[0];
                        }

                        // Example, vertical with AT_MOST 500 and items 120 high: running heights
                        // 120, 240, 360, 480, 600 stop the loop at i = 4 and desiredHeight is
                        // clamped to 500; with three items the total is 360 plus padding.
                        if (hasHeightSize && height >= heightSize) {
                            break;
                        }
                    } else {
                        if (!this.hasFixedSize && i < itemCount) {
                            measureChild(recycler, i, unspecified, heightSize, size);
                        }
                        width += size[0];

                        if (i == 0) {
                            height = size[1];
                        }

                        if (hasWidthSize && width >= widthSize) {
                            break;
                        }
                    }
                }


            }

            // An exact dimension keeps the spec size; otherwise padding plus content, clamped to
            // the spec size whenever one is given (AT_MOST or EXACTLY).
            int desiredWidth = isWidthExact ? widthSize : this.getPaddingLeft() + this.getPaddingRight() + width;
            if (hasWidthSize)
                desiredWidth = Math.min(desiredWidth, widthSize);

            int desiredHeight = isHeightExact ? heightSize : this.getPaddingTop() + this.getPaddingBottom() + height;
            if (hasHeightSize)
                desiredHeight = Math.min(desiredHeight, heightSize);

            setMeasuredDimension(desiredWidth, desiredHeight);

            // CUSTOM SCROLLING LOGIC
            if (recyclerView != null && overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
                // DISABLE OVER-SCROLL WHILE THE CONTENT FITS
                boolean disableOverScrollX = (vertical && (!hasHeightSize || desiredHeight < heightSize)) || (!vertical && (!hasWidthSize || desiredWidth < widthSize));
                // Applies only to the RecyclerView passed to the constructor, and only when its mode is
                // OVER_SCROLL_IF_CONTENT_SCROLLS. Over-scroll is turned off when the content is shorter than
                // the bound or the bound is unspecified.
                ViewCompat.setOverScrollMode(recyclerView, disableOverScrollX ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
            }
        }
        else
        {
            // Both dimensions exact: the superclass measures and childSizes is left untouched.
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    /**
     * Measures one item and writes its size plus margins into dimensions; when the Recycler throws
     * IndexOutOfBoundsException for the position it returns early and dimensions keep their
     * previous values.
     */
    private void measureChild(Recycler recycler, int position, int widthSpec, int heightSpec, int[] dimensions)
    {
        View child;

        try
        {
            child = recycler.getViewForPosition(position);
        }
        catch (IndexOutOfBoundsException e)
        {
            return;
        }

        LayoutParams p = (LayoutParams)child.getLayoutParams();

        final int hPadding = this.getPaddingLeft() + this.getPaddingRight();
        final int vPadding = this.getPaddingTop() + this.getPaddingBottom();
        final int hMargin = p.leftMargin + p.rightMargin;
        final int vMargin = p.topMargin + p.bottomMargin;
        // Marked before calculateItemDecorationsForChild so the insets it produces are
        // recalculated for this measurement.
        markInsetsDirty(p);
        calculateItemDecorationsForChild(child, this.childBounds);
        final int hInsets = getLeftDecorationWidth(child) + getRightDecorationWidth(child);
        final int vInsets = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        // Each spec takes the given one minus padding, margins and decoration insets and combines
        // it with the child's requested size; canScroll tells the helper whether that axis
        // scrolls.
        widthSpec = getChildMeasureSpec(widthSpec, hPadding + hMargin + hInsets, p.width, this.canScrollHorizontally());
        heightSpec = getChildMeasureSpec(heightSpec, vPadding + vMargin + vInsets, p.height, this.canScrollVertically());

        child.measure(widthSpec, heightSpec);

        // Decorated sizes already include the decoration insets; margins are added on top.
        dimensions[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
        dimensions[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;

        // Marked again so the insets are recomputed when the view is laid out for real.
        markInsetsDirty(p);

        // Returns the view to the Recycler so measuring does not keep hold of it.
        recycler.recycleView(child);
    }

    // Flags the layout params so that the decoration insets get recalculated
    private static void markInsetsDirty(LayoutParams lp)
    {
        if (reflectionAvailable)
        {
            try
            {
                if (insetsDirtyField == null)
                {
                    // Looks up field "mInsetsDirty" once and caches it. A missing field or denied access
                    // disables the marking for the rest of the process.
                    insetsDirtyField = LayoutParams.class.getDeclaredField("mInsetsDirty");
                    insetsDirtyField.setAccessible(true);
                }

                insetsDirtyField.set(lp, true);

            }
            catch (NoSuchFieldException e)
            {
                reflectionAvailable = false;
            }
            catch (IllegalAccessException e)
            {
                reflectionAvailable = false;
            }
        }
    }

}
