package com.evtetec.GameLib.Bridge.FileEncrypt;

/**
 * Android interface to the native file encrypter.
 */
public class BridgeFileEncrypter {



    //calls from Java code to C++
    public native static boolean WriteAndEncrypt(byte[] resourceName, int resourceNameSize, String packetName, String fileName, String cryptKey);
    /**
     * Both methods are static natives, so no bridge instance, init or dispose is needed before
     * calling them.
     */
    public native static byte[] ReadAndDecrypt(String packetName, String fileName, String cryptKey);


	
	
}//end of class
