/*
 * Shows a dialog listing product categories read from the bundled all_products.json asset, lets
 * the user pick one product, and reports its id and end point to a listener. Each time the dialog
 * starts, an AsyncTask parses the asset off the main thread into Category and Product objects.
 * Back on the main thread, it installs an expandable list adapter with one group per category.
 * Each group has exactly one child row holding a two-column grid of that category's products, and
 * tapping a product dismisses the dialog and calls OnSelectProductListener. The group toggle
 * buttons keep at most one category expanded at a time.
 */
package fenralix.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import fenralix.app.R;

public class AllProductsDialog extends Dialog implements View.OnClickListener {

    private ExpandableListView elvAllProduct;

    /**
     * The dialog passes this to each loader when the loader is created, so it must be set before
     * the dialog starts; a listener set later reaches the list only on the next onStart. It may
     * stay null, in which case product taps only dismiss the dialog.
     */
    private OnSelectProductListener onSelectProductListener;

    public void setOnSelectProductListener(OnSelectProductListener onSelectProductListener) {
        this.onSelectProductListener = onSelectProductListener;
    }

    public AllProductsDialog(@NonNull Context context) {
        super(context, R.style.AllProductDialog);
    }

    public interface OnSelectProductListener {

        /**
         * Receives the id and endPoint strings of the tapped product, after the dialog has already
         * been dismissed.
         */
        void onSelectedProduct(String productId, String endPoint);
    }

    /**
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent, so layout_ attributes on the XML root are ignored.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dlg_all_products, null);
        setContentView(rootView);

        rootView.findViewById(R.id.dlg_all_products_ibtClose).setOnClickListener(this);

        // Kept so the loader can attach its adapter; the list stays empty until the background
        // load finishes.
        elvAllProduct = rootView.findViewById(R.id.dlg_all_products_elvContent);
    }

    /**
     * @see android.app.Dialog#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show, so reopening the dialog re-reads and re-parses the asset and
        // replaces the adapter.
        loadAllProductData();
    }

    /**
     * Loads the product categories from the assets in the background and fills the list.
     * Called by {@link #onStart()}.
     */
    private void loadAllProductData() {
        AllProductsDataLoader loader = new AllProductsDataLoader(this, getContext(), elvAllProduct);
        loader.setOnSelectProductListener(onSelectProductListener);
        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // queueing behind them on the default serial executor.
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
    **/
    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, so any click here just
        // dismisses.
        dismiss();
    }

    /**
     * Serves as the click handler for one group's toggle button and, through its constructor, as
     * the group-expand listener of the whole list. The button's selected state doubles as the
     * expanded flag.
     */
    private static class ToggleProductsCategoryReceiver implements View.OnClickListener, ExpandableListView.OnGroupExpandListener {

        private final ExpandableListView expandableListView;

        private final int position;

        public ToggleProductsCategoryReceiver(ExpandableListView expandableListView, int position) {
            this.expandableListView = expandableListView;
            this.position = position;
            // Replaces any previous expand listener, so the receiver built for the most recently
            // bound group handles every expansion. onGroupExpand uses only its argument and never
            // position, so which receiver handles it does not matter.
            this.expandableListView.setOnGroupExpandListener(this);
        }

        /**
         * @see android.view.View.OnClickListener#onClick(android.view.View)
        **/
        @Override
        public void onClick(View v) {
            // A selected button means the group is shown as expanded, so a click collapses it;
            // otherwise the click expands it. getGroupView resyncs this flag from isGroupExpanded
            // on each rebind.
            if (v.isSelected()) {
                expandableListView.collapseGroup(position);
                v.setSelected(false);
            } else {
                expandableListView.expandGroup(position);
                v.setSelected(true);
            }
        }

        /**
        * 
        * @see android.widget.ExpandableListView.OnGroupExpandListener#onGroupExpand(int)
        **/
        @Override
        public void onGroupExpand(int groupPosition) {
            // Keeps at most one category open: expanding group 2 of 4 collapses groups 0, 1 and 3.
            BaseExpandableListAdapter adapter = (BaseExpandableListAdapter) expandableListView.getExpandableListAdapter();
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                if (i != groupPosition) {
                    expandableListView.collapseGroup(i);
                }
            }
            // Forces the group views to rebind so each toggle button's selected state is reset
            // from isGroupExpanded, which clears the buttons of the groups just collapsed.
            adapter.notifyDataSetChanged();
            // Brings the expanded group into view, since collapsing the groups above it shifts
            // list positions.
            expandableListView.smoothScrollToPosition(groupPosition);
        }

    }

    /**
     * Backs the grid inside one category's child row; a new instance is built each time that row
     * is bound.
     */
    private static class ProductsRecyclerViewAdapter extends RecyclerView.Adapter<ProductsRecyclerViewAdapter.ProductViewHolder> {

        private final List<Product> products;

        private final LayoutInflater layoutInflater;

        private final Dialog dialog;

        private OnSelectProductListener onSelectProductListener;

        public ProductsRecyclerViewAdapter(LayoutInflater layoutInflater, List<Product> products, Dialog dialog) {
            this.products = products;
            this.layoutInflater = layoutInflater;
            this.dialog = dialog;
        }

        public void setOnSelectProductListener(OnSelectProductListener onSelectProductListener) {
            this.onSelectProductListener = onSelectProductListener;
        }

        /**
         * @see androidx.recyclerview.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
        **/
        @NonNull
        @Override
        public ProductsRecyclerViewAdapter.ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The root of the item layout is used directly as the product name TextView by
            // ProductViewHolder.
            return new ProductViewHolder(layoutInflater.inflate(R.layout.item_recycler_view_products_item_product, parent, false));
        }

        /**
        * 
        * @see androidx.recyclerview.widget.RecyclerView.Adapter#onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder, int)
        **/
        @Override
        public void onBindViewHolder(@NonNull ProductsRecyclerViewAdapter.ProductViewHolder holder, int position) {
            Product product = products.get(position);
            // A new click receiver is created on each bind, so a recycled holder reports the
            // product now at this position.
            holder.bindData(dialog, product, onSelectProductListener);
        }

        /**
        * 
        * @see androidx.recyclerview.widget.RecyclerView.Adapter#getItemCount()
        **/
        @Override
        public int getItemCount() {
            return products.size();
        }

        static class ProductViewHolder extends RecyclerView.ViewHolder {

            /** UI */
            private final TextView tvName;

            public ProductViewHolder(@NonNull View itemView) {
                super(itemView);

                // Casts the whole item view, so the item layout's root must be a TextView or this
                // throws ClassCastException.
                tvName = (TextView) itemView;
            }

            private void bindData(Dialog dialog, Product product, OnSelectProductListener onSelectProductListener) {
                tvName.setText(product.name);

                ProductSelectReceiver receiver = new ProductSelectReceiver(product, dialog);
                receiver.setOnProductSelectListener(onSelectProductListener);
                tvName.setOnClickListener(receiver);
            }
        }
    }

    /**
     * Provides one group per category, and each group has exactly one child that holds all of its
     * products.
     */
    private static class ProductCategoriesExpandableListViewAdapter extends BaseExpandableListAdapter {

        /** The number of products for each row in product recycler view list */
        private static final int SPAN_COUNT_PRODUCTS = 2;

        private final List<Category> categories;

        private final LayoutInflater layoutInflater;

        private final Dialog dialog;

        private OnSelectProductListener onSelectProductListener;

        public ProductCategoriesExpandableListViewAdapter(Context context, Dialog dialog, List<Category> categories) {
            this.categories = categories;
            this.layoutInflater = LayoutInflater.from(context);
            this.dialog = dialog;
        }

        public void setOnSelectProductListener(OnSelectProductListener onSelectProductListener) {
            this.onSelectProductListener = onSelectProductListener;
        }

        /**
         * 
         * @see android.widget.ExpandableListAdapter#getGroupCount()
         **/
        @Override
        public int getGroupCount() {
            return categories.size();
        }

        /**
         * 
         * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
         **/
        @Override
        public int getChildrenCount(int groupPosition) {
            // Every group has exactly one child, a grid of all the category's products, so a
            // category with no products still gets an empty row.
            return 1;
        }

        /**
         * 
         * @see android.widget.ExpandableListAdapter#getGroup(int)
         **/
        @Override
        public Object getGroup(int groupPosition) {
            return categories.get(groupPosition);
        }

        /**
         * 
         * @see android.widget.ExpandableListAdapter#getChild(int, int)
         **/
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Not used by this adapter's views; getChildView reads products directly from
            // categories.
            return null;
        }

        /**
         * 
         * @see android.widget.ExpandableListAdapter#getGroupId(int)
         **/
        @Override
        public long getGroupId(int groupPosition) {
            // All ids are 0 and hasStableIds returns false, so the list tracks rows by position
            // only.
            return 0;
        }

        /**
         * 
         * @see android.widget.ExpandableListAdapter#getChildId(int, int)
         **/
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        /**
         * 
         * @see android.widget.ExpandableListAdapter#hasStableIds()
         **/
        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * 
         * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
         **/
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            CategoryViewHolder holder;

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_expandable_list_view_all_product_category, parent, false);

                holder = new CategoryViewHolder();

                holder.btToggle = convertView.findViewById(R.id.item_expandable_list_view_all_product_category_btToggle);
                holder.tvName = convertView.findViewById(R.id.item_expandable_list_view_all_product_category_tvName);
                holder.imvNew = convertView.findViewById(R.id.item_expandable_list_view_all_product_category_imvNew);

                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }

            Category category = categories.get(groupPosition);
            holder.tvName.setText(category.name);
            // The new badge shows only for the category whose name exactly equals this fixed
            // string. All other categories hide it with GONE, so it takes no space.
            holder.imvNew.setVisibility(category.name.equals("사진인화") ? View.VISIBLE : View.GONE);

            // The toggle is wired only when the parent is the ExpandableListView itself; for any
            // other parent the button gets no new listener or state.
            if (parent instanceof ExpandableListView) {
                ExpandableListView expandableListView = (ExpandableListView) parent;

                ToggleProductsCategoryReceiver receiver = new ToggleProductsCategoryReceiver(expandableListView, groupPosition);
                holder.btToggle.setOnClickListener(receiver);

                // The selected state mirrors the real expansion state, so the first click on the
                // toggle goes the right way.
                holder.btToggle.setSelected(expandableListView.isGroupExpanded(groupPosition));
            }

            return convertView;
        }

        /**
         * 
         * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
         **/
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ProductViewHolder holder;

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_expandable_list_view_all_product_item_products, parent, false);

                holder = new ProductViewHolder();
                holder.rcvContent = convertView.findViewById(R.id.item_expandable_list_view_all_product_item_products_rcvContent);

                // set tag
                convertView.setTag(holder);
            } else {
                holder = (ProductViewHolder) convertView.getTag();
            }

            // A new adapter and layout manager are created on every bind, even for a recycled row,
            // so the grid always shows this group's products.
            Category category = categories.get(groupPosition);

            ProductsRecyclerViewAdapter adapter = new ProductsRecyclerViewAdapter(layoutInflater, category.products, dialog);
            adapter.setOnSelectProductListener(onSelectProductListener);

            GridLayoutManager layoutManager = new GridLayoutManager(parent.getContext(), SPAN_COUNT_PRODUCTS);
            holder.rcvContent.setLayoutManager(layoutManager);
            holder.rcvContent.setAdapter(adapter);

            return convertView;
        }

        /**
         * 
         * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
         **/
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning false keeps the child row itself from being selectable; each product's own
            // TextView click listener handles product taps.
            return false;
        }

        private static class CategoryViewHolder {

            /** UI */
            ImageButton btToggle;

            TextView tvName;

            ImageView imvNew;
        }

        private static class ProductViewHolder {

            /** UI */
            RecyclerView rcvContent;
        }
    }

    /**
     * Reads and parses the product asset on a background thread and installs the resulting adapter
     * on the main thread. The result list is never null, but it can be empty or partial.
     */
    private static class AllProductsDataLoader extends AsyncTask<Void, Void, List<Category>> {

        private final Context context;

        private final ExpandableListView expandableListView;

        private final Dialog dialog;

        private OnSelectProductListener onSelectProductListener;

        public AllProductsDataLoader(Dialog dialog, Context context, ExpandableListView expandableListView) {
            this.context = context;
            this.expandableListView = expandableListView;
            this.dialog = dialog;
        }

        public void setOnSelectProductListener(OnSelectProductListener onSelectProductListener) {
            this.onSelectProductListener = onSelectProductListener;
        }

        /**
         * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
        */
        @Override
        protected List<Category> doInBackground(Void... params) {
            // Stays empty if reading or parsing fails, so the dialog then shows no categories
            // instead of crashing.
            List<Category> categories = new ArrayList<>();

            StringBuilder builder = new StringBuilder();
            BufferedReader reader = null;

            try {
                // If the asset cannot be opened or read, the exception is printed and the builder
                // keeps whatever lines were read so far, possibly none.
                InputStream stream = context.getAssets().open("all_products.json");
                reader = new BufferedReader(new InputStreamReader(stream));

                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators, so each line is rejoined with '\n'; JSON
                    // parsing treats this as whitespace.
                    builder.append(line).append('\n');
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the reader also closes the wrapped asset stream. The reader is null when
                // opening failed, so then there is nothing to close.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                // An empty builder makes this throw, which ends in the catch with an empty list.
                JSONObject json = new JSONObject(builder.toString());

                // optJSONArray returns null when the key is missing or is not an array. The length
                // call then throws a NullPointerException, which the outer catch swallows,
                // returning an empty list.
                JSONArray jsonCategories = json.optJSONArray("allProducts");
                int categoryCount = jsonCategories.length();

                for (int i = 0; i < categoryCount; i++) {
                    JSONObject jsonCategory = jsonCategories.getJSONObject(i);

                    String categoryName = jsonCategory.optString("name");
                    // A category without a products array fails the same way: categories before it
                    // are kept, and it and all later ones are dropped. For example, a failure at
                    // category 3 of 5 returns categories 0 to 2.
                    JSONArray jsonProducts = jsonCategory.optJSONArray("products");
                    int productCount = jsonProducts.length();
                    List<Product> products = new ArrayList<>(productCount);

                    for (int j = 0; j < productCount; j++) {
                        JSONObject jsonProduct = jsonProducts.getJSONObject(j);

                        // optString returns a default instead of throwing for a missing key, so a
                        // product with absent fields is still added.
                        String name = jsonProduct.optString("name");
                        String id = jsonProduct.optString("id");
                        String endPoint = jsonProduct.optString("endPoint");

                        Product product = new Product();
                        product.name = name;
                        product.id = id;
                        product.endPoint = endPoint;
                        products.add(product);
                    }

                    Category category = new Category();
                    category.name = categoryName;
                    category.products = products;
                    categories.add(category);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return categories;
        }

        /**
        * 
        * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
        **/
        @Override
        protected void onPostExecute(List<Category> result) {
            super.onPostExecute(result);

            // Runs on the main thread, so the list view can be touched here. The listener captured
            // when the loader was built is passed down to the adapters and from there to each
            // product click.
            ProductCategoriesExpandableListViewAdapter adapter = new ProductCategoriesExpandableListViewAdapter(context, dialog, result);
            adapter.setOnSelectProductListener(onSelectProductListener);
            expandableListView.setAdapter(adapter);
        }
    }

    /**
     * Plain data holder filled only by the loader; products is never null in any category the
     * loader adds.
     */
    public static class Category {

        public String name;

        public List<Product> products;
    }

    /**
     * Per-product click handler, created each time a grid item is bound.
     */
    private static class ProductSelectReceiver implements View.OnClickListener {

        private final Product product;

        private final Dialog dialog;

        private OnSelectProductListener onSelectProductListener;

        public ProductSelectReceiver(Product product, Dialog dialog) {
            this.product = product;
            this.dialog = dialog;
        }

        public void setOnProductSelectListener(OnSelectProductListener onSelectProductListener) {
            this.onSelectProductListener = onSelectProductListener;
        }

        /**
        * 
        * @see android.view.View.OnClickListener#onClick(android.view.View)
        **/
        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the listener runs; a null dialog skips dismissal but
            // still notifies.
            if (dialog != null) {
                dialog.dismiss();
            }

            if (onSelectProductListener != null) {
                onSelectProductListener.onSelectedProduct(product.id, product.endPoint);
            }
        }

    }

    /**
     * Fields are copied directly from the JSON product object; id and endPoint are the values the
     * select listener receives.
     */
    public static class Product {

        public String name;

        public String id;

        public String endPoint;
    }
}
