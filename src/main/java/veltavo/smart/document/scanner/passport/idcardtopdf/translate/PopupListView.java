/*
 * Shows a list of Language entries as a single-choice popup that is either visible or gone. An
 * inner adapter reads the shared items list. setData swaps that list and resets the selection to
 * the first row, and a click selects the tapped row before the caller's listener runs. Each
 * visibility change is reported to an optional listener before the view applies it.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.translate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

import java.util.ArrayList;
import java.util.List;

public class PopupListView extends ListView {
    /**
     * The adapter reads this field on every call, so setData only needs to swap the reference and
     * notify the adapter.
     */
    private List<Language> items = new ArrayList<>();
    private BaseAdapter adapter;
    private Context context;
    private OnVisibilityChangeListener visibilityListener;

    public PopupListView(Context context) {
        this(context, null);
    }

    public PopupListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        visibilityListener = listener;
    }

    public void setData(List<Language> data) {
        items = data;
        adapter.notifyDataSetChanged();
        setSelection(0);
    }

    /**
     * An out-of-range index falls back to the first entry. On an empty list the call reaches
     * get(0), which throws IndexOutOfBoundsException.
     */
    public Language getLanguage(int index) {
        if (index < items.size() && index >= 0) {
            return items.get(index);
        }
        return items.get(0);
    }

    /**
     * Installs a do-nothing listener on first use, so setVisibility can call it without a null
     * check.
     */
    private OnVisibilityChangeListener getListener() {
        if (visibilityListener == null) {
            visibilityListener = new OnVisibilityChangeListener() {
                @Override
                public void onVisibilityChanged(boolean visible) {

                }
            };
        }
        return visibilityListener;
    }

    /**
     * Stores the context before any row is inflated, because the adapter inflates rows through it.
     */
    private void init(Context context) {
        this.context = context;
        adapter = new LanguageAdapter();
        setAdapter(adapter);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setSelector(R.drawable.bg_language_text);
        setSelection(0);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Wraps the caller's listener so the tapped row is selected first, then passes the click
        // on with the same arguments.
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
                listener.onItemClick(parent, view, position, id);

            }
        });
    }



    class LanguageAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView row;
            // Reuses the recycled row when one is given. The item layout's root must be a
            // CheckedTextView, or the cast fails.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_language_text, parent, false);
            }

            row = (CheckedTextView) convertView;
            row.setText(items.get(position).getName());



            return row;
        }

    }

    @Override
    public void setVisibility(int visibility) {
        // Only VISIBLE and GONE are used. INVISIBLE becomes GONE, so a hidden popup never keeps
        // its space, and the listener hears false before super applies the change.
        if (visibility != View.VISIBLE) {
            visibility = View.GONE;
        }
        if (visibility == View.GONE) {
            getListener().onVisibilityChanged(false);
        } else {
            getListener().onVisibilityChanged(true);
        }
        super.setVisibility(visibility);
    }
    /**
     * Flips between VISIBLE and GONE based on isPopupShowing, which also goes through the listener
     * notification in setVisibility.
     */
    public void toggleVisibility(){
        if(isPopupShowing())
            setVisibility(View.GONE);
        else setVisibility(View.VISIBLE);
    }
    public boolean isPopupShowing(){
        return getVisibility()==View.VISIBLE;
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChanged(boolean visible);
    }
}
