package com.evtetec.GameLib.Bridge;

import com.evtetec.GameApp.App.Data.ChassisHost;

import unnamed.TagLogger;
import unnamed.LoggerFactory;

/**
 * Java side of the native chassis. The constructor calls jniBridgeInit, and Bridge_Dispose
 * releases it through jniBridgeDone.
 */
public class WalaberNativeChassis implements I_BridgeDisposal
{
	// Logging
	private final TagLogger log = LoggerFactory.getLogger(getClass().getSimpleName().length() > 22 ? getClass().getSimpleName().substring(0, 22) : getClass().getSimpleName());
	
	// SKU ids handed to native code
	private static final int JNI_APP_SKU_UNKNOWN = 0;
	/**
	 * These ids cross JNI, so they must match the numbering the native side expects.
	 */
	private static final int JNI_APP_SKU_AMAZON = 1;
	private static final int JNI_APP_SKU_GOOGLE = 2;
			
	// Parent ref.
	private final ChassisHost parent;
	
	// Native methods
	private final native void jniBridgeInit();
	private final native void jniBridgeDone();
	
	// Native interaction
	private native void jniWalaberChassisStartup(String path, String udid, int jniPurchaseVendorSKU, final String backupPath, final String saveGameFileName, final String serverConfFileURL, final String imageCacheFolder, final String storedCredsFileURL, final String languagePackFileName);
	private native void jniWalaberChassisShutdown();
	private native void jniWalaberChassisAppPause();
	private native void jniWalaberChassisAppResume();
	
	/**
	 * Has no Java caller; native code reports the language setting through it by name. Renaming it
	 * or changing its signature breaks that lookup.
	 */
	private void jniNotifyCurrentGameLanguageSetting(int value)
	{
		parent.setState(value);
	}
	
	// Construction
	public WalaberNativeChassis(ChassisHost parent)
	{
		this.parent = parent;
		jniBridgeInit();
	}

	/**
	 * Translates the app's store SKU id (10 or 11) into the SKU id handed to native code.
	 * @param storeSku
	 * @return the native SKU id, or JNI_APP_SKU_UNKNOWN for an unknown id
	 */
	private int ConvertSkuToJniSkuID(int storeSku)
	{
		// Store id 11 maps to 1 and store id 10 maps to 2. Any other id is logged and sent as 0.
		int retval = JNI_APP_SKU_UNKNOWN;
		switch(storeSku)
		{
		
		case 11:
			retval = JNI_APP_SKU_AMAZON;
			break;
			
		case 10:
			retval = JNI_APP_SKU_GOOGLE;
			break;
		
		default:
			log.d("Untranslated SKU ID");
			break;
		}
		return retval;
	}
	
	/**
	 * Starts the native chassis.
	 * @param path
	 * @param udid
	 * @param storeVendorSKU - the app's store SKU id, translated before being handed to native code.
	 */
	public void WalaberChassisStartup(String path, String udid, int storeVendorSKU, final String backupPath, final String saveGameFileName, final String serverConfFileURL, final String imageCacheFolder, final String credsDataFileURL, final String languagePackFileName)
	{
		final int jniPurchaseVendorSKU = ConvertSkuToJniSkuID(storeVendorSKU);
		// Only the SKU is translated; every path and name string is passed to native code
		// unchanged.
		jniWalaberChassisStartup(path, udid, jniPurchaseVendorSKU, backupPath, saveGameFileName, serverConfFileURL, imageCacheFolder, credsDataFileURL, languagePackFileName);
	}
	
	public void WalaberChassisShutdown()
	{
		jniWalaberChassisShutdown();
	}
	
	public void WalaberChassisAppPause()
	{
		jniWalaberChassisAppPause();
	}

	public void WalaberChassisAppResume()
	{
		jniWalaberChassisAppResume();
	}
	
	@Override
	public void Bridge_Dispose()
	{
		jniBridgeDone();
	}
}
