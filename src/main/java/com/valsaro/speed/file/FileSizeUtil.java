/*
 * Measures the disk usage of a file or a whole folder tree and converts it to a chosen unit.
 * getFileOrFilesSize calls the recursive getSize, which adds up file lengths through every
 * sub-folder.
 */
package com.valsaro.speed.file;

import java.io.File;

public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * Size of a file or of everything under a folder, in the unit sizeType names (1 B, 2 KB,
     * 3 MB, 4 GB), rounded to two decimals. 0 when the path does not exist.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long size = getSize(new File(filePath));
        double value;
        switch (sizeType) {
            case SIZETYPE_KB:
                value = size / 1024d;
                break;
            case SIZETYPE_MB:
                value = size / (1024d * 1024d);
                break;
            case SIZETYPE_GB:
                value = size / (1024d * 1024d * 1024d);
                break;
            // Any other sizeType, including SIZETYPE_B, returns plain bytes.
            default:
                value = size;
                break;
        }
        // Rounds to two decimals: 1000 bytes in KB is 0.9765625, times 100 is 97.65625, which
        // rounds to 98 and gives 0.98.
        return Math.round(value * 100) / 100d;
    }

    private static long getSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a missing path or a folder that cannot be read, so such a
        // path counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
