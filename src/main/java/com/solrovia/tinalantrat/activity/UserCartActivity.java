/*
 * Lists the user's cart in a RecyclerView loaded by GetCartTask, lets each row change its
 * quantity, be deleted or open a preview, and shows the item count and total price below. The
 * inner adapter owns the one list that both the rows and refreshTotalPriceAndNumberOfItems read.
 * Each change the server confirms is written into that list, and the totals are then recomputed
 * from it. Checkout opens UserOrderReviewActivity for a result, and RESULT_OK moves on to
 * OrderSuccessActivity and closes the cart. The screen and row layouts each pick an LTR or RTL
 * variant from isEnglishVersion.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.dialog.OrderReviewEditDlg;
import com.solrovia.tinalantrat.entity.CartItem;
import com.solrovia.tinalantrat.network.DeleteCartTask;
import com.solrovia.tinalantrat.network.GetCartTask;
import com.solrovia.tinalantrat.network.UpdateCartNumTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCartActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "UserCartActivity";
    /**
     * Request code for the order review screen, matched in onActivityResult.
     */
    public static final int CHECK_OUT = 44566;
    private RecyclerView rvCarts;
    private Button btnCheckout;
    private TextView tvSubTotal;
    private TextView tvItems;
    private TextView tvTotalPrice;
    private TextView tvYourCart;

    private String selectedPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(WZApplication.photographerInfo.isEnglishVersion()) {
            setContentView(R.layout.activity_cart, false);
        } else {
            setContentView(R.layout.activity_cart_rtl, false);
        }

        selectedPhoto = getIntent().getStringExtra("image");

        // Without a logged-in user the screen is not set up and no cart is fetched; startOver
        // handles navigation instead.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
        } else {
            initLayout();
            // Must follow initLayout, because the fetch callback casts the RecyclerView's adapter
            // and writes to the total views.
            refreshCartList();
        }
    }

    public void initLayout() {
        tvYourCart = (TextView) findViewById(R.id.tv_your_cart);
        tvYourCart.setText(WZApplication.photographerInfo.txtYourCart);
        rvCarts = (RecyclerView)findViewById(R.id.recycler_view);
        rvCarts.setLayoutManager(new LinearLayoutManager(this));
        rvCarts.setHasFixedSize(true);
        // The adapter owns this list. setCartItems refills it in place, so getCartItems always
        // returns the same object.
        rvCarts.setAdapter(new CartRecyclerViewAdapter(this, new ArrayList<CartItem>()));

        btnCheckout = (Button) findViewById(R.id.btn_check_out);
        btnCheckout.setText(WZApplication.photographerInfo.txtCheckout);
        btnCheckout.setOnClickListener(this);

        tvSubTotal = (TextView) findViewById(R.id.tv_subtotal);
        tvSubTotal.setText(WZApplication.photographerInfo.txtSubTotal);
        tvItems = (TextView) findViewById(R.id.tv_subtotal_items);
        tvItems.setText(WZApplication.photographerInfo.txtItems);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_amount);

        TextView tvBackToGallery = (TextView) findViewById(R.id.tv_back_to_gallery);
        tvBackToGallery.setText(Html.fromHtml("<u>" + WZApplication.photographerInfo.txtBackToGallery + "</u>"));
        tvBackToGallery.setOnClickListener(this);
    }

    public void refreshCartList(){
        GetCartTask task = new GetCartTask(this, true, new GetCartTask.OnGetCartsListner() {
            @Override
            public void OnGetCarts(ArrayList<CartItem> cartItems) {
                // A null result leaves the previous rows and totals as they were.
                if (cartItems != null) {
                    ((CartRecyclerViewAdapter)rvCarts.getAdapter()).setCartItems(cartItems);
                    refreshTotalPriceAndNumberOfItems();
                }
            }
        });
        task.execute();
    }

    /**
     * Sums counts and line prices across the adapter's list, using discountPrice whenever it is
     * above zero and price otherwise. Example: one item at price 10 with count 2 and no discount
     * adds 20, and one at price 15 with discountPrice 12 and count 1 adds 12. The total then reads
     * the currency text followed by 32.00, and the item count is 3. An empty list gives 0.00 and
     * 0.
     */
    public void refreshTotalPriceAndNumberOfItems() {
        double totalPrice = 0;
        List<CartItem> cartList = ((CartRecyclerViewAdapter) rvCarts.getAdapter()).getCartItems();
        int totalItem = 0;
        for (CartItem item : cartList) {
            totalItem += item.count;
            if(item.discountPrice >0) {
                totalPrice += item.discountPrice * item.count;
            } else {
                totalPrice += item.price * item.count;
            }
        }
        tvTotalPrice.setText(String.format("%s%.2f", WZApplication.userInfo.txtCurrencyUser, totalPrice));
        // Overwrites the label-only text set in initLayout with the count followed by the label.
        tvItems.setText(String.format("%d %s", totalItem, WZApplication.photographerInfo.txtItems));
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_out:
                Intent intent = new Intent(getActivity(), UserOrderReviewActivity.class);
                // Launched for a result so a completed order can be detected in onActivityResult.
                startActivityForResult(intent, CHECK_OUT);
                break;

            case R.id.tv_back_to_gallery:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the review moves on; a cancel returns to the unchanged cart.
        if(requestCode == CHECK_OUT && resultCode == RESULT_OK) {
            final Intent intent = new Intent(UserCartActivity.this, OrderSuccessActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private class CartRecyclerViewAdapter extends RecyclerView.Adapter<CartRecyclerViewAdapter.ViewHolder> {

        private final Context context;
        private final List<CartItem> cartItems;

        public CartRecyclerViewAdapter(Context context, List<CartItem> cartItems) {
            this.context = context;
            this.cartItems = cartItems;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each new row picks its layout the same way the screen does, so rows match the
            // screen's direction.
            return WZApplication.photographerInfo.isEnglishVersion() ? new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cart, parent, false)) :
                    new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cart_rtl, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(cartItems.get(position));
        }

        @Override
        public int getItemCount() {
            return cartItems.size();
        }

        /**
         * Copies into the owned list rather than swapping the reference, so the click handlers and
         * the totals keep reading the same list object.
         */
        public void setCartItems(ArrayList<CartItem> cartItems) {
            this.cartItems.clear();
            this.cartItems.addAll(cartItems);
            rvCarts.getAdapter().notifyDataSetChanged();
        }

        public List<CartItem> getCartItems() {
            return cartItems;
        }

        /**
         * Listeners are set once per holder and look up the item by getAdapterPosition at click
         * time, so a recycled holder acts on the row it currently shows.
         */
        class ViewHolder extends RecyclerView.ViewHolder{

            private final ImageView ivProductImage;
            private final TextView tvProductName;
            private final TextView tvPrice;
            private final ImageView imgBtnAdd;
            private final ImageView imgBtnMinus;
            private final TextView tvProductDescription;
            private final TextView tvProductQuantity;

            public ViewHolder(View itemView) {
                super(itemView);

                ivProductImage = (ImageView)itemView.findViewById(R.id.image);
                tvProductName = (TextView)itemView.findViewById(R.id.tv_product_name);
                tvProductDescription = (TextView)itemView.findViewById(R.id.tv_product_description);
                tvProductQuantity = (TextView)itemView.findViewById(R.id.tv_product_quantity);
                tvPrice = (TextView)itemView.findViewById(R.id.tv_price);
                imgBtnAdd = (ImageView)itemView.findViewById(R.id.img_button_add);
                imgBtnMinus = (ImageView)itemView.findViewById(R.id.img_button_minus);

                itemView.findViewById(R.id.iv_cart_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CartItem cartItem = cartItems.get(getAdapterPosition());
                        deleteProductFromCart(cartItem);
                    }
                });

                imgBtnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CartItem cartItem = cartItems.get(getAdapterPosition());
                        // Only the request goes out here; cartItem.count changes when the server
                        // confirms. Minus is re-enabled at once when the new count passes 1, for
                        // example going from 1 to 2.
                        int count = cartItem.count + 1;
                        updateCartQuantity(cartItem.id, count);
                        if (count > 1) {
                            imgBtnMinus.setEnabled(true);
                            imgBtnMinus.setAlpha(1.0f);
                        }
                    }
                });

                imgBtnMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CartItem cartItem = cartItems.get(getAdapterPosition());
                        // Example: from count 2 this sends 1 and greys out minus. A disabled view
                        // gets no clicks, so this row cannot go below 1.
                        int count = cartItem.count - 1;
                        updateCartQuantity(cartItem.id, count);
                        if (count <= 1) {
                            imgBtnMinus.setEnabled(false);
                            imgBtnMinus.setAlpha(0.5f);
                        }
                    }
                });

                ivProductImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CartItem cartItem = cartItems.get(getAdapterPosition());
                        // SINGLE opens the edit dialog and ALBUM opens the quick album preview;
                        // other types do nothing.
                        if (cartItem.previewType == CartItem.SINGLE) {
                            new OrderReviewEditDlg(context, cartItem).show();
                        } else if (cartItem.previewType == CartItem.ALBUM) {
                            startActivity(CartPreviewForQuickAlbumActivity.newIntent(UserCartActivity.this, cartItem.id));
                        }
                    }
                });
            }

             void bind(CartItem item) {
                // A count of 1 or less disables minus; a larger count turns it back on.
                if (item.count <= 1) {
                    imgBtnMinus.setEnabled(false);
                    imgBtnMinus.setAlpha(0.5f);
                } else {
                    imgBtnMinus.setEnabled(true);
                    imgBtnMinus.setAlpha(1.0f);
                }

                tvProductName.setText(item.name);
                // A discounted line price is shown only when there is discount text and a positive
                // discountPrice. The line price is the unit price times count: 12.50 times 2 shows
                // 25.00, with the currency in small text after it.
                if(item.discountText != null && !item.discountText.isEmpty() && item.discountPrice > 0){
                    tvPrice.setText(Html.fromHtml(String.format("%.2f<small>%s</small>", (item.discountPrice * item.count), WZApplication.userInfo.txtCurrencyUser)));
                } else {
                    tvPrice.setText(Html.fromHtml(String.format("%.2f<small>%s</small>", (item.price * item.count), WZApplication.userInfo.txtCurrencyUser)));
                }

                // fit and centerCrop scale the picture to the ImageView's size and crop what
                // overflows.
                Picasso.with(context).load(item.picture)
                        .fit()
                        .centerCrop()
                        .into(ivProductImage);
                tvProductQuantity.setText(String.format("%s: %s", WZApplication.photographerInfo.txtQuantity, item.count));
            }

            public void deleteProductFromCart(final CartItem cartItem){

                // The request names the cart row by id and the user by GUID.
                JSONObject json = new JSONObject();
                try {
                    json.put("id", cartItem.id);
                    json.put("uguid", WZApplication.userInfo.GUID);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                DeleteCartTask task = new DeleteCartTask(context, json, true, new DeleteCartTask.OnDeleteCartListner() {
                    @Override
                    public void onDeleteCart(boolean result) {
                        if(result) {
                            // The row is found again by id, not by the clicked position, since the
                            // list can change while the request is running.
                            int removeIndex = -1;
                            int size = cartItems.size();
                            for(int i=0; i< size; i++){
                                if(cartItems.get(i).id == cartItem.id){
                                    removeIndex = i;
                                    break;
                                }
                            }

                            // An item already gone from the list leaves the other rows alone.
                            if (removeIndex < 0) return;
                            cartItems.remove(removeIndex);

                            // Removing the last item closes the cart instead of showing an empty
                            // list.
                            if(cartItems.size() ==0){
                                getActivity().finish();
                                return;
                            }

                            refreshTotalPriceAndNumberOfItems();

                            // Notified after the removal, so the RecyclerView animates only that
                            // one row out.
                            rvCarts.getAdapter().notifyItemRemoved(removeIndex);
                        }
                    }
                });
                task.execute();

                // Logged when the request is sent, whatever its result.
                application.handleEventTrackingAnalytics("UserCart", "deleteProductFromCart", String.format("cartID:%d", cartItem.id));
            }


            public void updateCartQuantity(final long cartId, final int count) {
                JSONObject object = new JSONObject();
                try {
                    object.put("count", count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The new count itself is sent, not a change of one, and the cart id is narrowed
                // to int for the task.
                UpdateCartNumTask task = new UpdateCartNumTask(context, (int) cartId, count, true,
                        new UpdateCartNumTask.OnUpdateCartListener() {
                            @Override
                            public void onResponse(boolean result) {
                                // Updates the one matching row, then recomputes the totals from
                                // the whole list. A refused change rebinds the rows to the counts
                                // they kept.
                                if (result) {
                                    refreshCart(cartId, count);
                                    refreshTotalPriceAndNumberOfItems();
                                } else {
                                    notifyDataSetChanged();
                                }
                            }
                        });
                task.execute();
                // As with delete, logged when the request is sent rather than on success.
                application.handleEventTrackingAnalytics("UserCart", "updateCartQuantity", String.format("cartID:%d quantity:%d", cartId, count));
            }

            /**
             * Writes the confirmed count into the first row with a matching id and redraws only
             * that row; if no row matches, nothing changes.
             */
            private void refreshCart(long cartId, int quantity) {
                int size = cartItems.size();
                for (int i = 0; i < size; i++) {
                    CartItem item = cartItems.get(i);
                    if (item.id == cartId) {
                        item.count = quantity;
                        notifyItemChanged(i);
                        break;
                    }
                }
            }

        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs each time the screen comes to the foreground, so every visit to the cart is
        // tracked.
        application.handleScreenTrackingAnalytics("UserCart");
    }
}
