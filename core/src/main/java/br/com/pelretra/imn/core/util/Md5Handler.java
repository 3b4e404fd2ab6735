/*
 * Computes and checks an MD5 fingerprint of a backup made of one .bkp database file plus the .cfg
 * files of an olt_backup folder. The hashed bytes are always laid out the same way: the .bkp
 * content followed by its file name, then every cfg file's content followed by its name in
 * name-sorted order, then a fixed salt. constructMd5Hash reads these pieces from disk.
 * zipFileIsValid rebuilds the same byte sequence from a zip's entries and compares the result with
 * the text of its checksum.md5 entry. Both paths must sort by name and use the same
 * content-then-name layout, or equal backups give different hashes.
 */
package br.com.pelretra.imn.core.util;

import br.com.pelretra.imn.restapi.exception.FileException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.springframework.util.FileCopyUtils;
import org.springframework.util.StreamUtils;

public final class Md5Handler {

    /**
     * Appended after all file bytes, so changing it changes every checksum produced or checked
     * here.
     */
    private static final String SALT = "NaCl";

    private static final String FILE_CHECKSUM = "checksum";
    private static final String CHAR_SLASH = "/";
    private static final String CHAR_BACK_SLASH = "\\";

    private static final String CHAR_DOT = ".";

    /**
     * Zip directory entries for the folder itself, with either separator, which the zip check
     * accepts as allowed names.
     */
    private static final String OLT_BACKUP_FOLDER_SLASH = "olt_backup".concat(CHAR_SLASH);
    private static final String OLT_BACKUP_FOLDER_BACK_SLASH = "olt_backup".concat(CHAR_BACK_SLASH);
    /**
     * Name of the zip entry whose text is the expected hash: "checksum.md5".
     */
    private static final String MD5_CHECKSUM = FILE_CHECKSUM.concat(CHAR_DOT).concat("md5");


    /**
     * Returns 32 lowercase hex characters; creates the folder at pathFileFolder if it does not
     * exist, so a missing folder hashes like an empty one.
     */
    public static String constructMd5Hash(String pathFileBkp, String pathFileFolder)
            throws NoSuchAlgorithmException, IOException {

        byte[] byteDBFile = getDbFileByte(pathFileBkp);
        byte[] byteOltBackupFiles = getFolderByte(pathFileFolder);

        return generateHashMD5(byteDBFile, byteOltBackupFiles);
    }

    private static byte[] getDbFileByte(String path) throws IOException {

        File file = new File(path);
        return getCombinedByteContentAndNameFile(getBytesFromFile(file), file.getName().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] getFolderByte(String path) throws IOException {
        File file = new File(path);
        return getBytesFromDirectory(file);
    }

    /**
     * Builds db bytes, then folder bytes, then salt bytes in the platform default charset; a null
     * folder part and an empty one give the same result.
     */
    private static byte[] getCombinedByte(byte[] byteDbFile, byte[] byteOltBackupFiles) throws IOException {
        byte[] byteSalt = SALT.getBytes();

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(byteDbFile);

        if (byteOltBackupFiles != null) {
            outputStream.write(byteOltBackupFiles);
        }
        outputStream.write(byteSalt);

        return outputStream.toByteArray();
    }

    /**
     * Name bytes follow content directly with no separator, matching the layout used for zip
     * entries.
     */
    private static byte[] getCombinedByteContentAndNameFile(byte[] contentByte, byte[] nameByte) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(contentByte);
        outputStream.write(nameByte);
        return outputStream.toByteArray();
    }

    private static String convertByteArrayToMd5(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(bytes);

        return convertToHex(digest);
    }

    /**
     * Only direct children whose names end in "cfg" (no dot required) contribute, each as content
     * followed by its UTF-8 name.
     */
    private static byte[] getBytesFromDirectory(File directory) throws IOException {

        if(!directory.exists()){
            directory.mkdirs();
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        File[] files = directory.listFiles();

        List<File> listFiles = new ArrayList<>();
        listFiles.addAll(Arrays.asList(files));

        // Case-sensitive String order, which must match the sort of zip entry names in
        // zipFileIsValid so the concatenation order agrees.
        Collections.sort(listFiles, (a, b) -> a.getName().compareTo(b.getName()));

        for (File file : listFiles) {
            if (file.getName().endsWith("cfg")) {
                byte[] buffer = getBytesFromFile(file);
                outputStream.write(getCombinedByteContentAndNameFile(buffer, file.getName().getBytes(StandardCharsets.UTF_8)));
            }
        }
        return outputStream.toByteArray();
    }

    private static byte[] concatAllArrayBytes(List<byte[]> listByte) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        for (byte[] bytes : listByte){
            outputStream.write(bytes);
        }

        return outputStream.toByteArray();
    }

    private static byte[] getBytesFromFile(File file) throws IOException {
        return FileCopyUtils.copyToByteArray(file);
    }


    private static String generateHashMD5(byte[] byteDBFile, byte[] byteOltBackupFiles)
            throws NoSuchAlgorithmException, IOException {
        byte[] byteBackup = getCombinedByte(byteDBFile, byteOltBackupFiles);
        return convertByteArrayToMd5(byteBackup);
    }

    /**
     * Adding 0x100 forces three hex digits so substring(1) keeps a leading zero: byte 0x0A gives
     * 266, "10a", then "0a"; byte -1 gives 511, "1ff", then "ff".
     */
    private static String convertToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }

    /**
     * Returns true only when the zip holds a checksum and a .bkp entry, has no entry outside the
     * allowed names, and the rebuilt hash equals the stored text; an unreadable zip (ZipException)
     * returns false.
     */
    public static boolean zipFileIsValid(String path) throws IOException, NoSuchAlgorithmException {

        try (ZipFile zipFile = new ZipFile(path)) {

            byte[] byteDBFile = null;
            byte[] byteOltBackupFiles = null;
            String expectedMD5 = null;
            boolean existOltBackupFolder = false;
            List<byte[]> listByte = new ArrayList<>();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            boolean isInvalidFile = false;

            List<ZipEntry> zipEntries = new ArrayList<>();
            addZipEntries(path, entries, zipEntries);

            Collections.sort(zipEntries, (a, b) -> a.getName().compareTo(b.getName()));


            // Every accepted entry is offered to all three helpers, and each acts only when the
            // name fits; with several .bkp or md5 entries the last in sorted order wins.
            for (ZipEntry entry : zipEntries) {
                InputStream stream = zipFile.getInputStream(entry);

                if (entry.getName().equals("olt_backup")
                        || entry.getName().equals(OLT_BACKUP_FOLDER_SLASH)
                        || entry.getName().equals(OLT_BACKUP_FOLDER_BACK_SLASH)
                        || entry.getName().equals(MD5_CHECKSUM)
                        || entry.getName().endsWith(".bkp")
                        || validPathOltBackup(entry.getName())
                        ) {

                    // Drops the directory part so the name bytes match File.getName on the disk
                    // side.
                    String nameFile = new File(entry.getName()).getName();

                    expectedMD5 = getExpectedMD5(entry, stream, expectedMD5);
                    byteDBFile = getByteDBFile(entry, byteDBFile, stream, nameFile);
                    existOltBackupFolder = addListByte(entry, existOltBackupFolder, listByte, stream, nameFile);

                } else {
                    isInvalidFile = true;
                }
            }

            // Left null when no cfg entry was found, which getCombinedByte treats the same as no
            // folder bytes.
            if (existOltBackupFolder && !listByte.isEmpty()) {
                byteOltBackupFiles =  concatAllArrayBytes(listByte);
            }

            // Checked only after the loop, so one disallowed entry anywhere rejects the archive.
            if (expectedMD5 == null || byteDBFile == null || isInvalidFile) {
                return false;
            }

            String calculatedMD5 = generateHashMD5(byteDBFile, byteOltBackupFiles);

            // Plain case-sensitive comparison against lowercase hex; line breaks in the checksum
            // text were already removed by getTxtFiles.
            return expectedMD5.equals(calculatedMD5);

        } catch (ZipException ex) {
            return false;
        }
    }

    /**
     * Among names that pass the filter, only checksum.md5 ends with "md5"; for other entries the
     * previous value is returned unchanged.
     */
    private static String getExpectedMD5(ZipEntry entry, InputStream stream, String expectedMD5) throws IOException {

        if (entry.getName().endsWith("md5")) {
            StringBuilder out = getTxtFiles(stream);
            expectedMD5 = out.toString();
        }
        return expectedMD5;
    }

    /**
     * Same content-then-name layout as getDbFileByte, read from the entry stream instead of disk.
     */
    private static byte[] getByteDBFile(ZipEntry entry, byte[] byteDBFile, InputStream stream, String nameFile) throws IOException {

        if (entry.getName().endsWith(".bkp")) {
            byteDBFile = getCombinedByteContentAndNameFile(StreamUtils.copyToByteArray(stream), nameFile.getBytes(StandardCharsets.UTF_8));
        }
        return byteDBFile;
    }

    /**
     * Any entry whose name contains olt_backup, including the folder entry itself, sets the flag;
     * only names ending "cfg" add bytes, in sorted order.
     */
    private static boolean addListByte(ZipEntry entry, boolean existOltBackupFolder, List<byte[]> listByte, InputStream stream, String nameFile) throws IOException {

        if (entry.getName().contains("olt_backup")) {
            existOltBackupFolder = true;
            if(entry.getName().endsWith("cfg")) {
                listByte.add(getCombinedByteContentAndNameFile(StreamUtils.copyToByteArray(stream), nameFile.getBytes(StandardCharsets.UTF_8)));
            }
        }
        return existOltBackupFolder;
    }

    /**
     * Copies the entry enumeration into the list while stepping a ZipInputStream over the same
     * file once per entry; any exception is rethrown as FileException.
     */
    private static void addZipEntries(String path, Enumeration<? extends ZipEntry> entries, List<ZipEntry> zipEntries) {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(path))) {
            while (entries.hasMoreElements()) {
                zipEntries.add(entries.nextElement());
                zis.getNextEntry();
            }
        } catch (Exception e){
            throw new FileException("addZipEntries - " + e.getMessage(), e);
        }
    }

    /**
     * The whole name must match: "olt_backup/a/b.cfg" matches since ".*" spans subfolders, while
     * "olt_backup/x.cfg.bak" does not.
     */
    private static boolean validPathOltBackup(String path) {
        // regex expression name olt_backup .cfg
        return path.matches("(olt_backup)(\\\\|/).*\\.cfg");
    }

    /**
     * Joins lines with their terminators removed, so "abc\n" becomes "abc"; bytes are decoded with
     * the platform default charset.
     */
    private static StringBuilder getTxtFiles(InputStream in) throws IOException {

        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(in));
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line);
        }

        return out;
    }

    private Md5Handler() {}

}
