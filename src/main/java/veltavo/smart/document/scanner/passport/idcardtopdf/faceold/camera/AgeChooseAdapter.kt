/*
 * Shows a row of round age buttons in a RecyclerView, one per FaceAgeItem, and reports taps to an
 * optional listener. The constructor sizes every cell once, from the screen width divided by the
 * item count. It also builds two shared ring drawables, a faint one for normal and a white one for
 * selected. Each bind then sets the text and the selected flag, and attaches a selector that
 * switches between those rings. To move the highlight, the caller must change isChoose on the
 * items and rebind them.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import veltavo.smart.document.scanner.passport.idcardtopdf.R
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.bean.FaceAgeItem
import veltavo.smart.document.scanner.passport.idcardtopdf.util.DisplayUtil

class AgeChooseAdapter(private val context: Context, private val ages: ArrayList<FaceAgeItem>?, val listener: OnAgeClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = javaClass.simpleName

    private val normalBackground = GradientDrawable()
    private val selectedBackground = GradientDrawable()

    // 每个子项的长宽
    private var itemSize = 0

    /**
     * Runs after the constructor properties are set, so itemCount already reflects ages. For
     * example, on a 1080 px screen with 5 ages, where 10dp is 30 px, each cell is 1080/5 - 30 =
     * 186 px. Its corner radius is 93, which makes it a circle. With no ages, itemSize stays 0 and
     * the rings get no stroke.
     */
    init {
        if (itemCount > 0) {
            itemSize = DisplayUtil.getScreenWidth(context) / itemCount - DisplayUtil.dpToPx(10f)

            normalBackground.cornerRadius = itemSize * 1f / 2
            normalBackground.setStroke(DisplayUtil.dpToPx(3f), ContextCompat.getColor(context, R.color.white_tran28))

            selectedBackground.cornerRadius = itemSize * 1f / 2
            selectedBackground.setStroke(DisplayUtil.dpToPx(3f), ContextCompat.getColor(context, R.color.white))
        }
    }

    override fun getItemCount(): Int {
        return ages?.size ?: 0
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(context, R.layout.old_item_choose_age, null)

        return AgeViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The !! holds because binding only happens when itemCount, and therefore ages, is
        // non-zero.
        val faceAgeItem = ages!![position]
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_age)!!.text =
                if (faceAgeItem.isChoose) "+" + faceAgeItem.age + "\n" + context.resources.getString(R.string.year) else "+${faceAgeItem.age}"

        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_age)!!.width = itemSize
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_age)!!.height = itemSize

        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_age)!!.isSelected = faceAgeItem.isChoose

        // 背景选择器
        val drawable = StateListDrawable()
        // The selected state must be added first, because the empty state set matches every state
        // and would otherwise always win.
        drawable.addState(intArrayOf(android.R.attr.state_selected), selectedBackground)
        drawable.addState(intArrayOf(), normalBackground)
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_age)!!.background = drawable

        // The position is captured at bind time, so the listener receives the index the row had
        // when it was last bound.
        viewHolder.itemView.setOnClickListener {
            listener?.onItemClick(it, faceAgeItem, position)
        }
    }

    inner class AgeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnAgeClickListener {

        fun onItemClick(view: View, ageItem: FaceAgeItem, pos: Int)
    }
}
