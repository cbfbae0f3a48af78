package com.ralvalor.pmc.utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 将文件打包为zip
 */
public class ZipUtil {

    /**
     * 把文件（以文件名为条目名）压缩写入输出流
     */
    public void compressForBufferStream(List<File> files, OutputStream output) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(output);
        for (File file : files) {
            // Entries use the bare file name, so two files with the same name in different
            // directories cause a ZipException for a duplicate entry.
            zip.putNextEntry(new ZipEntry(file.getName()));
            Files.copy(file.toPath(), zip);
            zip.closeEntry();
        }
        // finish() rather than close() leaves the caller's stream open.
        zip.finish();
    }
}
