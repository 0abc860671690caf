/*
 * Links native game code to store, billing, ad and analytics services. Native code calls the
 * private jni* methods. These report events through PurchaseReporter, read or modify the
 * MigsManager given to the constructor, start purchases via PayManager, or post work to the
 * activity's UI thread. Results go back through the public NotifyNewMigsInfo_* and
 * UpdateGameDatabaseWith_* methods. They marshal data as primitives, string arrays or JSON text
 * into native methods. The native side starts in the constructor and stops in Bridge_Dispose.
 */
package com.evtetec.GameLib.Bridge.DisMoLibs;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.cyledor.watertwo_cyledor.ActivitySkuCyledor;
import com.cyledor.watertwo_cyledor.client.AdConfigLoader;
import com.cyledor.watertwo_cyledor.client.PayManager;
import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

import org.json.JSONObject;

import unnamed.ItemLookup;
import unnamed.TagLogger;
import unnamed.LoggerFactory;
import unnamed.MigsManager;
import unnamed.PurchaseReporter;
import unnamed.PurchaseRestorer;

public class BridgeDisMoMigs implements I_BridgeDisposal
{
	private static final String LEADERBOARD_DFLTVALUE_FieldNames = "";
	private static final int LEADERBOARD_DFLTVALUE_NumEntries = -1;
	private static final int LEADERBOARD_DFLTVALUE_NumEntriesAfterUser = -1;
	private static final String LEADERBOARD_DFLTVALUE_SortField = "";
	private static final boolean LEADERBOARD_DFLTVALUE_SortOrderAscend = false;
	private static final String LEADERBOARD_NODENAME_FieldNames_str = "FieldNames";
	private static final String LEADERBOARD_NODENAME_NumEntriesAfterUser_int = "NumEntriesAfterUser";
	private static final String LEADERBOARD_NODENAME_NumEntries_int = "NumEntries";
	private static final String LEADERBOARD_NODENAME_SortField_str = "SortField";
	private static final String LEADERBOARD_NODENAME_SortOrderAscend_bool = "SortOrderAscending";

	 /**
	  * The log tag is the simple class name cut to 22 characters; BridgeDisMoMigs has 15, so it
	  * stays whole.
	  */
	 private final TagLogger	log = LoggerFactory.getLogger(this.getClass().getSimpleName().length()>22 ? this.getClass().getSimpleName().substring(0, 22) : this.getClass().getSimpleName());
	private final MigsManager migsManager;
	
	public BridgeDisMoMigs( final MigsManager migsManager )
	{
		this.migsManager = migsManager;
		// The manager is stored before native init, so it is set before native code can call into
		// the jni* methods below.
		jniBridgeInit();
	}
	
	// JNI initialisation and clean up
	private final native void jniBridgeInit();
	private final native void jniBridgeDone();

	// Native calls into C, data marshalled as JSON strings
	private final native void jniUpdateGameWithMigsProfile( String jsonMigsUserStatsAndProfile );
	private final native void jniUpdateGameWithMigsGiftItems( String jsonMigsGiftItems );
	private final native void jniUpdateGameWithMigsStoreItems( String jsonMigsStoreItemsInfo );
	private final native void jniUpdateGameWithMigsNewsItems( String jsonMigsNewsItems );

	// Functions called from C
	private void YidongGameExit()
	{
		// Hands the exit to ActivitySkuCyledor.exitGame without calling Bridge_Dispose first.
		ActivitySkuCyledor.exitGame();
	}

	private boolean jniGetChinaMobileMusicSettings()
	{
		Log.i("GameInterface.isMusicEnabled() ===== ", GameInterface.isMusicEnabled() + "GameInterface.isMusicEnabled()");
		return GameInterface.isMusicEnabled();
	}

	private String jniGetVersion()
	{
		// A fixed edition string, so native code gets the same value on every call.
		return "EDITON_DEFAULT";
	}

	private void jniMigsGoOperatorMoreGames()
	{
		Log.e("Tag_dev", "\u83b7\u5f97\u66f4\u591a\u6e38\u620f");
		if ("EDITON_DEFAULT".equals("EDITON_CMGC")) {
			GameInterface.viewMoreGames(BaseActivity.getInstance());
		} else if ("EDITON_DEFAULT".equals("EDITON_EGAME")) {
			BaseActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Uri uri = Uri.parse("http://wapgame.189.cn");
					Intent intent = new Intent("android.intent.action.VIEW", uri);
					BaseActivity.getInstance().startActivity(intent);
				}
			});
		} else if ("EDITON_DEFAULT".equals("EDITON_CU")) {}
	}

	private void jniMigsGoCyleDorADS()
	{
		// The ad is shown from the activity's UI thread rather than the calling thread. If
		// AdConfigLoader has no instance, the posted task does nothing.
		BaseActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdConfigLoader adConfig = AdConfigLoader.getInstance();
				if (adConfig != null) {
					adConfig.showAd();
				}
			}
		});
	}

	private boolean jniMigsGameIsWithADS()
	{
		// Starts false, so a missing AdConfigLoader instance reports no ads. For example, flag 0
		// gives false, while 1, 2 or -1 give true.
		boolean withAds = false;
		AdConfigLoader adConfig = AdConfigLoader.getInstance();
		if (adConfig != null) {
			// Any mode other than 0 means ads are shown
			switch (adConfig.getOpenAdFlag()) {
				case 0:
					break;
				default:
					withAds = true;
					break;
			}
		}
		return withAds;
	}
	
	private void jniMigsRequestFailGame(String gameLevel,String costPower)
	{
		// Each of the three level reports joins its strings with a pipe, e.g. level "12" and cost
		// "5" become "12|5". The keys are failGameLevel, wonGameLevel and playGameLevel.
		PurchaseReporter.report("failGameLevel", gameLevel + "|" + costPower);
	}

	private void jniMigsRequestWonGame(String gameLevel,String costPower)
	{
		PurchaseReporter.report("wonGameLevel", gameLevel + "|" + costPower);
	}

	private void jniMigsRequestStartIntoGame(String gameLevel,String costPower)
	{
		PurchaseReporter.report("playGameLevel", gameLevel + "|" + costPower);
	}

	private void jniMigsRequestUseProp(String propId )
	{
		PurchaseReporter.report("useProp", propId);
	}

	private void jniMigsRequestGetItemByCode()
	{
		BaseActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The lookup is created on the UI thread with this bridge passed in, and the
				// instance is not stored here.
				new ItemLookup(BridgeDisMoMigs.this);
			}
		});
	}

	private void jniMigsRequestGetPropsFree(String code,int p)
	{
		// The caller's code is the report key itself, and the int is sent as decimal text, e.g. p
		// = 7 gives "7".
		PurchaseReporter.report(code, "" + p);
	}

	private String jniMigsImmediateProfileGetProfile()
	{
		JSONObject profile = migsManager.getProfile();
		String result;
		// If toString yields null, "{}" is returned instead, so native code gets an empty JSON
		// object rather than null. The two getters below follow the same rule.
		if (profile.toString() == null) {
			log.d("Immediate Profile Returned NULL");
			result = "{}";
		} else {
			result = profile.toString();
		}
		return result;
	}

	private String jniMigsImmediateProfileResetAndRetrieveProfile()
	{
		// A null argument is passed to the reset. Its result goes through the same null-to-"{}"
		// fallback.
		JSONObject profile = migsManager.resetAndRetrieveProfile(null);
		String result;
		if (profile.toString() == null) {
			log.d("Immediate Profile Reset-And-Retrieve Returned NULL ");
			result = "{}";
		} else {
			result = profile.toString();
		}
		return result;
	}

	private String jniMigsImmediateStoreGetStoreItemsInfo()
	{
		JSONObject storeItems = migsManager.getStoreItemsInfo();
		String result;
		if (storeItems.toString() == null) {
			log.d("Immediate Store Items Returned NULL");
			result = "{}";
		} else {
			result = storeItems.toString();
		}
		return result;
	}

	private boolean jniMigsRequestIsIAPAvailable()
	{
		return migsManager.isIAPAvailable();
	}

	private void jniMigsRequestRestorePurchases()
	{
		// Runs on a new thread, so the native caller returns at once. The restored ids arrive
		// later through the native restore callback.
		new Thread() {
			@Override
			public void run() {
				String purchased = new PurchaseRestorer().queryPurchases();
				PurchaseReporter.report("resumePurchase", purchased);
				// The full comma-joined string is reported first and then split, e.g. "p1,p2"
				// becomes {"p1","p2"}. That array goes straight to the native method without the
				// public wrapper.
				String[] productIds = purchased.split(",");
				BridgeDisMoMigs.this.jniNotifyNewMigsInfoStoreProductToRestore(productIds);
			}
		}.start();
	}

	private void jniMigsRequestPurchaseProduct( String productId )
	{
		// beforePurchase is reported even when PayManager has no instance and no purchase starts.
		// Otherwise the bridge is registered with the manager before purchase is called.
		PurchaseReporter.report("beforePurchase", productId);
		PayManager payManager = PayManager.getInstance();
		if (payManager != null) {
			payManager.setBridge(this);
			payManager.purchase(productId);
		}
	}

	private void jniMigsRequestRewardsGetBalance() {}
	private void jniMigsRequestRewardsConsume( int rewardsQuantity ) {}
	private void jniMigsRequestGiftsConsume( int giftId ) {}
	private void jniMigsRequestProfileReset() {}
	private void jniMigsRequestProfileSynthID( String migsSynthID ) {}
	private void jniMigsRequestProfileReload() {}

	private void jniMigsRequestProfileModify( String profileModify )
	{
		// The profile string goes to MigsManager unchanged, and nothing is returned to native code
		// here.
		migsManager.modifyProfile(profileModify);
	}

	private void jniMigsRequestCustCareSendEmail( String migsCustCareEmailMsg ) {}
	private void jniMigsRequestLeaderboardGetInfo( String migsLeaderboardFilter ) {}
	private void jniMigsRequestStoreGetSingleStoreItem( String migsGetStoreProduct ) {}
	
	// Managed side callbacks
	public void NotifyNewMigsInfo_StoreProductPurchased( boolean success, boolean recorded, String productId ) 
	{ jniNotifyNewMigsInfoStoreProductPurchased(success,recorded,productId); }
	/**
	 * This native and the restore native below are not private, unlike the other notify natives.
	 * The restore thread above calls the restore native directly.
	 */
	public final native void jniNotifyNewMigsInfoStoreProductPurchased( boolean success, boolean recorded, String productId );
	
	public void NotifyNewMigsInfo_StoreProductToRestore( String[] restoredProductIds ) 
	{ jniNotifyNewMigsInfoStoreProductToRestore(restoredProductIds); }
	final native void jniNotifyNewMigsInfoStoreProductToRestore( String[] restoredProductIds );
	
	public void NotifyNewMigsInfo_RewardsConsumed( int rewardsNewBalance ) 
	{ jniNotifyNewMigsInfoRewardsConsumed(rewardsNewBalance); }
	private final native void jniNotifyNewMigsInfoRewardsConsumed( int rewardsNewBalance );
	
	public void NotifyNewMigsInfo_GiftConsumed( int eachGiftId ) 
	{ jniNotifyNewMigsInfoGiftConsumed(eachGiftId); }
	private final native void jniNotifyNewMigsInfoGiftConsumed( int eachGiftId );
	
	public void NotifyNewMigsInfo_RewardsBalance( int rewardsBalance ) 
	{ jniNotifyNewMigsInfoRewardsBalance(rewardsBalance); }
	private final native void jniNotifyNewMigsInfoRewardsBalance( int rewardsBalance );
	
	public void NotifyNewMigsInfo_CustCareEmailResult( boolean success ) 
	{ jniNotifyNewMigsInfoCustCareEmailResult(success); }
	private final native void jniNotifyNewMigsInfoCustCareEmailResult( boolean success );
	
	public void NotifyNewMigsInfo_LeaderboardInfoResult( String leaderboardInfo ) 
	{
		Log.e("GetLeaderboard","NotifyNewMigsInfo_LeaderboardInfoResult");
		jniNotifyNewMigsInfoLeaderboard(leaderboardInfo); 
	}
	private final native void jniNotifyNewMigsInfoLeaderboard( String leaderboardInfo );
	
	public void NotifyNewMigsInfo_StoreSingleItemInfoResult( String jsonStoreProduct ) 
	{ jniNotifyNewMigsInfoStoreSingleItemInfoResult(jsonStoreProduct); }
	private final native void jniNotifyNewMigsInfoStoreSingleItemInfoResult( String jsonStoreProduct );
	
	/**
	 * Each UpdateGameDatabaseWith_ method turns its JSONObject into text with toString. That text
	 * is the form its jniUpdateGameWith* native takes.
	 */
	public void UpdateGameDatabaseWith_MigsUserProfile( JSONObject migsUserProfile ) 
	{ jniUpdateGameWithMigsProfile(migsUserProfile.toString()); }
	
	public void UpdateGameDatabaseWith_GiftItems( JSONObject migsGiftItems ) 
	{ jniUpdateGameWithMigsGiftItems(migsGiftItems.toString()); }
	
	public void UpdateGameDatabaseWith_StoreItemInfo( JSONObject migsStoreItemsInfo ) 
	{ jniUpdateGameWithMigsStoreItems(migsStoreItemsInfo.toString()); }
	
	public void UpdateGameDatabaseWith_NewsItems( JSONObject migsNewsItems ) 
	{ jniUpdateGameWithMigsNewsItems(migsNewsItems.toString()); }
	
	@Override
	public void Bridge_Dispose()
	{
		// Stops the native side started by jniBridgeInit in the constructor.
		jniBridgeDone();
	}

}
