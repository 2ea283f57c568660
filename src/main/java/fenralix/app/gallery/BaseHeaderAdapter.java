/*
 * A grid adapter over PinnedHeaderEntity items: each item's type picks the layout that
 * addItemTypes() registered for it with addItemType, and convert() fills the view.
 */
package fenralix.app.gallery;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseHeaderAdapter<T extends PinnedHeaderEntity<?>> extends BaseQuickAdapter<T, BaseViewHolder> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseHeaderAdapter(List<T> data) {
        super(data);
        addItemTypes();
    }

    /** Registers a layout for each item type with addItemType. */
    protected abstract void addItemTypes();

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return getData().get(position).getItemType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false));
    }
}
