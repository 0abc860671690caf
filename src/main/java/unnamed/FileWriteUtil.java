/*
 * Overwrites a file with a byte array. It returns false without writing when the file is null,
 * missing or not a regular file, or the bytes are null. writeBytesToPath first makes sure the file
 * exists, creating parent directories through StorageUtil, then passes it on.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileWriteUtil {
    public static synchronized boolean writeBytes(File inFile, byte[] innerBytes)
            throws IOException {
        if ((inFile == null) || (!inFile.exists()) || (!inFile.isFile())
                || (innerBytes == null)) {
            return false;
        }

        ByteArrayInputStream inputStream = new ByteArrayInputStream(innerBytes);
        // Opened with append false, so existing content is truncated before the write.
        FileOutputStream outputStream = new FileOutputStream(inFile, false);

        // Copies the input into a buffer of the same size before writing; an empty array leaves
        // the file truncated to zero length.
        byte[] storage = new byte[innerBytes.length];
        inputStream.read(storage, 0, (storage.length));
        try {
            outputStream.write(storage, 0, innerBytes.length);
            outputStream.flush();
        } finally {
            outputStream.close();
        }

        return true;
    }

    public static synchronized boolean writeBytesToPath(String inFilePath,
                                                        byte[] innerBytes) throws IOException {
        // When something other than a directory already exists at the path, checkPath is true and
        // createFile is never called.
        if ((StorageUtil.checkPath(inFilePath, false))
                || (StorageUtil.createFile(inFilePath))) {
            File inFile = new File(inFilePath);
            return writeBytes(inFile, innerBytes);
        } else {
            return false;
        }
    }
}
