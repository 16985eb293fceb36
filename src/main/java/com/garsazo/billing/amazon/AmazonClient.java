/*
 * Adapts Amazon's in-app purchasing API to the AMABillingClient interface. init registers an
 * observer and asks for the user id, and the outer methods start item data, purchase and purchase
 * updates requests. Each observer callback passes its response to an AsyncTask, which updates
 * entitlement flags in shared preferences and reports results through the base class notify
 * methods. The preferences file is named by the current user id, so stored flags depend on the
 * user id response having arrived. Owned items are gathered across paged purchase updates
 * responses in observer state and reported once, after the last page.
 */
package com.garsazo.billing.amazon;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.garsazo.billingmanager.AMABillingClient;
import com.garsazo.billingmanager.AMAConsumptionStatus;
import com.garsazo.billingmanager.AMAInitializationStatus;
import com.garsazo.billingmanager.AMAItem;
import com.garsazo.billingmanager.AMAItemType;
import com.garsazo.billingmanager.AMAPaymentStatus;
import com.garsazo.billingmanager.AMARetrieveItemsStatus;
import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

class AmazonClient extends AMABillingClient
{
	private static final String TAG = "AmazonClient";
	/**
	 * Preference key for the flag written after purchase updates processing, true when the latest
	 * subscription periods are all open-ended.
	 */
	static final String HAS_SUBSCRIPTION = "hasSubscription";
	
	/**
	 * SKU of the latest requestPurchase call. Failure, invalid and already-entitled notifications
	 * use it because they do not read a receipt; each purchase response sets it back to null, and
	 * a second request before a response overwrites it.
	 */
	private String item = "";
	private AmazonObserver mPurchaseObserver;

	
	public AmazonClient(Activity pContext, Handler pHandler) 
	{
		super(pContext, pHandler);
	}
	
	/**
	 * Receives every purchasing callback and defers the work for each one to its own AsyncTask.
	 */
	private class AmazonObserver extends BasePurchasingObserver {
		private static final String TAG = "AmazonObserver";
		/**
		 * Preference key holding the device time in milliseconds when a subscription purchase
		 * response was processed.
		 */
		private static final String START_DATE = "today";
		private String currentUser;
		private final Activity baseActivity;
		
		/**
		 * Preference key under which the last purchase updates offset is saved as a string.
		 */
		private static final String OFFSET = "AMA";
		
		// Owned SKUs gathered over the pages of one purchase updates retrieval.
		private ArrayList<String> ownedItems = new ArrayList<String>();
		
		/**
		 * Creates the observer with a reference to the activity at which this is
		 * running. The activity is used to access the shared preferences.
		 * 
		 * @param mainActivity
		 *            Instance of the main activity of this application.
		 */

		public AmazonObserver(Activity mainActivity)
		{
			super(mainActivity);
			this.baseActivity = mainActivity;
		}

		/**
		 * @return the currentUser
		 */
		String getCurrentUser() 
		{
			return currentUser;
		}

		/**
		 * @param currentUser
		 *            the currentUser to set
		 */
		void setCurrentUser(String currentUser) 
		{
			this.currentUser = currentUser;
		}

		/**
		 * @return the preference key for the given SKU.
		 */
		private String getKey(final String key) 
		{
			// Returns the SKU unchanged, so each SKU string is itself the boolean key in the
			// user's preferences.
			return key;
		}

		/**
		 * Gets the shared preferences for the current user.
		 * 
		 * @return Shared preferences for the current user.
		 */
		private SharedPreferences getSharedPreferencesForCurrentUser() 
		{
			// One private preferences file per user id keeps entitlements of different users
			// apart.
			return baseActivity.getSharedPreferences(getCurrentUser(),
					Activity.MODE_PRIVATE);
		}

		/**
		 * @return Editor for the shared preferences for the current user.
		 */
		private SharedPreferences.Editor getSharedPreferencesEditor() 
		{
			return getSharedPreferencesForCurrentUser().edit();

		}
		private class GetUserIdAsyncTask extends AsyncTask<GetUserIdResponse, Void, Boolean>
		{
			@Override
			protected void onPostExecute(final Boolean result) 
			{
				super.onPostExecute(result);
			}

			@Override
			protected Boolean doInBackground(final GetUserIdResponse... args)
			{
				final GetUserIdResponse response = args[0];
				Boolean succeeded= false;
				// The user id is stored before notifying success, so tasks that run after
				// initialization open that user's preferences file.
				if (response.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) 
				{
					final String userId = response.getUserId();
					setCurrentUser(userId);					
					succeeded = true;
					notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_SUCCEEDED);
				}
				else
				{
					Log.v(TAG, "onGetUserIdResponse: Unable to get user ID.");
					notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_FAILED);
				}
				return succeeded;
			}
		
		}


		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.amazon.inapp.purchasing.BasePurchasingObserver#onGetUserIdResponse
		 * (com.amazon.inapp.purchasing.GetUserIdResponse)
		 */
		@Override
		public void onGetUserIdResponse(final GetUserIdResponse response) 
		{
			Log.v(TAG,"onGetUserIdResponse recieved: Response -" + response);
			
			Log.v(TAG,"RequestId:" + response.getRequestId());
			Log.v(TAG,"IdRequestStatus:" + response.getUserIdRequestStatus());
			// Handing off to an AsyncTask keeps preference writes and notifications off the
			// calling thread.
			new GetUserIdAsyncTask().execute(response);
			
		}
		
		
		private class PurchaseUpdatesAsyncTask extends AsyncTask<PurchaseUpdatesResponse, Void, Boolean> 
		{
			@Override
			protected void onPostExecute(final Boolean result)
			{
				super.onPostExecute(result);
			} 

			@Override
			protected Boolean doInBackground(final PurchaseUpdatesResponse... args)
			{
				final PurchaseUpdatesResponse response = args[0];
				final SharedPreferences.Editor editor = getSharedPreferencesEditor();

				/** Checks that the response is for the same user as currentUser **/
				final String currentUser = getCurrentUser();
				// A response for a different user is dropped: no notification is sent and the
				// gathered owned items are kept.
				if (!response.getUserId().equals(currentUser)) 
				{
					return false;
				}

				//revoke sku if it has been revoked
				Set<String> revokedSkus = response.getRevokedSkus();
				// Revoked SKUs are set to false before the status is checked, so revocations apply
				// even when the status is FAILED.
				for (String sku: revokedSkus) 
				{
					Log.v(TAG, "Revoked Sku:" + sku);
					editor.putBoolean(getKey(sku), false);
					editor.commit();
				}
				
				switch (response.getPurchaseUpdatesRequestStatus()) 
				{
				case SUCCESSFUL:
					/** Iterates through all of the receipts received and enables
					 * entitled items and tracks subscriptions according to their SKU.
					 */
					ArrayList<String> owned_items = ownedItems;
					// Tracks the latest subscription start seen; active holds every period with
					// that start. With starts T2, T1, T2 where T1 < T2, the first T2 sets latest,
					// T1 is skipped and the second T2 is added, leaving two periods.
					SubscriptionPeriod latest = null;
					LinkedList<SubscriptionPeriod> active = new LinkedList<SubscriptionPeriod>();
					
					for (final Receipt receipt : response.getReceipts()) 
					{
						final String sku = receipt.getSku();
						final String skuKey = getKey(sku);

						switch (receipt.getItemType()) 
						{
							case ENTITLED:
								// Each entitled receipt flag is committed at once and its SKU
								// added to the owned list; subscription SKUs are not added to that
								// list.
								editor.putBoolean(skuKey, true);
								editor.commit();
								owned_items.add(sku);
								break;
								
							case SUBSCRIPTION:
								
								SubscriptionPeriod period = receipt.getSubscriptionPeriod();
								Date date = period.getStartDate();
		  
								// keep track of the latest subscription period.
								if( latest == null || date.after(latest.getStartDate()))
								{
									active.clear();
									latest = period;
									active.add(period);
								}
								else if (date.equals(latest.getStartDate()))
								{
									// Several periods may share the latest start date.
									active.add(receipt.getSubscriptionPeriod());
								}
								
								break;
							default:
								break;
						}
						//printing purchase response Receipt
						printReceipt(receipt);
					}
					
					// With no subscription receipts in this page the stored subscription flag is
					// left as it was.
					if ( latest != null )
					{
						boolean hasSubscription = true;
						for ( SubscriptionPeriod period : active )
						{
							// Any period at the latest start with an end date makes the flag
							// false; only periods with no end date count as active.
							if ( period.getEndDate() != null )
							{
								hasSubscription = false;
								break;
							}
						}
						
						// Record whether an open-ended subscription is active.
						editor.putBoolean(HAS_SUBSCRIPTION, hasSubscription);
						editor.commit();
					}
					
					// save our offset.
					Offset offset = response.getOffset();
					// The offset is saved, but getOwnedItems always starts again from the
					// beginning.
					editor.putString(OFFSET, offset.toString());
					editor.commit();
					
					//Checking if there is more data on the queue for us
					if (response.isMore()) 
					{
						Log.v(TAG,"Initiating Another Purchase Updates with offset: " + offset.toString());
						PurchasingManager.initiatePurchaseUpdatesRequest(offset);
					}
					else
					{
						// The field gets a fresh list before notifying, so the list handed out is
						// not extended by a later retrieval.
						ownedItems = new ArrayList<String>();
						notifyRetrievedItemsOwned(AMARetrieveItemsStatus.RETRIEVE_STATUS_OWNED_ITEMS_SUCCEEDED, owned_items);
					}
						
					
					return true;
				
				case FAILED:
					// A failed page discards SKUs gathered from earlier pages and reports failure
					// with a null list.
					ownedItems = new ArrayList<String>();
					notifyRetrievedItemsOwned(AMARetrieveItemsStatus.RETRIEVE_STATUS_OWNED_ITEMS_FAILED, null);
					break;	
				}
				// Statuses other than SUCCESSFUL and FAILED end here without any notification.
				return false;
			}
		}

		
		/**
		 * Prints the receipt to the logs.
		 * 
		 * @param receipt
		 *            Receipt to print.
		 */
		private void printReceipt(final Receipt receipt) 
		{
			Log.v(TAG, String.format(
					"Receipt: ItemType: %s Sku: %s SubscriptionPeriod: %s",
					receipt.getItemType(), receipt.getSku(),
					receipt.getSubscriptionPeriod()));			
		}
	
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.amazon.inapp.purchasing.BasePurchasingObserver#onPurchaseUpdatesResponse
		 * (com.amazon.inapp.purchasing.PurchaseUpdatesResponse)
		 */
		/** This is where we receive receipts after calling an initiatePurchaseUpdatesRequest. **/
		@Override
		public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) 
		{
			Log.v(TAG,"onPurchaseUpdatesRecived recieved: Response -" + response);
			Log.v(TAG,"PurchaseUpdatesRequestStatus:" + response.getPurchaseUpdatesRequestStatus());
			Log.v(TAG,"RequestID:" + response.getRequestId());
			new PurchaseUpdatesAsyncTask().execute(response);		
		}

		private class PurchaseAsyncTask extends AsyncTask<PurchaseResponse, Void, Boolean> 
		{
			@Override
			protected void onPostExecute(final Boolean result) 
			{
				super.onPostExecute(result);
			}
			
			@Override
			protected Boolean doInBackground(final PurchaseResponse... args)
			{
				final PurchaseResponse response = args[0];
				final String currentUser = getCurrentUser();
				// Unlike purchase updates, a response for another user switches the current user,
				// so the receipt is stored in that user's file.
				if (!response.getUserId().equals(currentUser)) 
				{
					setCurrentUser(response.getUserId());
				}
		
				final SharedPreferences.Editor editor = getSharedPreferencesEditor();
		
				boolean isSuccess = false;
				switch (response.getPurchaseRequestStatus()) 
				{
					case SUCCESSFUL:
						final Receipt receipt = response.getReceipt();
						
						switch (receipt.getItemType()) 
						{
							// Every item type marks its SKU true; a subscription also records the
							// current device time under the start date key, not the receipt's
							// period start.
							case CONSUMABLE:
								editor.putBoolean(getKey(receipt.getSku()), true);
								break;
								
							case ENTITLED:
								editor.putBoolean(getKey(receipt.getSku()), true);
								break;
								
							case SUBSCRIPTION:
								editor.putBoolean(getKey(receipt.getSku()), true);
								editor.putLong(START_DATE, new Date().getTime());
								break;
								
							default:
								break;
						}
						editor.commit();
		
						printReceipt(response.getReceipt());
						// Success reports the receipt's SKU rather than the item field.
						notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SUCCEEDED, response.getReceipt().getSku());
						item = null;
						isSuccess = true;
						break;
		
					case FAILED:					
						notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_CANCELED, item);
						item = null;
						Log.v(TAG, "Failed purchase for request");		
						break;
						
					case INVALID_SKU:
						notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_INVALID_ITEM, item);
						item = null;
						Log.v(TAG, "Invalid Sku for request ");						
						break;
		
					case ALREADY_ENTITLED:	
						// No values were put, so this commit writes nothing; already-entitled is
						// still treated as a success.
						editor.commit();
						notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_ALREADY_ENTITLED, item);
						item = null;
						isSuccess = true;
						break;
				}
				return isSuccess;
			}			
		}


		/*
		 * (non-Javadoc)
		 * 
		 * @see com.amazon.inapp.purchasing.BasePurchasingObserver#onPurchaseResponse
		 * (com.amazon.inapp.purchasing.PurchaseResponse)
		 */
		@Override
		public void onPurchaseResponse(final PurchaseResponse response) 
		{
			Log.v(TAG,"onPurchaseResponse recieved");
			Log.v(TAG,"PurchaseRequestStatus:" + response.getPurchaseRequestStatus());
			
			new PurchaseAsyncTask().execute(response);
		}
	
		
		private class ItemDataAsyncTask extends AsyncTask<ItemDataResponse, Void, Void> 
		{
	
			@Override
			protected Void doInBackground(final ItemDataResponse... args)
			{
				final ItemDataResponse itemDataResponse = args[0];
		
				switch (itemDataResponse.getItemDataRequestStatus()) 
				{					
					// After logging unavailable SKUs this case falls through, so the items that
					// did load are still reported as a success.
					case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
						// Skus that can not be purchased will be here.
						for (String sku : itemDataResponse.getUnavailableSkus()) 
							Log.v(TAG, "Unavailable SKU:" + sku);
						// fall through and process successfully fetches items.
					case SUCCESSFUL:
						
						final Map<String, Item> items = itemDataResponse.getItemData();
						
						try
						{
							ArrayList<AMAItem> ama_items = new ArrayList<AMAItem>();
							
							for (final String key : items.keySet()) 
							{
								final Item i = items.get(key);
								
								// Any item type other than the three Amazon ones maps to
								// TYPE_UNKNOWN.
								AMAItemType type = AMAItemType.TYPE_UNKNOWN;
								if ( i.getItemType() == Item.ItemType.CONSUMABLE )
									type = AMAItemType.TYPE_CONSUMABLE;
								else if ( i.getItemType() == Item.ItemType.ENTITLED )
									type = AMAItemType.TYPE_ENTITLED;
								else if ( i.getItemType() == Item.ItemType.SUBSCRIPTION )
									type = AMAItemType.TYPE_SUBSCRIPTION;
								
								// The first AMAItem argument is passed as null for every Amazon
								// item.
								ama_items.add(new AMAItem(null, i.getSku(), type, i.getPrice(), i.getTitle(), i.getDescription()));
								Log.d(TAG, "Got sku details: " +  i.getSku() + " " + i.getPrice() + " " + i.getDescription() + " " + i.getItemType());
							}
							
							notifyRetrievedItemsDetails(AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_SUCCEEDED, ama_items);
							return null;
						}
						catch (final JSONException e) 
						{
							// When a JSONException is thrown in the try block, only the stack
							// trace is printed and no details notification is sent.
							e.printStackTrace();
						}
						
						return null;
					case FAILED:
						// Failure is reported with a null list.
						notifyRetrievedItemsDetails(AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_FAILED, null);
						return null;
				}
				return null;
			}
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.amazon.inapp.purchasing.BasePurchasingObserver#onItemDataResponse
		 * (com.amazon.inapp.purchasing.ItemDataResponse)
		 * Where we receive responses from our getItemData calls
		 */
		@Override
		public void onItemDataResponse(final ItemDataResponse response) 
		{
			Log.v(TAG,"onItemDataResponse recieved");
			Log.v(TAG,"ItemDataRequestStatus" +
					response.getItemDataRequestStatus());
			Log.v(TAG,"ItemDataRequestId" + response.getRequestId());

			//AsyncTask Class
			new ItemDataAsyncTask().execute(response);
		}

		
		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.amazon.inapp.purchasing.BasePurchasingObserver#onSdkAvailable(
		 * boolean)
		 */
		@Override
		public void onSdkAvailable(final boolean isSandboxMode) 
		{
			Log.v(TAG, "onSdkAvailable recieved: Response -" + isSandboxMode);
		}
	}


	/**
	 * Amazon purchases need no public key, so the key is ignored.
	 */
	@Override
	public void configChannel(byte[] publicKey)
	{
		// not used for Amazon.
	}


	@Override
	public void getItemsDetails(ArrayList<String> pItems) 
	{
		// The HashSet drops duplicate SKUs; the result arrives later through onItemDataResponse.
		PurchasingManager.initiateItemDataRequest(new HashSet<String>(pItems));
	}


	@Override
	public boolean requestPurchase(String pItem)
	{
		PurchasingManager.initiatePurchaseRequest(pItem);
		// PAYMENT_STATUS_SENT is reported as soon as the request is started, and the method
		// returns true whatever the outcome; the final status comes later from PurchaseAsyncTask.
		notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SENT, pItem);
		item = pItem;
		
		return true;
	}


	@Override
	public void getOwnedItems()
	{
		// where to start the retrieval.
		PurchasingManager.initiatePurchaseUpdatesRequest(Offset.fromString(Offset.BEGINNING.toString()));
	}
	
	@Override
	public void consumeItem(final String pItem)
	{
				
		// The unsupported status is sent on a new thread, so callers get it asynchronously like
		// the other results.
		new Thread(){
			@Override
			public void run()
			{
				// consumption of content is not supported by the Amazon AppStore.
				notifyConsumedFinished(AMAConsumptionStatus.CONSUMPTION_STATUS_UNSUPPORTED, pItem);
			}
		}.start();
	}

	
	@Override
	public void init()
	{
    	super.init();
		
		// The observer has to exist and be registered before any request is started, since every
		// response is delivered to it.
		mPurchaseObserver = new AmazonObserver(mActivity);
		
		// Register the PurchaseObserver with the PurchasingManager.
		PurchasingManager.registerObserver(mPurchaseObserver);
		// Initialization success or failure is reported later by GetUserIdAsyncTask, not by this
		// method.
		PurchasingManager.initiateGetUserIdRequest();

	}

	
	@Override
	public void dispose() 
	{
		super.dispose();
	}
}
