/*
 * A RecyclerView that configures itself in every constructor. It gets a vertical
 * LinearLayoutManager, focus in touch mode, no change animations and a scroll listener that checks
 * for the last item whenever scrolling stops. The divider setters share one itemDecoration field,
 * and each removes the previous decoration before adding its own, so only one of their decorations
 * is attached at a time. Nested types provide a typed adapter base that routes create and bind to
 * overridable methods, a listener base with an onBottomReached hook, and a decoration that adds
 * space around items.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

/**
 * RecyclerView with a vertical layout manager by default, divider helpers
 * and a callback when scrolling stops at the last item.
 */
public class LeRecyclerView extends RecyclerView {

    public LeRecyclerView(Context context) {
        super(context);
        initView();
    }

    public LeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * While true, onTouchEvent reports every event as consumed without passing it to RecyclerView,
     * so touch scrolling and flings stop.
     */
    private boolean touchDisabled;

    public void setTouchDisabled(boolean disabled) {
        touchDisabled = disabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return touchDisabled || super.onTouchEvent(e);
    }

    /**
     * Called by each constructor after the superclass constructor has run.
     */
    private void initView() {

        setVerticalLayoutManager();

        setFocusableInTouchMode(true);

        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        // Without change animations, notifyItemChanged rebinds the holder in place instead of
        // cross-fading between old and new views.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        addOnScrollListener(new BottomScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Example: with 10 items, stopping while position 9 is visible triggers the call.
                // With no items, findLastVisibleItemPosition returns NO_POSITION (-1), which
                // equals 0 - 1, so the call happens then as well.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                    if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        LogUtil.logDebug("LeRecyclerView", "RecyclerView is idle now.In bottom.");
                        // Calls the hook on this listener object, inherited from
                        // BottomScrollListener, not a method of the view.
                        onBottomReached();
                    }
                }
            }
        });
    }

    /**
     * Uses a vertical LinearLayoutManager.
     */
    public void setVerticalLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(linearLayoutManager);
    }

    /**
     * Holds only the decoration added by the most recent divider setter. clearDivider removes it
     * from the view but keeps the reference.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    /**
     * Removes the current divider decoration, if any.
     */
    public void clearDivider() {
        if (itemDecoration != null)
            removeItemDecoration(itemDecoration);
    }

    /**
     * Draws a 1px divider between items.
     *
     * @param resId color resource of the divider
     */
    public void setDivider(int resId) {
        // The same as setDividerWithMargins with width 1 and no margins. resId must name a color
        // resource, because it is resolved through getColor.
        setDividerWithMargins(getResources().getColor(resId), 1, 0, 0);
    }

    /**
     * Draws a divider between items.
     *
     * @param dividerColor  color value of the divider
     * @param dividerHeight stroke width of the divider
     * @param startMargin   inset from the left edge of the item
     * @param endMargin     inset from the right edge of the item
     */
    public void setDividerWithMargins(final int dividerColor, final int dividerHeight, final int startMargin, final int endMargin) {
        final Paint paint = new Paint();
        paint.setColor(dividerColor);
        paint.setStrokeWidth(dividerHeight);

        // Removing the old decoration first keeps repeated calls from drawing stacked lines.
        clearDivider();

        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);

                // Example: 5 attached children give childCount 4, so lines are drawn under
                // children 0 to 3. With no children the count is -1 and nothing is drawn. Only
                // attached children count, so lines follow what is on screen.
                int childCount = parent.getChildCount() - 1;  // no divider below the last child
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);

                    // The line is centred on the child's bottom edge, and getItemOffsets reserves
                    // no space. Children drawn afterwards can therefore cover part of a thick
                    // line.
                    c.drawLine(child.getLeft() + startMargin,
                            child.getBottom(),
                            child.getRight() - endMargin,
                            child.getBottom(), paint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        };
        addItemDecoration(itemDecoration);
    }

    /**
     * Adds spacing to the right of each item instead of drawing a line.
     *
     * @param inset right inset of each item, in pixels
     */
    public void setHorizontalDivider(int inset) {
        final Paint paint = new Paint();

        clearDivider();

        // A value of 8 gives every item 8px of space on its right.
        itemDecoration = new LeRecyclerView.InsetItemDecoration(inset);
        addItemDecoration(itemDecoration);
    }

    /**
     * colorRes is a color resource id and width is the stroke width. The margins inset the line
     * from the left and right edges. drawLastItem adds a line under the last attached child, and
     * lastItemFullWidth drops the margins on the last line drawn.
     */
    public static class DividerConfig {
        public int colorRes;
        public boolean drawLastItem;
        public int width;
        public int startMargin;
        public int endMargin;
        public boolean lastItemFullWidth;
    }

    /**
     * Draws dividers as described by the config; null removes the divider.
     */
    @SuppressWarnings("unused")
    public void setDivider(final DividerConfig config) {
        // A null config removes the current divider and adds nothing in its place.
        if (config == null) {
            clearDivider();
            return;
        }

        final Paint paint = new Paint();
        paint.setColor(getResources().getColor(config.colorRes));
        paint.setStrokeWidth(config.width);

        clearDivider();

        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);

                int childCount = config.drawLastItem ? parent.getChildCount() : parent.getChildCount() - 1;
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);

                    // Example: 4 children with drawLastItem false give childCount 3, so lines go
                    // under children 0 to 2. With lastItemFullWidth set, the full-width line is
                    // the one under child 2, not child 3.
                    if (config.lastItemFullWidth && i == childCount - 1) {
                        c.drawLine(child.getLeft(),
                                child.getBottom(),
                                child.getRight(),
                                child.getBottom(), paint);
                    } else {
                        c.drawLine(child.getLeft() + config.startMargin,
                                child.getBottom(),
                                child.getRight() - config.endMargin,
                                child.getBottom(), paint);
                    }
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        };
        addItemDecoration(itemDecoration);
    }

    /**
     * Base view holder for {@link LeAdapter}.
     */
    public static abstract class LeViewHolder extends RecyclerView.ViewHolder {

        public LeViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adapter that forwards view holder creation and binding to typed methods.
     */
    public static abstract class LeAdapter<VH extends LeViewHolder> extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Unchecked cast: RecyclerView passes back the holder that createItemViewHolder
            // returned, so this works as long as that method returns VH instances.
            VH viewHolder = (VH) holder;
            bindItemViewHolder(viewHolder, position);
        }

        /**
         * The default returns null, so a subclass has to override this to return a holder for each
         * view type.
         */
        public VH createItemViewHolder(ViewGroup parent, int viewType) {
            LogUtil.logVerbose("LeRecyclerView", "onCreateViewHolder, viteType=" + viewType);
            return null;
        }

        public void bindItemViewHolder(VH holder, int position) {
            LogUtil.logVerbose("LeRecyclerView", "onBindViewHolder, position=" + position);
        }

        @Override
        public int getItemViewType(int position) {
            LogUtil.logVerbose("LeRecyclerView", "getItemViewType, position=" + position);
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // The default reports 0 items, so nothing is laid out unless a subclass overrides
            // this.
            LogUtil.logVerbose("LeRecyclerView", "getItemCount");
            return 0;
        }
    }

    /**
     * Scroll listener that is told when scrolling stops at the last item.
     */
    public abstract static class BottomScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Empty by default; a subclass overrides it to react when scrolling stops at the last
         * item.
         */
        public void onBottomReached() {
        }
    }


    public static class InsetItemDecoration extends RecyclerView.ItemDecoration {
        private int inset;
        private boolean insetAllEdges;

        public InsetItemDecoration(int inset) {
            this(inset, false);
        }

        /**
         * @param insetAllEdges true to inset every edge, false to inset only the right edge
         */
        public InsetItemDecoration(int inset, boolean insetAllEdges) {
            this.inset = inset;
            this.insetAllEdges = insetAllEdges;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example with inset 8: the all-edges mode gives 8px on every side, so neighbours sit
            // 16px apart. Otherwise only the right side gets 8px, leaving 8px between horizontal
            // neighbours.
            if (insetAllEdges) {
                outRect.set(inset, inset, inset, inset);
            } else {
                outRect.set(0, 0, inset, 0);
            }
        }
    }
}
