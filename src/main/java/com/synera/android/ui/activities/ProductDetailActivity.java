package com.synera.android.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.andexert.library.RippleView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.synera.android.R;
import com.synera.android.interfaces.BuyNowAddToCartDisplayListener;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.fragments.ProductDetailWithSimilarProductsFragment;

/**
 * Shows one product (extras productId, productTitle, listingType and Source) in
 * ProductDetailWithSimilarProductsFragment, with the share menu and a floating buy now / add to
 * cart bar that the fragment shows and hides as the page scrolls.
 */
public class ProductDetailActivity extends BaseMenuActivity implements BuyNowAddToCartDisplayListener {

    private static final String TAG = ProductDetailActivity.class.getSimpleName();
    private static final int STORAGE_PERMISSION_REQUEST = 1011;

    /**
     * The fragment shares the product through this sheet.
     */
    public BottomSheetLayout mBottomSheet;

    private ProductDetailWithSimilarProductsFragment mProductDetailFragment;
    private BuyNowAddToCartClickListener mBuyNowAddToCartClickListener;
    private RelativeLayout mOptionButtonsRL;
    private LinearLayout mBuyNowAddToCartLL;
    private Button mOutOfStockButton;
    private boolean mOutOfStock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        mBottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        initToolbar();
        setupActionBarBackButton();
        initOptionButtons();

        Bundle bundle = getIntent().getExtras();
        String title = "";
        if (bundle != null && bundle.getString("productTitle") != null) {
            title = bundle.getString("productTitle");
        }
        setTitle(title);
        showFragment(bundle);
    }

    private void initOptionButtons() {
        mOptionButtonsRL = (RelativeLayout) findViewById(R.id.bottomOptionButtonsRL);
        mBuyNowAddToCartLL = (LinearLayout) findViewById(R.id.bottomBuyNowAddToCartLL);
        mOutOfStockButton = (Button) findViewById(R.id.bottomOutOfStockButton);
        ((RippleView) findViewById(R.id.bottomBuyNowRippleView)).setOnRippleCompleteListener(this);
        ((RippleView) findViewById(R.id.bottomAddToCartRippleView)).setOnRippleCompleteListener(this);
    }

    /**
     * The launching extras are the fragment's arguments (productId, listingType, Source).
     */
    private void showFragment(Bundle bundle) {
        mProductDetailFragment = new ProductDetailWithSimilarProductsFragment();
        mProductDetailFragment.setArguments(bundle);
        mBuyNowAddToCartClickListener = mProductDetailFragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, mProductDetailFragment);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_product_detail, menu);
        MenuItem item = menu.findItem(R.id.action_share);
        RippleView rippleView = (RippleView) item.getActionView().findViewById(R.id.share_ripple_container);
        rippleView.setOnRippleCompleteListener(this);
        return true;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.share_ripple_container:
                onShareClicked();
                break;
            case R.id.bottomBuyNowRippleView:
                mBuyNowAddToCartClickListener.onBuyNowClicked();
                break;
            case R.id.bottomAddToCartRippleView:
                mBuyNowAddToCartClickListener.onAddToCartClicked();
                break;
            default:
                super.onComplete(rippleView);
                break;
        }
    }

    /**
     * The product is shared with its image when storage may be written, otherwise as text only.
     */
    private void onShareClicked() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            mProductDetailFragment.shareProduct();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mProductDetailFragment.shareProduct();
            } else {
                Logger.d(TAG, "Storage permission refused, sharing without the image");
                mProductDetailFragment.shareProductWithoutImage();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ReviewsListActivity.REQUEST_CODE) {
            mProductDetailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void hideOptionButtonsRL() {
        mOptionButtonsRL.setVisibility(View.GONE);
    }

    @Override
    public void showOptionButtonsRL() {
        mOptionButtonsRL.setVisibility(View.VISIBLE);
    }

    /**
     * Called after showOutOfStockButton too, so an out of stock product keeps its button.
     */
    @Override
    public void showBuyNowAddToCartButtons() {
        if (mOutOfStock) {
            return;
        }
        mOutOfStockButton.setVisibility(View.GONE);
        mBuyNowAddToCartLL.setVisibility(View.VISIBLE);
        mOptionButtonsRL.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOutOfStockButton() {
        mOutOfStock = true;
        mBuyNowAddToCartLL.setVisibility(View.GONE);
        mOutOfStockButton.setVisibility(View.VISIBLE);
        mOptionButtonsRL.setVisibility(View.VISIBLE);
    }

    /**
     * What the buy now and add to cart buttons of the activity ask of the product fragment.
     */
    public interface BuyNowAddToCartClickListener {
        void onBuyNowClicked();

        void onAddToCartClicked();
    }
}
