/*
 * Shows a horizontal row of CheckBoxes used as stars. The constructor reads size, count, selection
 * and behaviour from XML attributes. updateStars() rebuilds every child from that state, and each
 * setter that changes count or selection calls it again. Tapping a star sets the selection to that
 * star's one-based position, re-checks the row in place and reports the new count to the listener.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.feedback;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.AppUtils;

public class CustomRatingBar extends LinearLayout {
    private int backgroundRes;
    private int countNum;
    /**
     * Number of checked stars; setCountSelected refuses values above countNum but does not check
     * for negatives.
     */
    private int countSelected;
    private boolean enabled;
    private boolean halfStars;
    private OnRatingChangeListener listener;
    private float starMargin;
    private float starSize;

    private class StarClickListener implements OnClickListener {
        /**
         * Zero-based index of the star this listener was attached to.
         */
        int position;

        public StarClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Example: tapping the third star (position 2) sets the count to 3 and checks indexes
            // 0 to 2.
            CustomRatingBar.this.countSelected = this.position + 1;
            for (int i = 0; i < CustomRatingBar.this.countNum; i++) {
                // Assumes every child is one of the star CheckBoxes, in order; any other child
                // added to this layout would fail this cast.
                CheckBox checkBox = (CheckBox) CustomRatingBar.this.getChildAt(i);
                if (i <= this.position) {
                    checkBox.setChecked(true);
                } else if (i > this.position) {
                    checkBox.setChecked(false);
                }
            }
            if (CustomRatingBar.this.listener != null) {
                CustomRatingBar.this.listener.onRatingChanged(CustomRatingBar.this.countSelected);
            }
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(int count);
    }

    public CustomRatingBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CommonRatingBar);
        this.countNum = typedArray.getInt(R.styleable.CommonRatingBar_starCount, 5);
        this.countSelected = typedArray.getInt(R.styleable.CommonRatingBar_starSelected, 0);
        this.enabled = typedArray.getBoolean(R.styleable.CommonRatingBar_starClickable, false);
        this.halfStars = typedArray.getBoolean(R.styleable.CommonRatingBar_starHalfSize, false);
        // A size of 0 means no fixed size: updateStars then uses wrap_content.
        this.starSize = typedArray.getDimension(R.styleable.CommonRatingBar_starSize, AppUtils.dpToPx(context, 0.0f));
        this.starMargin = typedArray.getDimension(R.styleable.CommonRatingBar_starMargin, AppUtils.dpToPx(context, 0.0f));
        // -1 marks "no background given"; updateStars swaps in the default selector and stores it
        // back, so later rebuilds keep it.
        this.backgroundRes = typedArray.getResourceId(R.styleable.CommonRatingBar_starBackground, -1);
        updateStars();
    }

    public int getCountNum() {
        return this.countNum;
    }

    public void setCountNum(int count) {
        // countSelected is not clamped here. If it now exceeds the new count, every star is drawn
        // checked.
        this.countNum = count;
        updateStars();
    }

    public int getCountSelected() {
        return this.countSelected;
    }

    public void setCountSelected(int count) {
        // A value above countNum is ignored silently and the row is not redrawn.
        if (count <= this.countNum) {
            this.countSelected = count;
            updateStars();
        }
    }

    private void updateStars() {
        // Old stars and their listeners are discarded. The checked state is rebuilt only from
        // countSelected, so any state not stored there is lost.
        removeAllViews();
        int i = 0;
        while (i < this.countNum) {
            CheckBox checkBox = new CheckBox(getContext());
            LayoutParams layoutParams = this.starSize == 0.0f ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) : new LayoutParams((int) this.starSize, (int) this.starSize);
            // Shrinking applies only to odd counts. With 5 stars the divisor is 3 and fromEdge runs 0,
            // 1, 2, 1, 0, so the widths are 1/3, 2/3, full, 2/3 and 1/3 of starSize.
            if (this.halfStars && this.countNum % 2 != 0) {
                Log.e("xxx", "" + layoutParams.width);
                // Stars shrink towards the edges, the middle one is full size
                float fromEdge = (float) (i > this.countNum / 2 ? (this.countNum - 1) - i : i);
                layoutParams.width = (int) (((float) layoutParams.width) * ((fromEdge + 1.0f) / ((float) ((this.countNum / 2) + 1))));
                layoutParams.height = layoutParams.width;
            }
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            // The first star gets only a right margin and the last only a left one, so neighbours
            // sit 2 × starMargin apart with no outer margin. With a single star only the right
            // margin is set.
            if (i == 0 || i == this.countNum - 1) {
                if (i == 0) {
                    layoutParams.rightMargin = (int) this.starMargin;
                } else if (i == this.countNum - 1) {
                    layoutParams.leftMargin = (int) this.starMargin;
                }
            } else {
                layoutParams.leftMargin = (int) this.starMargin;
                layoutParams.rightMargin = (int) this.starMargin;
            }
            addView(checkBox, layoutParams);
            // A transparent button drawable hides the stock check mark, so the background selector
            // alone shows the checked state.
            checkBox.setButtonDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            if (this.backgroundRes == -1) {
                this.backgroundRes = R.drawable.comment_ratingbar_selector;
            }
            checkBox.setBackgroundResource(this.backgroundRes);
            i++;
            // i has already been advanced, so this checks the star at index i-1 when that index is
            // below countSelected. For example, a selection of 3 checks indexes 0, 1 and 2.
            if (i <= this.countSelected) {
                checkBox.setChecked(true);
            }
            // With starClickable false, the default, the stars are disabled and do not deliver
            // taps, so the listener attached below does not fire.
            checkBox.setEnabled(this.enabled);
            // The index is i-1 because the counter was incremented above.
            checkBox.setOnClickListener(new StarClickListener(i - 1));
        }
    }

    public OnRatingChangeListener getOnRatingChangeListener() {
        return this.listener;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.listener = onRatingChangeListener;
    }
}
