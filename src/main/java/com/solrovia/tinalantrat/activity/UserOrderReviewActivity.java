/*
 * Runs the checkout screen for a logged-in user: it shows the cart subtotal, pre-fills the
 * shipping form from the last saved address, and then loads countries, states and couriers in a
 * chain of server tasks. Picking a courier fetches the delivery charge and grand total, and that
 * total is kept in mTotalPrice for the Braintree amount. Every pay control goes through
 * saveShippingAddressAndPay, which checks the form, saves the address and then, by PaymentType,
 * starts a PayPal chained payment, a credit-card iframe dialog, a Braintree drop-in or a
 * make-an-offer request. Results return through task callbacks or onActivityResult, and a success
 * sets RESULT_OK and finishes the activity.
 */
package com.solrovia.tinalantrat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.gson.Gson;
import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalAdvancedPayment;
import com.paypal.android.MEP.PayPalReceiverDetails;
import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.dialog.PaymentMethodDlg;
import com.solrovia.tinalantrat.entity.CartItem;
import com.solrovia.tinalantrat.entity.ChainPaymentInfo;
import com.solrovia.tinalantrat.entity.CountryInfo;
import com.solrovia.tinalantrat.entity.ShipAddressInfo;
import com.solrovia.tinalantrat.entity.ShipMethodInfo;
import com.solrovia.tinalantrat.entity.StateInfo;
import com.solrovia.tinalantrat.entity.UserInfo.PaymentCreditType;
import com.solrovia.tinalantrat.entity.UserInfo.PaymentType;
import com.solrovia.tinalantrat.network.BraintreeTransferTask;
import com.solrovia.tinalantrat.network.GetCartTask;
import com.solrovia.tinalantrat.network.GetChainPaymentInfoTask;
import com.solrovia.tinalantrat.network.GetCountriesTask;
import com.solrovia.tinalantrat.network.GetLastShipAddressTask;
import com.solrovia.tinalantrat.network.GetMakeAnOfferTask;
import com.solrovia.tinalantrat.network.GetPaymentIFrameTask;
import com.solrovia.tinalantrat.network.GetPaymentSuccessTask;
import com.solrovia.tinalantrat.network.GetShipmentPriceTask;
import com.solrovia.tinalantrat.network.GetShippingMethodTask;
import com.solrovia.tinalantrat.network.GetStatesTask;
import com.solrovia.tinalantrat.network.SaveShipAddressTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that the credit-card button, the Braintree button, the
 * make-an-offer button and the custom PayPal-via-Braintree row can all share the one onClick
 * switch.
 */
public class UserOrderReviewActivity extends BaseActivity implements OnClickListener {

	private final static String TAG = "UserOrderReviewActivity";

	/**
	 * These request codes let onActivityResult tell a returning PayPal checkout from a returning
	 * Braintree drop-in.
	 */
	private static final int REQUEST_CHAIN_PAYMENT = 1;
	private static final int BRAINTREE_REQUEST_CODE = 2;

	private ImageView imgBtnHelp;
	private ImageView imgBtnUp;
	private EditText edFirstName;
	private EditText edLastName;
	private EditText edPhone;
	private EditText edEmail;
	private EditText edAddress;
	private EditText edCity;
	private EditText edPostalCode;
	private Spinner spnCountries;
	private Spinner spnStates;
	TextView tvTotalPrice;
	private TextView tvTotalItems;
	TextView tvDeliveryChargePrice;
	TextView tvYouPayPrice;
	Button btnAddShipAddress;
	Button btnAddShipMethod;
	Button btnAddPaymentMethod;

	private RecyclerView rvCourier;

	private ScrollView scrollView;

	private LinearLayout layoutPayPalPayment;
	private Button btnPayWithCreditCard;
	private Button btnPayWithPayPalWithBraintree;
	private Button btnMakeAnOffer;

	private LinearLayout ll_custom_pay_pal_via_braintree;
	private TextView tv_custom_paypal_pay;
	/**
	 * countryNames and countryInfos are filled together, so a spinner position indexes both lists.
	 * statesNames and stateInfos follow the same rule.
	 */
	ArrayList<CountryInfo> countryInfos = new ArrayList<CountryInfo>();
	ArrayList<String> countryNames = new ArrayList<String>();
	ArrayList<StateInfo> stateInfos = new ArrayList<StateInfo>();
	ArrayList<String> statesNames = new ArrayList<String>();
	/**
	 * Holds the last address loaded or saved. Its countryID and stateID pick the initial spinner
	 * entries, and a successful save replaces it.
	 */
	ShipAddressInfo mShipAddress = new ShipAddressInfo();
	/**
	 * Set to true only by onOrderSuccess.
	 */
	boolean isSuccessPayment = false;
	private ArrayAdapter<String> countryAdapter;
	private ArrayAdapter<String> stateAdapter;
	/**
	 * Until countries load, these are fresh objects, so the countryID check in
	 * saveShippingAddressAndPay sees whatever id a new CountryInfo carries.
	 */
	private CountryInfo selectedCountry = new CountryInfo();
	private StateInfo selectedState = new StateInfo();

	private View layoutCountryContainer;
	private View layoutStateContainer;
	private CheckoutButton paypalCheckout;
	/**
	 * ScrollView clamps scrollTo to its scroll range, so scrolling by the viewport height moves
	 * the form down by up to one screen while the tapped field is being edited.
	 */
	private View.OnClickListener scrollDownTheScreenListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// scroll to the bottom of the form
			scrollView.scrollTo(0, scrollView.getHeight());
		}
	};
	/**
	 * The grand total parsed from the server text in updatePriceWithCourierInfo. It stays 0.0
	 * until a courier price response has parsed, and it is sent as the Braintree amount.
	 */
	private double mTotalPrice;

	View topNavigationBar;
	RelativeLayout paymentLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Picks the left-to-right or right-to-left layout before any findViewById in initLayout
		// runs.
		if(WZApplication.photographerInfo.isEnglishVersion()) {
			setContentView(R.layout.activity_order_review_, false);
		} else {
			setContentView(R.layout.activity_order_review_rtl_, false);
		}
		// Leaves before any view or task reads userInfo fields. The return keeps the rest of
		// onCreate from running on a finishing activity.
		if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
			startOver();
			finish();
			return;
		}

		initLayout();
		// initLayout must come first, because showPayPalButton adds the checkout button into
		// layoutPayPalPayment, which initLayout looks up.
		if (WZApplication.userInfo.paymentType == PaymentType.BOTH ||
				WZApplication.userInfo.paymentType == PaymentType.PAYPAL) {
			initAdaptivePayPalLibrary();
		}
		// Runs after initLayout has hidden the PayPal layout, so only the controls for the user's
		// payment type become visible.
		setupCheckoutLayout();
		// The cart fetch and the address fetch are separate tasks. fillingAddress chains into
		// loadCountries so that mShipAddress is set before the spinners are preselected.
		refreshCartList();
		fillingAddress();
	}

	/**
	 * Only makes views VISIBLE and never hides any. BOTH shows the PayPal layout plus whatever
	 * CREDIT would show; for example, BOTH with BRAINTREE shows the PayPal layout, the Braintree
	 * button and the custom row.
	 */
	private void setupCheckoutLayout() {
		if (WZApplication.userInfo.paymentType == PaymentType.PAYPAL) {
			layoutPayPalPayment.setVisibility(View.VISIBLE);
		} else if (WZApplication.userInfo.paymentType == PaymentType.CREDIT) {
			if (WZApplication.userInfo.paymentCreditType == PaymentCreditType.CREDIT_GUARD) {
				btnPayWithCreditCard.setVisibility(View.VISIBLE);
			} else if (WZApplication.userInfo.paymentCreditType == PaymentCreditType.BRAINTREE) {
				btnPayWithPayPalWithBraintree.setVisibility(View.VISIBLE);
				ll_custom_pay_pal_via_braintree.setVisibility(View.VISIBLE);
			}
		} else if (WZApplication.userInfo.paymentType == PaymentType.FREE) {
			btnMakeAnOffer.setVisibility(View.VISIBLE);
		} else if (WZApplication.userInfo.paymentType == PaymentType.BOTH) {
			layoutPayPalPayment.setVisibility(View.VISIBLE);
			if (WZApplication.userInfo.paymentCreditType == PaymentCreditType.CREDIT_GUARD) {
				btnPayWithCreditCard.setVisibility(View.VISIBLE);
			} else if (WZApplication.userInfo.paymentCreditType == PaymentCreditType.BRAINTREE) {
				btnPayWithPayPalWithBraintree.setVisibility(View.VISIBLE);
				ll_custom_pay_pal_via_braintree.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Finds the views, sets labels and hints from the localized texts on userInfo and
	 * photographerInfo, and wires the click listeners that drive the payment flows.
	 */
	public void initLayout() {
		topNavigationBar = findViewById(R.id.top_nav_bar);
		imgBtnUp = (ImageView) findViewById(R.id.img_btn_up);
		imgBtnUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Log.e(TAG, "tv_title = " + WZApplication.photographerInfo.txtShoppingCart + " ................:)");
		((TextView) findViewById(R.id.tv_title)).setText(WZApplication.photographerInfo.txtShoppingCart);

		if (!TextUtils.isEmpty(WZApplication.photographerInfo.emailSupport)
				&& TextUtils.isEmpty(WZApplication.photographerInfo.sapakPhone)) {

		}

		scrollView = ((ScrollView) findViewById(R.id.scrollView));
		((TextView) findViewById(R.id.tv_shipping_address)).setText(WZApplication.userInfo.txtShippingAddress);
		((TextView) findViewById(R.id.tv_country)).setText(WZApplication.photographerInfo.txtCountry);
		((TextView) findViewById(R.id.tv_state)).setText(WZApplication.photographerInfo.txtState);
		((TextView) findViewById(R.id.tv_courier)).setText(WZApplication.userInfo.txtCourier);

		edFirstName = (EditText) findViewById(R.id.ed_first_name);
		edFirstName.setHint(WZApplication.userInfo.txtName);
		edLastName = (EditText) findViewById(R.id.ed_last_name);
		edLastName.setHint(WZApplication.photographerInfo.txtLastName);
		edEmail = (EditText) findViewById(R.id.ed_email);
		edEmail.setHint(WZApplication.photographerInfo.txtEmail);
		edAddress = (EditText) findViewById(R.id.ed_address);
		edAddress.setHint(WZApplication.photographerInfo.txtAddress);
		edCity = (EditText) findViewById(R.id.ed_city);
		edCity.setHint(WZApplication.photographerInfo.txtCity);
		edPostalCode = (EditText) findViewById(R.id.ed_postal_code);
		edPostalCode.setHint(WZApplication.photographerInfo.txtZipCode);
		// The flag is forced to true just before it is tested, so the postal code row is hidden
		// here. Saving still reads edPostalCode, which holds only what fillingAddress put in it.
		WZApplication.userInfo.hidePostal = true;
		if (WZApplication.userInfo.hidePostal) {
			findViewById(R.id.layout_postal_code_container).setVisibility(View.GONE);
		}

		edPhone = (EditText) findViewById(R.id.ed_phone);
		edPhone.setHint(WZApplication.photographerInfo.txtPhone);
		spnCountries = (Spinner) findViewById(R.id.spn_countries);
		spnStates = (Spinner) findViewById(R.id.spn_state);
		// The courier list is horizontal and starts with an empty adapter. loadAvailableCouriers
		// later refills that same adapter's list in place rather than setting a new adapter.
		rvCourier = (RecyclerView) findViewById(R.id.rv_courier);
		rvCourier.setHasFixedSize(true);
		rvCourier.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false));
		CourierRecyclerAdapter adapter = new CourierRecyclerAdapter(
				this, new ArrayList<ShipMethodInfo>());
		rvCourier.setAdapter(adapter);
		((TextView) findViewById(R.id.tv_total)).setText(WZApplication.userInfo.txtTotal);
		tvTotalItems = (TextView) findViewById(R.id.tv_total_items);
		tv_custom_paypal_pay = ((TextView) findViewById(R.id.tv_custom_paypal_pay));
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		((TextView) findViewById(R.id.tv_delivery_charge)).setText(WZApplication.userInfo.txtDeliveryCharges);
		tvDeliveryChargePrice = (TextView) findViewById(R.id.tv_delivery_charge_price);
		((TextView) findViewById(R.id.tv_you_pay)).setText(WZApplication.userInfo.txtYouPay);
		tvYouPayPrice = (TextView) findViewById(R.id.tv_you_pay_price);
		btnPayWithCreditCard = (Button) findViewById(R.id.btn_place_order_with_credit_card);
		btnPayWithCreditCard.setText(WZApplication.photographerInfo.txtPlaceOrderWithCreditCard);
		btnPayWithCreditCard.setOnClickListener(this);
		btnMakeAnOffer = (Button) findViewById(R.id.btn_make_an_offer);
		btnPayWithPayPalWithBraintree = (Button) findViewById(R.id.btn_pay_pal_via_braintree);
		btnMakeAnOffer.setText(WZApplication.photographerInfo.txtMakeAnOrder);
		btnMakeAnOffer.setOnClickListener(this);
		btnPayWithPayPalWithBraintree.setOnClickListener(this);
		// The Braintree button carries the credit-card label text.
		btnPayWithPayPalWithBraintree.setText(WZApplication.photographerInfo.txtPlaceOrderWithCreditCard);
		layoutPayPalPayment = (LinearLayout) findViewById(R.id.layout_paypal_payment);
		// Hidden here; setupCheckoutLayout shows it again for PAYPAL and BOTH.
		layoutPayPalPayment.setVisibility(View.GONE);
		ll_custom_pay_pal_via_braintree = (LinearLayout) findViewById(R.id.ll_custom_pay_pal_via_braintree);
		ll_custom_pay_pal_via_braintree.setOnClickListener(this);
		layoutStateContainer = findViewById(R.id.layout_state_container);
		layoutCountryContainer = findViewById(R.id.layout_country_container);

		// Tapping the email or address field scrolls the form so that the lower fields are brought
		// into view.
		edEmail.setOnClickListener(scrollDownTheScreenListener);
		edAddress.setOnClickListener(scrollDownTheScreenListener);

		setDynamicData();
	}

	private void setDynamicData() {
		tv_custom_paypal_pay.setText(WZApplication.userInfo.txtPlaceOrderWithPaypal);
	}

	private void fillingAddress() {
		// Whether or not a last address comes back, loadCountries runs afterwards, so countries
		// load in either case.
		new GetLastShipAddressTask(this, true, new GetLastShipAddressTask.OnGetLastShipAddrListner() {
			@Override
			public void onGetLastShipAddress(ShipAddressInfo result) {
				if (result != null) {
					// Keeping the loaded address lets loadCountries and loadStatesByCountryId
					// preselect its country and state.
					mShipAddress = result;
					// Filling values from last ship address
					edFirstName.setText(result.firstName);
					edLastName.setText(result.lastName);
					edEmail.setText(result.email);
					edPostalCode.setText(result.postalCode);
					edAddress.setText(result.address1);
					edCity.setText(result.city);
					edPhone.setText(result.phone);
				}
				loadCountries();
			}
		}).execute();
	}

	private void loadCountries() {
		new GetCountriesTask(this, true, new GetCountriesTask.OnGetCountriesListner() {
			@Override
			public void onGetCountries(ArrayList<CountryInfo> result) {
				// A null result hides the country row and loads no couriers, so the courier list
				// stays empty.
				if (result != null) {
					countryInfos.clear();
					countryNames.clear();
					for (int i = 0; i < result.size(); i++) {
						countryNames.add(result.get(i).name);
						countryInfos.add(result.get(i));
					}
					// The first country is the default selection until the spinner reports one.
					selectedCountry = countryInfos.get(0);
					// With more than one country, the spinner is shown. With exactly one, the row
					// is hidden and couriers load directly for that country, while states are
					// never loaded and selectedState keeps its initial value.
					if (result.size() > 1) {
						layoutCountryContainer.setVisibility(View.VISIBLE);
						countryAdapter = new ArrayAdapter<String>(UserOrderReviewActivity.this,
								R.layout.view_spinner_country, countryNames);
						countryAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spnCountries.setAdapter(countryAdapter);
						int selectedIndex = 0;
						// Preselects the country whose id matches the saved address, or index 0
						// when none matches. For example, ids [5, 12, 20] with a saved countryID
						// of 12 select index 1.
						for (int i = 0; i < countryInfos.size(); i++) {
							if (countryInfos.get(i).id == mShipAddress.countryID) {
								selectedIndex = i;
								break;
							}
						}
						spnCountries.setSelection(selectedIndex);

						// The Spinner reports its initial selection to this listener once it is
						// laid out. That report is what loads states and couriers for the
						// preselected country; each later pick reloads both.
						spnCountries.setOnItemSelectedListener(new OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position,
													   long id) {
								selectedCountry = countryInfos.get(position);
								loadStatesByCountryId(selectedCountry.id);
								loadAvailableCouriers(selectedCountry.id);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});

						spnStates.setOnItemSelectedListener(new OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position,
													   long id) {
								// Maps the picked position back into stateInfos, which matches
								// statesNames index for index.
								selectedState = stateInfos.get(position);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});
					} else {
						layoutCountryContainer.setVisibility(View.GONE);
						loadAvailableCouriers(selectedCountry.id);
					}
				} else {
					layoutCountryContainer.setVisibility(View.GONE);
				}
			}
		}).execute();
	}

	public void loadStatesByCountryId(int countryId) {
		// Passes false where the other tasks in this screen pass true.
		new GetStatesTask(this, false, countryId,
				new GetStatesTask.OnGetStatesListner() {
					@Override
					public void onGetStates(ArrayList<StateInfo> result) {
						// Clearing first drops the previous country's states even when the new
						// request returns nothing.
						stateInfos.clear();
						statesNames.clear();
						if (result != null && result.size() > 0) {
							layoutStateContainer.setVisibility(View.VISIBLE);
							for (int i = 0; i < result.size(); i++) {
								statesNames.add(result.get(i).name);
								stateInfos.add(result.get(i));
							}
							stateAdapter = new ArrayAdapter<String>(
									UserOrderReviewActivity.this, R.layout.view_spinner_country,
									statesNames);
							stateAdapter
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spnStates.setAdapter(stateAdapter);
							// Set before setSelection so that a state is chosen even before the
							// spinner's listener fires. The loop then prefers the saved address's
							// stateID and falls back to index 0.
							selectedState = stateInfos.get(0);
							int selectedIndex = 0;
							for (int i = 0; i < stateInfos.size(); i++) {
								if (stateInfos.get(i).id == mShipAddress.stateID) {
									selectedIndex = i;
									break;
								}
							}
							spnStates.setSelection(selectedIndex);
						} else {
							layoutStateContainer.setVisibility(View.GONE);
							// A country without states keeps no state of the previous one.
							selectedState = new StateInfo();
						}
					}
				}).execute();
	}

	/**
	 * The adapter replaces its list and selects index 0, which also requests that courier's price.
	 * The courier row is hidden when there is one method or none, and shown otherwise.
	 */
	private void loadAvailableCouriers(int countryId) {
		GetShippingMethodTask task = new GetShippingMethodTask(
				this, true, countryId,
				new GetShippingMethodTask.OnGetShipMethodListner() {
					@Override
					public void onGetShippingMethods(ArrayList<ShipMethodInfo> result) {
						// Uses the adapter created in initLayout.
						CourierRecyclerAdapter adapter = (CourierRecyclerAdapter) rvCourier
								.getAdapter();
						// A null result becomes an empty list, so the adapter clears and redraws
						// without requesting a price.
						adapter.setShippingMethodItems(result == null ? new ArrayList<ShipMethodInfo>() : result);
						if (adapter.getItemCount() <= 1) {
							findViewById(R.id.layout_courier).setVisibility(View.GONE);
						} else {
							findViewById(R.id.layout_courier).setVisibility(View.VISIBLE);
						}
					}
				});

		task.execute();
	}

	/**
	 * Save Shipping Address, check all fields are correct and send data to server.
	 *
	 * @return True if all details are correct, false if not.
	 */
	public boolean saveShippingAddressAndPay(final PaymentType paymentType) {

		// Builds the address from the form fields plus the current spinner selections, including a
		// stateID that may be left over from an earlier selection.
		ShipAddressInfo shipAddressInfo = new ShipAddressInfo();
		shipAddressInfo.clientID = (WZApplication.userInfo.id);
		shipAddressInfo.firstName = edFirstName.getText().toString();
		shipAddressInfo.lastName = edLastName.getText().toString();
		shipAddressInfo.phone = edPhone.getText().toString();
		shipAddressInfo.email = edEmail.getText().toString();
		shipAddressInfo.countryID = selectedCountry.id;
		shipAddressInfo.city = edCity.getText().toString();
		shipAddressInfo.address1 = edAddress.getText().toString();
		shipAddressInfo.postalCode = edPostalCode.getText().toString();
		shipAddressInfo.stateID = selectedState.id;

		// The first name gets its own dialog. Phone, email, a country id of 0, city and address
		// share one toast, and last name and postal code are not required.
		if (shipAddressInfo.firstName.isEmpty()) {
			showInformDialog(WZApplication.userInfo.txtPleaseEnterYourFirstName);
			return false;
		} else if (shipAddressInfo.phone.isEmpty() || shipAddressInfo.email.isEmpty()
				|| shipAddressInfo.countryID == 0 || shipAddressInfo.city.isEmpty()
				|| shipAddressInfo.address1.isEmpty()) {
			Toast.makeText(UserOrderReviewActivity.this, WZApplication.photographerInfo.txtPleaseFillAllDetails,
					Toast.LENGTH_LONG).show();
			return false;
		}
		// The email is lower-cased before the match, so letter case never decides validity.
		if (!Patterns.EMAIL_ADDRESS.matcher(shipAddressInfo.email.toLowerCase()).matches()) {
			Toast.makeText(UserOrderReviewActivity.this, WZApplication.userInfo.txtEmailNotValid,
					Toast.LENGTH_LONG).show();
			return false;
		}

		// When no courier is listed, shipmentPricingID and shippingMethodID keep their default
		// values.
		ShipMethodInfo shipMethodInfo = ((CourierRecyclerAdapter) rvCourier
				.getAdapter()).getSelectedCourierMethod();
		if (shipMethodInfo != null) {
			shipAddressInfo.shipmentPricingID = (shipMethodInfo.id);
			shipAddressInfo.shippingMethodID = (shipMethodInfo.shippingMethodID);
		}

		try {
			// Gson turns the address into JSON and the user's GUID is added under "uguid" before
			// sending.
			JSONObject jsonAddress = new JSONObject(new Gson().toJson(shipAddressInfo));
			jsonAddress.put("uguid", WZApplication.userInfo.GUID);
			new SaveShipAddressTask(UserOrderReviewActivity.this,
									jsonAddress, true,
									new SaveShipAddressTask.OnSaveShipAddressListner() {
										@Override
										public void OnSaveShipAddress(
												ShipAddressInfo shipAddressInfo) {
											// A null save result ends the flow here with no
											// payment started and no message shown.
											if (shipAddressInfo != null) {
												mShipAddress = shipAddressInfo;
												// BRAINTREE goes to the drop-in, and any type not
												// named here, such as FREE from the make-an-offer
												// button, goes to makeAnOffer.
												if (paymentType == PaymentType.PAYPAL) {
													payWithPayPal(shipAddressInfo);
												} else if (paymentType == PaymentType.CREDIT) {
													payWithCreditCard(shipAddressInfo);
												} else if (paymentType == PaymentType.BRAINTREE) {
													payWithPaypalBraintree(shipAddressInfo);
												} else {
													makeAnOffer(shipAddressInfo);
												}
											}
										}
									}).execute();
		} catch (JSONException e) {
			// A JSON failure only prints the trace, and the method still returns true.
			e.printStackTrace();
		}
		// True means the form passed validation and the save was started, not that the server
		// accepted it.
		return true;
	}

	private void makeAnOffer(ShipAddressInfo shipAddressInfo) {
		// Only an address that the server saved with a positive id leads to the offer request.
		if (shipAddressInfo != null && shipAddressInfo.id > 0) {
			new GetMakeAnOfferTask(this, true,
					new GetMakeAnOfferTask.GetMakeAnOfferTaskListener() {
						@Override
						public void onResponse(boolean isSuccess) {
							if (isSuccess) {
								onOrderSuccess();
							} else {
								Toast.makeText(getActivity(), "Server error", Toast.LENGTH_SHORT).show();
							}
						}
					}).execute();
		}
	}

	/**
	 * Reads current widths, so it must run after layout, since getWidth is 0 before that. For
	 * example, widths 120, 180 and 150 make all three buttons 180 wide.
	 */
	private void adjustButtonsSize() {
		// Take the max width of the buttons
		Integer maxWidth = Collections.max(Arrays.asList(btnAddShipMethod.getWidth(),
				btnAddShipAddress.getWidth(), btnAddPaymentMethod.getWidth()));

		// Give the buttons the same width
		ViewGroup.LayoutParams params = btnAddShipAddress.getLayoutParams();
		params.width = maxWidth;
		btnAddShipAddress.setLayoutParams(params);

		params = btnAddPaymentMethod.getLayoutParams();
		params.width = maxWidth;
		btnAddPaymentMethod.setLayoutParams(params);

		params = btnAddShipMethod.getLayoutParams();
		params.width = maxWidth;
		btnAddShipMethod.setLayoutParams(params);
	}

	public void initAdaptivePayPalLibrary() {
		// getInstance returns null until the library is initialized, so initialization happens
		// once per process and later screens only re-show the button.
		PayPal pp = PayPal.getInstance();
		if (pp == null) { // Test to see if the library is already Initialized
			pp = PayPal.initWithAppID(this, "YOUR_PAYPAL_APP_ID", 1); // Initialize the library
			Locale.getDefault().getDisplayLanguage();
			Log.e(TAG, "language = " + WZApplication.userInfo.languageShort);
			// A blank languageShort falls back to "en_US"; otherwise the user's language code goes
			// to the library.
			if (WZApplication.userInfo.languageShort.toString().trim().length() == 0) {
				pp.setLanguage("en_US"); // Sets the language for the library.
			} else {
				pp.setLanguage(WZApplication.userInfo.languageShort);
			}
			pp.setFeesPayer(0); // Sets who pays any
								// transaction fees.
			pp.setShippingEnabled(false);
			pp.setDynamicAmountCalculationEnabled(false); // Dynamic Amount
															// Calculation
															// is false
			showPayPalButton();
		} else {
			showPayPalButton();
		}
	}

	private void showPayPalButton() {
		// Clearing first stops repeated calls, after a cancel or a failure, from stacking several
		// checkout buttons in the layout.
		removePayPalButton();
		paypalCheckout = PayPal.getInstance().getCheckoutButton(this,
				2, 0);
		paypalCheckout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layoutPayPalPayment.addView(paypalCheckout);
		// The PayPal button goes through the same validation and address save as the other pay
		// buttons before any PayPal request.
		paypalCheckout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveShippingAddressAndPay(PaymentType.PAYPAL);
			}
		});
	}

	private void createChainPayment(ChainPaymentInfo chainPaymentInfo) {
		// With no receivers there is nobody to pay, so a toast is shown and no checkout is
		// started.
		if (chainPaymentInfo.receivers.isEmpty()) {
			Toast.makeText(getActivity(), "Server error", Toast.LENGTH_SHORT).show();
			return;
		}

		PayPalAdvancedPayment ap = new PayPalAdvancedPayment();

		// Set up currency code
		ap.setCurrencyType(chainPaymentInfo.currencyCode);

		// set description for payment
		ap.setMemo(chainPaymentInfo.shortDescription);


		Log.e(TAG, "photographerInfo.name = " + WZApplication.photographerInfo.name);
		ap.setMerchantName(WZApplication.photographerInfo.name);
		PayPalReceiverDetails mainPayPalReceiver = new PayPalReceiverDetails();
		// The first receiver is the main one and gets the whole total as its subtotal. It is
		// marked primary only when there are secondary receivers, which makes the payment a
		// chained one.
		Pair<String, Double> mainReceiver = chainPaymentInfo.receivers.get(0);
		mainPayPalReceiver.setRecipient(mainReceiver.first);
		mainPayPalReceiver.setMerchantName(WZApplication.photographerInfo.name);
		if (chainPaymentInfo.receivers.size() > 1) {
			mainPayPalReceiver.setIsPrimary(true);
		}
		mainPayPalReceiver.setSubtotal(new BigDecimal(chainPaymentInfo.total));
		ap.getReceivers().add(mainPayPalReceiver);

		// Index 0 was already added above and is only logged. Each later receiver gets its own
		// share; for example, receivers (A, 80) and (B, 20) with a total of 100 give A a subtotal
		// of 100 as primary and B a subtotal of 20.
		for (int i = 0; i < chainPaymentInfo.receivers.size(); i++) {
			Pair<String, Double> pair = chainPaymentInfo.receivers.get(i);
			if (i == 0) {
				Log.d("REQUEST", "Main receiver is " + pair.first + " will receive " + pair.second
						+ chainPaymentInfo.currencyCode);
			} else {
				PayPalReceiverDetails paymentReceiver = new PayPalReceiverDetails();
				paymentReceiver.setRecipient(pair.first);
				paymentReceiver.setSubtotal(new BigDecimal(pair.second));

				// Add receiver to PayPalAdvancedPayment
				ap.getReceivers().add(paymentReceiver);

				Log.d("REQUEST", "Secondary receiver is " + pair.first + " will receive "
						+ pair.second + chainPaymentInfo.currencyCode);
			}
		}
		// Initiate payment and retrieve response in onActivityResult
		Intent intent = PayPal.getInstance().checkout(ap, this);
		// The outcome arrives in onActivityResult under REQUEST_CHAIN_PAYMENT.
		startActivityForResult(intent, REQUEST_CHAIN_PAYMENT);
	}

	private void removePayPalButton() {
		// Dropping the reference along with the views leaves paypalCheckout null until
		// showPayPalButton creates a new one.
		if (layoutPayPalPayment != null) {
			layoutPayPalPayment.removeAllViews();
			paypalCheckout = null;
		}
	}

	public void refreshCartList() {
		GetCartTask getCartTask = new GetCartTask(this, true, new GetCartTask.OnGetCartsListner() {
			@Override
			public void OnGetCarts(ArrayList<CartItem> cartItems) {
				// A null cart leaves the totals text unchanged. This is the cart subtotal only;
				// delivery and the grand total come from the courier price request.
				if (cartItems != null) {
					int totalItem = 0;
					double totalPrice = 0;
					for (CartItem item : cartItems) {
						totalItem += item.count;

						// A positive discount price replaces the list price. For example, an item
						// at 10 discounted to 8 with count 3 adds 24, and an item at 5 with count
						// 2 adds 10, giving 34.00 and 5 items.
						if (item.discountPrice > 0) {
							totalPrice += (item.discountPrice * item.count);
						} else {
							totalPrice += (item.price * item.count);
						}
					}

					tvTotalPrice.setText(String.format("%s%.2f", WZApplication.userInfo.txtCurrencyUser, totalPrice));
					tvTotalItems.setText(String.format("%d %s", totalItem, WZApplication.photographerInfo.txtItems));
				}
			}
		});
		getCartTask.execute();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_place_order_with_credit_card:
				// The credit-card button routes by credit type: BRAINTREE opens the drop-in and
				// CREDIT_GUARD opens the iframe payment page.
				if (WZApplication.userInfo.paymentCreditType == PaymentCreditType.BRAINTREE) {
					saveShippingAddressAndPay(PaymentType.BRAINTREE);
				} else if (WZApplication.userInfo.paymentCreditType == PaymentCreditType.CREDIT_GUARD) {
					saveShippingAddressAndPay(PaymentType.CREDIT);
				}
				break;
			case R.id.btn_pay_pal_via_braintree:
				saveShippingAddressAndPay(PaymentType.BRAINTREE);
				break;

			// FREE falls through to the last branch of the dispatch after the save, which sends a
			// make-an-offer request.
			case R.id.btn_make_an_offer:
				saveShippingAddressAndPay(PaymentType.FREE);
				break;
			// The custom row starts the same Braintree flow as the Braintree button.
			case R.id.ll_custom_pay_pal_via_braintree:
				Log.e(TAG, "ll_custom_pay_pal_via_braintree is clicked");
				saveShippingAddressAndPay(PaymentType.BRAINTREE);
			default:
				break;
		}
	}

	private void payWithPaypalBraintree(ShipAddressInfo shipAddressInfo) {
		// The amount is mTotalPrice in text form, such as 34.5 becoming "34.5", or "0.0" if no
		// courier price has parsed yet. Device data and 3-D Secure verification are requested, and
		// the result returns under BRAINTREE_REQUEST_CODE.
		if (shipAddressInfo != null && shipAddressInfo.id > 0) {
			DropInRequest dropInRequest = new DropInRequest()
					.amount(String.valueOf(mTotalPrice))
					.tokenizationKey(WZApplication.userInfo.braintreeToken)
					.collectDeviceData(true)
					.requestThreeDSecureVerification(true);
			startActivityForResult(dropInRequest.getIntent(this), BRAINTREE_REQUEST_CODE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen to analytics on every resume.
		application.handleScreenTrackingAnalytics("UserCheckout");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CHAIN_PAYMENT) {
			switch (resultCode) {
				case Activity.RESULT_OK:
					// The pay key and status are handed to the server, which decides the outcome.
					// Success needs the response's "suceess" field to equal the string "true".
					String payKey = data
							.getStringExtra("com.paypal.android.PAY_KEY");
					String paymentStatus = data
							.getStringExtra("com.paypal.android.PAYMENT_STATUS");
					new GetPaymentSuccessTask(UserOrderReviewActivity.this, payKey, paymentStatus,
							new GetPaymentSuccessTask.OnPaymentSuccessListener() {
								@Override
								public void onResponse(JSONObject result) {
									if (result.optString("suceess").equals("true")) {
										// The PayPal and Braintree successes call onSuccessOrder
										// directly, so isSuccessPayment and the onAddPaymentMethod
										// event are not set or logged for them.
										onSuccessOrder();
									} else {
										Toast.makeText(application, "Payment failed", Toast.LENGTH_LONG)
												.show();
										// Failure, cancel and error all re-add the checkout button
										// so the user can try again.
										showPayPalButton();
									}
								}
							}).execute();
					break;
				case Activity.RESULT_CANCELED:
					showPayPalButton();
					break;
				// The error id is only logged; the user sees the error message in a toast.
				case 2: // PayPal failure result
					showPayPalButton();
					String errorID = data
							.getStringExtra("com.paypal.android.ERROR_ID");
					String errorMessage = data
							.getStringExtra("com.paypal.android.ERROR_MESSAGE");
					Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
					Log.d("PAYPAL", "Paypal error ID: " + errorID);
			}
		} else if (requestCode == BRAINTREE_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
				// Without a nonce, nothing is sent to the server and a failure toast is shown.
				final PaymentMethodNonce nonce = result.getPaymentMethodNonce();
				Log.d(TAG, "onActivityResult: nonce = " + nonce);
				if (nonce == null) {
					Toast.makeText(application, "Payment failed", Toast.LENGTH_LONG).show();
				} else {
					// Send nonce to server
					new BraintreeTransferTask(
							UserOrderReviewActivity.this, nonce.getNonce(), String.valueOf(mTotalPrice),
							new BraintreeTransferTask.OnResponseListener() {
								@Override
								public void onResponse(JSONObject result) {
									Log.d(TAG, "onbraintree response: " + result.toString());
									if (result.optString("result", "").equals("success")) {
										onSuccessOrder();
									} else {
										String message = result.optString("message", "");
										Toast.makeText(application, "Payment failed\n" + message, Toast.LENGTH_LONG).show();
									}
								}
							}).execute();
					Log.d(TAG, "onActivityResult: data" + result.getDeviceData());
				}
			} else if (data == null) {
				Toast.makeText(application, "Payment canceled", Toast.LENGTH_LONG).show();
			} else {
				Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
				if (error != null) {
					Log.d(TAG, "onActivityResult: " + error.getMessage());
				}
			}
		}
	}

	public void loadShipmentPriceAndTotal(long shipmentPricingID) {
		// Shows the raw server strings without the formatting used in updatePriceWithCourierInfo
		// and without updating mTotalPrice.
		new GetShipmentPriceTask(UserOrderReviewActivity.this, false, shipmentPricingID,
				new GetShipmentPriceTask.OnGetShipmentPriceListener() {
					@Override
					public void onResponse(String shipmentPrice, String total) {
						tvDeliveryChargePrice.setText(shipmentPrice);
						Log.e(TAG, "total = " + total);
						tvYouPayPrice.setText(total);
					}
				}).execute();
	}

	public void showPaymentDlg(String iFrameUrl) {
		// The dialog shows the payment page at the given URL and reports success through
		// onOrderSuccess.
		PaymentMethodDlg dlg = new PaymentMethodDlg(UserOrderReviewActivity.this, iFrameUrl,
				new PaymentMethodDlg.OnPaymentSuccessListner() {
					@Override
					public void onSucces() {
						onOrderSuccess();
					}
				});
		dlg.show();
	}

	private void onOrderSuccess() {
		// Marks the payment as done, then finishes through onSuccessOrder. The analytics call
		// after it still runs, because finish only schedules the close.
		isSuccessPayment = true;
		onSuccessOrder();

		application.handleEventTrackingAnalytics(
				"UserCheckout",
				"onAddPaymentMethod",
				String.format("result: success")
		);
	}

	private void payWithPayPal(ShipAddressInfo shipAddressInfo) {
		// An address without a positive id skips the request and just re-adds the PayPal button.
		if (shipAddressInfo != null && shipAddressInfo.id > 0) {
			new GetChainPaymentInfoTask(getActivity(), true,
					new GetChainPaymentInfoTask.OnGetPaymentInfoListener() {
						@Override
						public void onResponse(ChainPaymentInfo paymentInfo) {
							// A null payment info shows a server error toast, and no PayPal
							// checkout opens.
							if (paymentInfo == null) {
								Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
							} else {
								createChainPayment(paymentInfo);
							}
						}
					}).execute();
		} else {
			showPayPalButton();
		}
	}

	public void payWithCreditCard(ShipAddressInfo result) {
		if (result != null && result.id > 0) {
			// Sends the GUID, the chosen courier pricing id and the saved address id, and the
			// returned iframe URL opens in the payment dialog. A failing put is ignored, so the
			// payload may be missing fields.
			JSONObject payinfo = new JSONObject();
			try {
				payinfo.put("uguid", WZApplication.userInfo.GUID);
				payinfo.put("shipmentPricingID", result.shipmentPricingID);
				payinfo.put("shippingAddressID", result.id);
			} catch (Exception exc) {
			}
			GetPaymentIFrameTask task = new GetPaymentIFrameTask(UserOrderReviewActivity.this,
					payinfo, true, new GetPaymentIFrameTask.OnGetPaymentIframeListener() {
				@Override
				public void onResponse(String iFrameUrl) {
					showPaymentDlg(iFrameUrl);
				}
			});

			task.execute();
		}
	}

	/**
	 * Reports success to the analytics and to the calling activity, then closes this screen.
	 */
	public void onSuccessOrder() {
		application.handleEventTrackingAnalytics("UserCheckout", "onSuccessOrder", "Success!");
		setResult(RESULT_OK);
		finish();
	}

	private void updatePriceWithCourierInfo(ShipMethodInfo methodInfo) {
		// Uses the shipping method's id as the pricing id for the price request.
		new GetShipmentPriceTask(this, false, methodInfo.id,
				new GetShipmentPriceTask.OnGetShipmentPriceListener() {
					@Override
					public void onResponse(String shipmentPrice, String total) {
						try {
							// The currency text is stripped before parsing. A positive delivery
							// charge is shown with the currency in small type, after the amount in
							// the English layout and before it otherwise, and zero shows the free
							// label. For example, "12.50" parses to 12.5 and is shown, while "0"
							// shows the free label.
							if(WZApplication.photographerInfo.isEnglishVersion()) {
								tvDeliveryChargePrice.setText(Double.valueOf(shipmentPrice.replace(
										WZApplication.userInfo.txtCurrencyUser, "")) > 0.0 ?
										Html.fromHtml(String.format("%s<small>%s</small>", shipmentPrice, WZApplication.userInfo.txtCurrencyUser)) : WZApplication.photographerInfo.txtFree);
							} else {
								tvDeliveryChargePrice.setText(Double.valueOf(shipmentPrice.replace(
										WZApplication.userInfo.txtCurrencyUser, "")) > 0.0 ?
										Html.fromHtml(String.format("%s<small>%s</small>", WZApplication.userInfo.txtCurrencyUser, shipmentPrice)) : WZApplication.photographerInfo.txtFree);
							}

							// The total is parsed the same way and stored as the Braintree amount.
							// A total of 0 shows the free label and sets mTotalPrice to 0.0.
							Double price = Double.valueOf(total.replace(WZApplication.userInfo.txtCurrencyUser, ""));
							mTotalPrice = price;
							Log.e(TAG, "price = " + price);
							Log.e(TAG, "userInfo.txtCurrencyUser = " + WZApplication.userInfo.txtCurrencyUser);
							if(WZApplication.photographerInfo.isEnglishVersion()) {
								tvYouPayPrice.setText(price > 0.0 ? Html.fromHtml(String.format("%s<small>%s</small>", total, "")) : WZApplication.photographerInfo.txtFree);
							} else {
								tvYouPayPrice.setText(price > 0.0 ? Html.fromHtml(String.format("%s<small>%s</small>", "", total)) : WZApplication.photographerInfo.txtFree);
							}
						} catch (NumberFormatException e) {
							tvDeliveryChargePrice.setText(shipmentPrice);
							tvYouPayPrice.setText(total);
						}
					}
				}).execute();
	}

	/**
	 * Keeps a single selected index into the shipping method list. A selection requests that
	 * method's price and redraws every row, so only one checkbox shows as checked.
	 */
	private class CourierRecyclerAdapter extends RecyclerView.Adapter<CourierRecyclerAdapter.ViewHolder> {

		private final Context context;
		private final List<ShipMethodInfo> shipMethodInfos;
		/**
		 * Starts at 0 and is reset to 0 by each non-empty refill. For an empty list the index is
		 * not used, because getSelectedCourierMethod returns null.
		 */
		private int selectedPosition = 0;

		public CourierRecyclerAdapter(Context context, List<ShipMethodInfo> shipMethods) {
			this.context = context;
			// Keeps the caller's list rather than a copy, and setShippingMethodItems edits that
			// same list.
			this.shipMethodInfos = shipMethods;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_courier, parent, false));
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			holder.bind(position, shipMethodInfos.get(position));
		}

		@Override
		public int getItemCount() {
			return shipMethodInfos.size();
		}

		/**
		 * Replaces the contents of the list given to the constructor in place and selects the first
		 * method, when there is one.
		 */
		public void setShippingMethodItems(ArrayList<ShipMethodInfo> shipMethods) {
			// An empty list only redraws the rows. A non-empty one goes through selectCourier(0),
			// which also requests the first method's price.
			shipMethodInfos.clear();
			shipMethodInfos.addAll(shipMethods);
			if (shipMethods.isEmpty()) {
				notifyDataSetChanged();
			} else {
				selectCourier(0);
			}
		}

		public ShipMethodInfo getSelectedCourierMethod(){
			return shipMethodInfos.isEmpty() ? null : shipMethodInfos.get(selectedPosition);
		}

		public void selectCourier(int position) {
			// The position must lie inside the list because it indexes shipMethodInfos before the
			// rows are redrawn.
			selectedPosition = position;
			updatePriceWithCourierInfo(shipMethodInfos.get(position));
			notifyDataSetChanged();
		}

		class ViewHolder extends RecyclerView.ViewHolder {

			private final View itemView;
			private final CheckBox cbCourier;

			public ViewHolder(final View itemView) {
				super(itemView);
				this.itemView = itemView;
				cbCourier = (CheckBox) itemView.findViewById(R.id.checkbox_courier_name_n_price);
				// A tap anywhere on the row selects that courier, and the checkbox state then
				// follows from bind.
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectCourier(getAdapterPosition());
					}
				});
			}

			@SuppressWarnings("deprecation")
			public void bind(int position, ShipMethodInfo methodInfo) {

				// A positive price shows the name, the price to two decimals and the currency in
				// small type, such as "Express 15.00" followed by the currency; zero or less shows
				// the name with the free label.
				if (methodInfo.price > 0) {
					cbCourier.setText(Html.fromHtml(String.format("%s %.2f<small>%s</small>",
							methodInfo.shippingMethodName, methodInfo.price, WZApplication.userInfo.txtCurrencyUser)));

				} else {
					cbCourier.setText(String.format("%s %s", methodInfo.shippingMethodName, WZApplication.photographerInfo.txtFree));
				}

				// The checked state is recomputed from selectedPosition on every bind, so recycled
				// rows do not keep an old check mark.
				if (selectedPosition == position) {
					cbCourier.setChecked(true);
				} else {
					cbCourier.setChecked(false);
				}
			}
		}
	}
}
