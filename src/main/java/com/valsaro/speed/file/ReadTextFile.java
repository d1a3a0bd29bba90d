/*
 * Reads an InputStream into memory to its end and decodes it as UTF-8.
 */
package com.valsaro.speed.file;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReadTextFile {

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readTextFile(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream; each chunk of up to 4096 bytes is appended as it
            // arrives.
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }
}
