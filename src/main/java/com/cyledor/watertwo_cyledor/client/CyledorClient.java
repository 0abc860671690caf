/*
 * Keeps a game profile as JSON files in a local directory and reconciles it with a remote profile
 * service. The constructor checks its arguments, creates an encrypted profile.json from
 * factory_profile.json on first run and starts a one-minute timer. Game code then reads and
 * patches the profile through getProfile and updateProfile, which touch only the disk. When
 * resume() runs with ready set and a platform id present, it fetches the server copy. The response
 * handler picks local or server data by lastResetDate or through the ProfileDelegate, saves the
 * choice, merges factory fields and uploads the result unless it matches the server's gameFields.
 * Failures surface as unchecked exceptions carrying an errorCode number, or as false from the try
 * methods.
 */
package com.cyledor.watertwo_cyledor.client;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.FileEncrypt.BridgeFileEncrypter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.TagLogger;
import unnamed.LoggerFactory;
import unnamed.MigsManager;

public class CyledorClient {
    /**
     * Set at the very start of the constructor, so getInstance returns the newest instance even
     * when its constructor later throws or returns early.
     */
    private static CyledorClient instance;
    private String authKey;
    private String baseUrl;
    private Timer refreshTimer;
    /**
     * Set by the timer after one minute, by setReady(true) and by resetProfile; cleared each time
     * scheduleSync restarts the timer.
     */
    private boolean refreshDue;
    private boolean useStagingServer;
    private boolean initialized;
    private boolean initializing;
    /**
     * Key handed to BridgeFileEncrypter for every encrypted read and write in the MIGS directory.
     */
    private String encryptionKey;
    /**
     * Gates resume(): while false, neither the timer restart nor the server fetch happens. Set by
     * the constructor on success and by setReady.
     */
    private boolean ready;
    private String privateKey;
    private String platformId;
    /**
     * Sent as the platform parameter with both profile requests, alongside platform_id.
     */
    private String platform = "cyledor";
    private String languageCode; // like "en_US"
    /**
     * Shared status of the constructor, getProfile and updateProfile: 1 missing or bad argument, 2
     * missing MIGS directory, 7 no profile.json, 10 write failure, 11 unparsable JSON. Other
     * methods keep their own local code variable.
     */
    private int errorCode;
    private ProfileDelegate profileDelegate;
    /**
     * Directory holding profile.json, factory_profile.json, store.json, news.json and the friends_
     * files.
     */
    private String migsDirectoryPath;
    private String appVersion;
    private String gameId;
    private boolean debugLogging;
    /**
     * Plain-text copy of factory_profile.json, read once at construction. It stays null when that
     * file is absent and is handed to the delegate on every factory merge.
     */
    private String factoryProfileJson;
    TagLogger logger;

    /**
     * Throws an unchecked Exception with message errorCode=1 or errorCode=2 when setup fails,
     * though the signature declares none. appVersion may be null. A null delegate makes it return
     * at once after setting only the instance, flags and logger, with no exception.
     */
    public CyledorClient(
            ProfileDelegate delegate,
            String migsDirectoryPath,
            String gameId,
            String privateKey,
            String appVersion,
            boolean debugScreenEnabled,
            String encryptionKey) {
        instance = this;
        initializing = true;
        errorCode = 0;
        debugLogging = debugScreenEnabled;
        logger = LoggerFactory.getLogger(CyledorClient.class);
        if (delegate == null) {
            return;
        }
        logger = LoggerFactory.getLogger(CyledorClient.class.getSimpleName());

        // check & store the parameters

        if (delegate != null) {
            this.profileDelegate = delegate;
        } else {
            logger.error("Cyledor Client Initialization error: missing delegate parameter");
            errorCode = 1;
        }

        // Each missing argument logs and sets errorCode 1, but checking goes on, so every missing
        // argument is logged before the single throw.
        if (migsDirectoryPath != null) {
            this.migsDirectoryPath = migsDirectoryPath;
        } else {
            logger.error("Cyledor Client Initialization error: missing migsDirectoryPath parameter");
            errorCode = 1;
        }

        if (gameId != null) {
            this.gameId = gameId;
        } else {
            logger.error("Cyledor Client Initialization error: missing gameId parameter");
            errorCode = 1;
        }

        // the debug flag also selects the staging server
        if (debugScreenEnabled) {
            // Staging and production differ only in base URL, auth key and the useStagingServer
            // flag; request paths are appended to baseUrl.
            this.baseUrl = "http://notice.staging.example:20002/";
            this.authKey = "FD <STAGING_AUTH_KEY>";
            this.useStagingServer = true;
        } else {
            this.baseUrl = "https://api.production.example/v1/v1/";
            this.authKey = "FD <PRODUCTION_AUTH_KEY>";
            this.useStagingServer = false;
        }

        if (privateKey != null) {
            this.privateKey = privateKey;
        } else {
            logger.error("Cyledor Client  Initialization error: missing privateKey parameter");
            errorCode = 1;
        }


        if (appVersion != null) {
            if (VersionValidator.isNumericVersion(appVersion)) {
                this.appVersion = appVersion;
            } else {
                logger.error("Cyledor Client Initialization error: " +
                        "appVersion needs to be numeric (like '1' or '1.2' or '1.2.34')");
                errorCode = 1;
            }
        }

        this.encryptionKey = "" + encryptionKey;

        // more initialization

        if (errorCode == 0) {
            // Runs only when every argument passed. Every client starts with en_US; callers change
            // it with setLanguageCode or trySetLanguageCode.
            this.setLanguageCode("en_US");

            File file = new File(this.migsDirectoryPath);
            if (file.exists() && file.isDirectory()) {
                // Creates profile.json from the factory file if needed. A missing factory file is
                // logged but sets no error code.
                this.loadFactoryProfile();
            } else {
                logger.error("Cyledor Client Initialization error: MIGS directory does not exist");
                errorCode = 2;
            }
        }

        // Only a fully successful setup marks the client ready and initialized and starts the
        // one-minute timer.
        if (errorCode == 0) {
            this.ready = true;
            this.initialized = true;
            this.scheduleSync();
        }

        if (errorCode != 0) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler. Because
            // control leaves here, initializing stays true after a failed setup.
            throw sneakyThrow(new Exception("errorCode=" + errorCode));
        }

        this.initializing = false;
    }

    /**
     * Each request gets a fresh connection tied to the current BaseActivity instance; connections
     * are not reused.
     */
    private CyledorConnection newConnection() {
        return new CyledorConnection(BaseActivity.getInstance());
    }

    public static CyledorClient getInstance() {
        return instance;
    }

    /**
     * Returns the decrypted bytes as a String in the platform default charset, or null when the
     * file is absent or decryption yields no data.
     */
    private String readEncryptedFile(String fileName) {
        String str = null;

        String file = migsDirectoryPath + "/" + fileName;
        if ((new File(file)).exists()) {
            byte[] data = BridgeFileEncrypter.ReadAndDecrypt(migsDirectoryPath, fileName, encryptionKey);
            if (data != null) {
                str = new String(data);
            }
        }

        return str;
    }

    /**
     * Shallow merge: each top-level key of B overwrites or adds to A, and nested objects are
     * replaced whole. For example, A {"a":1,"b":{"x":1}} and B {"b":{"y":2}} give
     * {"a":1,"b":{"y":2}}. A null A returns B unchanged and unparsed; any parse error returns
     * null.
     */
    private String mergeJsonObjects(String objectAString, String objectBString) {
        JSONObject objectA;
        JSONObject objectB;
        String newObjectAString = null;

        if (objectAString != null) {
            try {
                objectA = new JSONObject(objectAString);
                objectB = new JSONObject(objectBString);

                for (Iterator keys = objectB.keys(); keys.hasNext(); ) {
                    String key = (String) keys.next();
                    Object value = objectB.get(key);
                    if (value != null) {
                        objectA.put(key, value);
                    }
                }
                newObjectAString = objectA.toString();
            } catch (Exception error) {
                logger.error("Cyledor Client _updateJSONWithJSON error: " + error);
            }
        } else {
            // without a base object the result is just the other object
            newObjectAString = objectBString;
        }

        return newObjectAString;
    }

    /**
     * Keeps only the named top-level fields, e.g. names {"coins"} on {"coins":5,"xp":9} gives
     * {"coins":5}. Null names return the whole object re-serialized, and unparsable input returns
     * null.
     */
    private String filterJsonFields(String jsonObjectString, String[] names) {
        String newJsonObjectString = null;

        try {
            JSONObject originalJsonObject = new JSONObject(jsonObjectString);
            JSONObject newJsonObject;
            if (names != null) {
                newJsonObject = new JSONObject(originalJsonObject, names);
            } else {
                newJsonObject = originalJsonObject;
            }
            newJsonObjectString = newJsonObject.toString();
        } catch (Exception error) {
            logger.error("Cyledor Client _getFieldsFromJSONString error: " + error);
        }

        return newJsonObjectString;
    }

    /**
     * Runs from the connection callback and shares the instance lock with getProfile and
     * updateProfile, so a local patch cannot interleave with the sync.
     */
    private synchronized void handleGetProfileResponse(CyledorConnection connection,
                                          JSONObject jsonObject) {
        logger.info("_handleGetProfileResponse");
        int errorCode = 0;

        if (jsonObject != null) {
        } else {
            logger.error(" _handleGetProfileResponse error: no jsonObject");
            errorCode = 9;
        }

        JSONObject localProfileJsonObject = null;
        JSONObject serverProfileJsonObject = null;
        String localProfileJsonString = null;

        if (errorCode == 0) {

            // A failed query is only logged; processing continues, and any gameFields present are
            // still used.
            if (!this.requestSucceeded(jsonObject)) {
                logger.error(" _handleGetProfileResponse error: request failed");
            }

            // get the local profile

            localProfileJsonString = this.readProfileFile("profile.json");

            // turn local profile string into a JSON object

            if (localProfileJsonString != null) {
                try {
                    localProfileJsonObject = new JSONObject(localProfileJsonString);
                } catch (Exception error) {
                    logger.error(" _handleGetProfileResponse error: couldn't parse local profile");
                }
            } else {
                logger.error(" _handleGetProfileResponse error: couldn't load profile.json");
            }

            // take the server profile from the response

            String serverProfileString = jsonObject.toString();

            // A missing gameFields key leaves this null and keeps the local profile as is. That in
            // turn forces an upload later, since there is no server copy to compare with.
            JSONObject gameFields = null;
            try {
                gameFields = jsonObject.getJSONObject("gameFields");
            } catch (Exception e) {
            }
            if (gameFields != null) {
                serverProfileJsonObject = gameFields;

                if (DeepObjectUtil.deepEquals(localProfileJsonObject, serverProfileJsonObject)) {
                    logger.info(" _handleGetProfileResponse The local profile and the server profile are synchronized");
                } else {
                    logger.info("_handleGetProfileResponse The local profile and the server profile have diverged");
                    // select one of the profiles and save it as the new profile
                    localProfileJsonString = this.selectProfile(localProfileJsonString, serverProfileJsonObject.toString());
                }
            } else {
                logger.info(" No game-specific server data, so use local data");
            }
        }

        // At this point the string is either the unchanged local profile or the selectProfile
        // result; null means nothing is saved or sent.
        if (localProfileJsonString != null) {
            try {
                localProfileJsonObject = new JSONObject(localProfileJsonString);
            } catch (Exception error) {
                logger.error(" _handleGetProfileResponse error: couldn't parse the _selectProfile result");
                localProfileJsonObject = null;
            }
            if (localProfileJsonObject != null) {
                try {
                    // Factory fields are merged only after a successful save, because
                    // mergeFactoryFields rereads profile.json from disk.
                    if (this.saveFile("profile.json", localProfileJsonString) == false) {
                        logger.error(" _parseGetProfileResponse error: couldn't write profile.json");
                    } else {
                        mergeFactoryFields();
                    }

                    // The comparison uses the choice before the factory merge. If the server copy
                    // won, they match and no upload happens; otherwise sendUpdateProfileRequest
                    // uploads profile.json as it now stands, factory fields included.
                    if (serverProfileJsonObject != null) {
                        if (DeepObjectUtil.deepEquals(localProfileJsonObject, serverProfileJsonObject) == false) {
                            this.sendUpdateProfileRequest();
                        }
                    } else {
                        this.sendUpdateProfileRequest();
                    }
                } catch (Exception error) {
                    logger.error(" _handleGetProfileResponse error: couldn't parse the _selectProfile result");
                }
            }
        }
    }

    /**
     * Encodes with the platform default charset; the byte count, not the character count, is
     * passed as the length.
     */
    private boolean writeEncryptedFile(String fileName, String cleartextFileContents) {
        byte[] cleartextBytes = cleartextFileContents.getBytes();
        int length = cleartextBytes.length;
        return BridgeFileEncrypter.WriteAndEncrypt(cleartextBytes, length, migsDirectoryPath, fileName, encryptionKey);
    }

    /**
     * Returns querySuccess, or false if that key is missing. The other three keys are read only
     * for the log. If querySuccess is true but, say, responseCode is missing, the exception is
     * logged and true is still returned.
     */
    private boolean requestSucceeded(JSONObject jsonObject) {
        boolean succeeded = false;

        try {
            succeeded = jsonObject.getBoolean("querySuccess");
            int responseCode = jsonObject.getInt("responseCode");
            boolean dataPresent = jsonObject.getBoolean("dataPresent");
            String messageString = jsonObject.getString("message");
            logger.info(" \nquerySuccess=" + succeeded
                    + "\nresponseCode=" + responseCode
                    + "\ndataPresent=" + dataPresent
                    + "\nmessage=" + messageString);
        } catch (Exception error) {
            logger.error(" _requestSucceeded exception " + error);
        }

        return succeeded;
    }

    /**
     * Only factory_profile.json, news.json and store.json are read as plain text; any other name
     * goes through decryption. A missing or unreadable plain file returns null rather than
     * throwing.
     */
    private synchronized String readProfileFile(String fileName) {
        String str = null;

        if (fileName.equals("factory_profile.json")
                || fileName.equals("news.json")
                || fileName.equals("store.json")) {
            try {
                File file = new File(migsDirectoryPath + "/" + fileName);

                FileReader fileReader = new FileReader(file);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                StringBuilder sb = new StringBuilder();
                int c;
                // Reads one character at a time through the buffer, decoding with the platform
                // default charset.
                while ((c = bufferedReader.read()) != -1) {
                    sb.append((char) c);
                }
                bufferedReader.close();
                fileReader.close();
                str = sb.toString();
            } catch (Exception e) {
                str = null;
            }
        } else {
            str = readEncryptedFile(fileName);
        }

        return str;
    }

    /**
     * Returns the input untouched for a null or empty category. Otherwise it builds a new object
     * holding only the storeItems whose category equals the given one, and drops every other root
     * key. Items in gems, coins, gems with category gems yield {"storeItems":[first,third]}.
     * Unparsable data or a missing storeItems array returns null.
     */
    private String filterStoreItems(String storeData, String category) {
        String str = null;

        if (category == null
                || category.length() <= 0) {
            return storeData;
        }

        JSONObject root = null;
        try {
            root = new JSONObject(storeData);
        } catch (Exception e) {
        }

        if (root != null) {
            JSONArray storeItems = null;
            try {
                storeItems = root.getJSONArray("storeItems");
            } catch (Exception e) {
            }

            if (storeItems != null) {
                ArrayList allStoreItems = new ArrayList();

                for (int i = 0; i < storeItems.length(); i++) {
                    JSONObject item = null;
                    try {
                        // A non-object entry throws ClassCastException here and is skipped, as is
                        // an item without a category string.
                        item = (JSONObject) storeItems.get(i);
                    } catch (Exception e) {
                    }
                    if (item != null) {
                        String categoryOfItem = null;
                        try {
                            categoryOfItem = item.getString("category");
                        } catch (Exception e) {
                        }
                        if (categoryOfItem != null) {
                            if (categoryOfItem.equals(category)) {
                                allStoreItems.add(item);
                            }
                        }
                    }
                }

                JSONObject newRoot = new JSONObject();
                try {
                    newRoot.put("storeItems", new JSONArray(allStoreItems));
                } catch (Exception e) {
                }

                str = newRoot.toString();
            }
        }
        return str;
    }

    /**
     * Only logs; a failed or empty response changes nothing locally.
     */
    private void handleUpdateProfileResponse(CyledorConnection connection,
                                             JSONObject jsonObject) {
        if (jsonObject != null) {
            if (this.requestSucceeded(jsonObject)) {
                logger.info("_handleUpdateProfileResponse ok");
            }
        }
    }

    /**
     * Mirrors readProfileFile: the same three names are written as plain text, replacing any
     * previous contents, and all others are encrypted. A plain-text write error returns false
     * rather than throwing.
     */
    private synchronized boolean saveFile(String fileName, String text) {
        boolean writeSuccessful = false;

        if (fileName.equals("factory_profile.json")
                || fileName.equals("news.json")
                || fileName.equals("store.json")) {
            try {
                File file = new File(migsDirectoryPath + "/" + fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }

                FileWriter fw = new FileWriter(file.getAbsoluteFile());
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(text);
                bw.close();
                writeSuccessful = true;
            } catch (Exception error) {
                logger.error("Cyledor Client _writeStringToFile error: " + error);
            }
        } else {
            writeSuccessful = writeEncryptedFile(fileName, text);
        }

        return writeSuccessful;
    }

    /**
     * Chooses by lastResetDate, read as yyyy-MM-dd HH:mm:ss in UTC. When only one side has a date,
     * that side wins. Unparsable local or server JSON makes it fall back to the local string.
     */
    private String selectProfile(String localProfileJsonString,
                                 String serverProfileJsonString) {
        String selectedJsonObjectString = null;
        int errorCode = 0;

        JSONObject localJsonObject = null;
        String localDateString = null;
        try {
            localJsonObject = new JSONObject(localProfileJsonString);
        } catch (Exception error) {
            errorCode = 11;
            logger.error(" _selectProfile error: couldn't parse local profile");
        }
        if (errorCode == 0) {
            try {
                localDateString = localJsonObject.getString("lastResetDate");
            } catch (Exception error) {
                logger.info(" _selectProfile: couldn't find 'lastResetDate' in the local profile");
                localDateString = null;
            }
        }

        JSONObject serverJsonObject = null;
        String serverDateString = null;

        if (errorCode == 0) {
            if (serverProfileJsonString != null) {
                try {
                    serverJsonObject = new JSONObject(serverProfileJsonString);
                } catch (Exception error) {
                    errorCode = 11;
                    logger.error(" _selectProfile error: couldn't parse server profile");
                }
                if (errorCode == 0) {
                    try {
                        serverDateString = serverJsonObject.getString("lastResetDate");
                    } catch (Exception error) {
                        logger.info(" _selectProfile: couldn't find 'lastResetDate' in the server profile");
                        serverDateString = null;
                    }
                }
            }
        }

        if (errorCode == 0) {
            String newerProfile = null;

            if ((localDateString == null) || (serverDateString == null) || !localDateString.equals(serverDateString)) {

                if ((localDateString != null) && (serverDateString != null)) {
                    try {
                        SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                        Date localDate = timeFormatter.parse(localDateString);
                        Date serverDate = timeFormatter.parse(serverDateString);

                        // Positive only when the local time is strictly later. For example, local
                        // 12:00:05 against server 12:00:00 keeps local, while equal instants
                        // written differently go to the server.
                        int comparisonResult = localDate.compareTo(serverDate);
                        if (comparisonResult > 0) {
                            newerProfile = localProfileJsonString;
                        } else {
                            newerProfile = serverProfileJsonString;
                        }
                    } catch (Exception error) {
                    }
                } else if ((localDateString != null) && (serverDateString == null)) {
                    newerProfile = localProfileJsonString;
                } else if ((serverDateString != null) && (localDateString == null)) {
                    newerProfile = serverProfileJsonString;
                }
            }

            if (newerProfile != null) {
                selectedJsonObjectString = newerProfile;
            } else {
                // Reached when both dates are missing, the strings are identical, or parsing
                // failed. The delegate's answer must parse as JSON; otherwise the local profile is
                // used.
                String newProfileJsonString = this.profileDelegate.selectProfile(localProfileJsonString, serverProfileJsonString);
                if (newProfileJsonString != null) {
                    try {
                        new JSONObject(newProfileJsonString);
                        selectedJsonObjectString = newProfileJsonString;
                    } catch (Exception error) {
                        logger.error("_selectProfile error: couldn't parse the selectProfile result (using local profile instead)");
                        selectedJsonObjectString = localProfileJsonString;
                    }
                } else {
                    logger.error("_selectProfile error: selectProfile result is null (using local profile instead)");
                    selectedJsonObjectString = localProfileJsonString;
                }
            }
        } else {
            selectedJsonObjectString = localProfileJsonString;
            logger.error("_selectProfile error: defaulting to the local profile because of an error");
        }

        return selectedJsonObjectString;
    }

    /**
     * On first run, when profile.json is absent, copies the factory file into an encrypted
     * profile.json, then caches the factory text for later merges. A missing factory file is only
     * logged, leaving factoryProfileJson null.
     */
    private void loadFactoryProfile() {
        String factoryProfilePath = migsDirectoryPath + "/" + "factory_profile.json";

        if ((new File(factoryProfilePath)).exists()) {
            String profilePath = migsDirectoryPath + "/" + "profile.json";
            boolean profileFileExists = (new File(profilePath)).exists();
            if (!profileFileExists) {
                this.encryptFileToProfile(factoryProfilePath);
            }

            // keep the factory profile in memory for merging into the profile
            factoryProfileJson = this.readProfileFile("factory_profile.json");
        } else {
            logger.error("Cyledor Client Initialization error: Couldn't create profile.json because" +
                    " 'factory_profile.json' couldn't be found here: " + factoryProfilePath);
        }
    }

    /**
     * One-shot timer: after 60000 ms (one minute) it sets refreshDue. Every call cancels the
     * previous Timer, creates a new one and first clears refreshDue.
     */
    private void scheduleSync() {
        refreshDue = false;
        if (refreshTimer != null)
            refreshTimer.cancel();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                markRefreshDue();
            }
        }, 60000);
    }

    /**
     * Reads the whole source into one buffer and writes it encrypted as profile.json, replacing
     * any existing profile. Errors are printed and swallowed, so callers cannot tell whether the
     * copy happened.
     */
    private void encryptFileToProfile(String srcPath) {
        File srcFile = new File(srcPath);
        int fileSize = (int) srcFile.length();
        try {
            InputStream is = new FileInputStream(srcFile);
            byte[] buffer = new byte[fileSize];
            is.read(buffer);
            BridgeFileEncrypter.WriteAndEncrypt(buffer, fileSize, migsDirectoryPath, "profile.json", encryptionKey);
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the Timer thread when the one-minute delay elapses.
     */
    final void markRefreshDue() {
        this.refreshDue = true;
    }

    /**
     * Shows the message as a toast through MigsManager only when the client was built with
     * debugScreenEnabled; otherwise it does nothing.
     */
    final void logDebug(String message) {
        if (debugLogging) {
            MigsManager.getInstance().showToast(message);
        }
    }

    /**
     * Resets profile.json to the factory contents and deletes every file in the MIGS directory
     * whose name starts with friends_.
     */
    private void clearFriendsCache() {
        this.encryptFileToProfile(migsDirectoryPath + "/factory_profile.json");

        File dir = new File(migsDirectoryPath);
        for (File subFile : dir.listFiles()) {
            String filename = subFile.getName();
            if (filename.startsWith("friends_")) {
                subFile.delete();
            }
        }
    }

    /**
     * Rereads the saved profile, lets the delegate merge factoryProfileJson into it and writes the
     * delegate's result back. The delegate receives null as the factory text when no factory file
     * was found.
     */
    private void mergeFactoryFields() {
        logger.info(" _loadAndMergeFactoryProfileFieldsIntoProfile");
        int errorCode = 0;

        String localProfileJsonString = this.readProfileFile("profile.json");
        if (localProfileJsonString == null) {
            errorCode = 8;
            logger.error(" _loadAndMergeFactoryProfileFieldsIntoProfile error: couldn't load profile.json");
        }

        if (errorCode == 0) {
            // The delegate's string is saved as returned, with no check that it is valid JSON.
            if (!this.saveFile("profile.json", profileDelegate.mergeWithFactory(localProfileJsonString, factoryProfileJson))) {
                // the merge worked, but the result couldn't be written to disk
                logger.error(" _loadAndMergeFactoryProfileFieldsIntoProfile error: couldn't write profile.json");
            }
        }
    }

    /**
     * Asks the server for the profile of the current gameId, platform and platform_id.
     * handleGetProfileResponse handles the reply asynchronously; errors are only logged and shown
     * as a debug toast.
     */
    private void requestProfile() {
        final CyledorConnection connection = newConnection();

        HashMap<String, Object> paramsObject = new HashMap<String, Object>();
        // Both base URLs end with a slash, so the path is appended directly.
        String url = baseUrl
                + "v1/user/get-profile";
        paramsObject.put("gameId", this.gameId);
        paramsObject.put("platform", this.platform);
        paramsObject.put("platform_id", this.platformId);
        connection.setParams(paramsObject);

        connection.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(CyledorConnection sourceConnection, JSONObject response) {
                handleGetProfileResponse(connection, response);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                String message = "_sendGetProfileRequest :" + errorCode + ":" + errorMessage;
                logger.error(message);
                logDebug(message);
            }
        });
        connection.setUrl(url);
        connection.execute();
    }

    /**
     * Uploads the whole current profile.json. Nothing is sent when profile.json is missing or
     * platformId is unset; invalid JSON is logged and also sends nothing.
     */
    private void sendUpdateProfileRequest() {
        String localProfileJsonString = this.readProfileFile("profile.json");

        String url = baseUrl
                + "v1/user/update-profile";
        if (localProfileJsonString != null) {
            if (this.platformId != null) {
                JSONObject localProfileJsonObject;
                try {
                    localProfileJsonObject = new JSONObject(localProfileJsonString);
                } catch (Exception error) {
                    logger.error(" _sendUpdateProfileRequest error: couldn't parse JSON");
                    localProfileJsonObject = null;
                }

                if (localProfileJsonObject != null) {
                    final CyledorConnection connection = newConnection();
                    HashMap<String, Object> paramsObject = new HashMap<String, Object>();
                    paramsObject.put("gameId", this.gameId);
                    paramsObject.put("platform", this.platform);
                    paramsObject.put("platform_id", this.platformId);
                    // The profile goes as a nested JSONObject under gameFields, the same key the
                    // fetch handler reads back.
                    paramsObject.put("gameFields", localProfileJsonObject);
                    connection.setParams(paramsObject);

                    connection.setCallback(new ResponseCallback() {
                        @Override
                        public void onResponse(CyledorConnection sourceConnection, JSONObject response) {
                            handleUpdateProfileResponse(connection, response);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            String message = "_sendUpdateProfileRequest :" + errorCode + ":" + errorMessage;
                            logger.error(message);
                            logDebug(message);
                        }
                    });
                    connection.setUrl(url);
                    connection.execute();
                }
            }
        }
    }

    /**
     * Serves store items only from the store.json cache, filtered by category; returns null when
     * there is no cache.
     */
    public String getStoreItems(String category, boolean bFirstRequest) {
        String returnString = null;

        String localStoreJsonString = this.readProfileFile("store.json");
        if (localStoreJsonString != null) {
            returnString = this.filterStoreItems(localStoreJsonString, category);
        } else {
            logger.info("Cyledor Client getStoreItems: no cache file (OK)");
        }

        if (this.ready) {
        }
        return returnString;
    }

    /**
     * Reads profile.json and returns it filtered to the given top-level names, or whole when names
     * is null. A missing file throws errorCode=7 unchecked; a parse failure inside
     * filterJsonFields returns null instead.
     */
    public synchronized String getProfile(String[] names) {
        String profileJsonString = null;
        errorCode = 0;

        // get the profile

        String localProfileJsonString = this.readProfileFile("profile.json");

        if (localProfileJsonString != null) {
            profileJsonString = filterJsonFields(localProfileJsonString, names);
        } else {
            errorCode = 7;
            logger.error("Cyledor Client getProfile error: profile.json not found");
        }

        if (errorCode != 0) {
            throw sneakyThrow(new Exception("errorCode=" + errorCode));
        }

        return profileJsonString;
    }

    /**
     * Restarts the one-minute timer and, if setPlatformId has supplied an id, starts an
     * asynchronous server sync. Does nothing while ready is false.
     */
    public void resume() {
        if (this.ready) {
            this.scheduleSync();

            if (this.platformId != null) {
                // get the profile from the server; the response handler syncs it with the local profile
                this.requestProfile();
            }
        }
    }

    /**
     * While this is null, resume sends no fetch and sendUpdateProfileRequest sends no upload.
     */
    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    /**
     * Turning ready on also marks a refresh as due at once, without waiting for the timer.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
        if (this.ready) {
            this.refreshDue = true;
        }
    }

    /**
     * Wraps setLanguageCode, turning its unchecked exception for a null code into false.
     */
    public boolean trySetLanguageCode(String languageCode) {
        boolean wasNoErrors = false;
        try {
            setLanguageCode(languageCode);
            wasNoErrors = true;
        } catch (Exception e) {
        }
        return wasNoErrors;
    }

    /**
     * Restores the factory profile, drops the friends_ caches, then stamps lastResetDate with the
     * current UTC time in the format selectProfile parses. The fresh stamp lets the reset copy win
     * the next sync unless the server holds the same or a later time. A failed stamp write is
     * swallowed.
     */
    public synchronized void resetProfile() {
        this.clearFriendsCache();

        SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String utcTimeFormatted = timeFormatter.format(new Date());
        // Builds the patch by hand as {"lastResetDate":"..."} with the formatted time between the
        // quotes.
        String dateSetString = "{\"lastResetDate\":\"" + utcTimeFormatted + "\"}";
        this.refreshDue = true;
        try {
            this.updateProfile(dateSetString);
        } catch (Exception error) {
        }
    }

    /**
     * Null is rejected with an unchecked errorCode=1 exception; any other string, even an empty
     * one, is stored without checks.
     */
    public void setLanguageCode(String languageCode) {
        if (languageCode != null) {
            this.languageCode = languageCode;
        } else {
            logger.error("Cyledor Client setLanguageCode error: missing 'languageCode' parameter");
            throw sneakyThrow(new Exception("errorCode=1"));
        }
    }

    /**
     * Returns false instead of throwing when updateProfile fails for any reason.
     */
    public boolean tryUpdateProfile(String jsonString) {
        boolean wasNoErrors = false;
        try {
            updateProfile(jsonString);
            wasNoErrors = true;
        } catch (Exception e) {
        }
        return wasNoErrors;
    }

    /**
     * Patches profile.json with the top-level keys of the given JSON, as mergeJsonObjects does,
     * and saves it. Unparsable input throws errorCode=11, a missing profile.json 7 and a failed
     * write 10, each unchecked. Only the local file changes here.
     */
    public synchronized void updateProfile(String profileJsonString) {
        errorCode = 0;

        JSONObject profileJsonObject = null;
        try {
            profileJsonObject = new JSONObject(profileJsonString);
        } catch (Exception error) {
            logger.error("Cyledor Client updateProfile error: couldn't parse JSON string");
            errorCode = 11;
        }

        String localProfileJsonString = null;

        if (errorCode == 0) {
            // read the current profile

            localProfileJsonString = this.readProfileFile("profile.json");
            if (localProfileJsonString == null) {
                logger.error("Cyledor Client updateProfile error: couldn't find profile.json");
                errorCode = 7;
            }
        }

        String mergedJsonObjectString = null;

        if (errorCode == 0) {
            // merge it with the set string

            mergedJsonObjectString = this.mergeJsonObjects(localProfileJsonString, profileJsonString);

            // write it back to disk

            boolean saveResult = this.saveFile("profile.json", mergedJsonObjectString);
            if (saveResult == false) {
                logger.error("Cyledor Client updateProfile error: couldn't write profile.json");
                errorCode = 10;
            }
        }

        if (errorCode != 0) {
            throw sneakyThrow(new Exception("errorCode=" + errorCode));
        }

        if (this.refreshDue) {
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as is, and the
        // declared RuntimeException return value is never produced.
        throw (T) throwable;
    }
}
