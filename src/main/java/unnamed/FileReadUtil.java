/*
 * Reads a whole file into a byte array through a 1000-byte buffer; the path overload wraps the
 * path in a File and calls the other. Both methods lock on the class, so reads never overlap each
 * other.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileReadUtil {
    public static synchronized byte[] readBytes(File inFile)
            throws IOException {
        if (inFile == null) {
            throw new NullPointerException("failed to read file with null fp pointer");
        }

        // A missing file throws FileNotFoundException here, before the try, so no stream is left
        // open.
        FileInputStream fileInputStream = new FileInputStream(inFile);
        byte[] storage = new byte[1000];
        BufferedInputStream bis = new BufferedInputStream(fileInputStream, 1000);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        int ret;
        try {
            // read returns -1 at end of stream, which ends the loop.
            while ((ret = bis.read(storage, 0, storage.length)) >= 0) {
                byteArrayOutputStream.write(storage, 0, ret);
            }
        } finally {
            // Closing the buffered stream also closes the FileInputStream, even when a read
            // throws.
            bis.close();
        }

        return byteArrayOutputStream.toByteArray();

    }

    public static synchronized byte[] readBytes(String filePath)
            throws IOException {
        File inFile = new File(filePath);
        return readBytes(inFile);
    }
}
