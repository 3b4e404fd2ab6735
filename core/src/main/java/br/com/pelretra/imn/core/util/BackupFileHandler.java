package br.com.pelretra.imn.core.util;

import br.com.pelretra.imn.restapi.exception.FileException;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.springframework.util.FileSystemUtils;

/**
 * Static helpers for backup files: naming, zipping, extracting, copying, deleting and existence or
 * permission checks on paths.
 */
public final class BackupFileHandler {

    private static final String MSG_FILE_NOT_FOUND = "Zip file not found this path: ";
    private static final String MSG_DIRECTORY_NOT_FOUND = "The configured backup directory is not valid: ";
    private static final String MSG_FORBIDDEN_DIRECTORY = "Forbidden directory for files proccess: ";
    private static final String MSG_TEMPORARY_FOLDER = "The temp folder for zip handling was not created";

    //Método para gerar o nome do arquivo de backup
    public static String generateNameFile(String backupType) {
        // Pattern gives millisecond precision, e.g. 20240105_143012123, so two names generated in
        // the same second still differ.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        Date date = new Date();

        String fileNameComplete = null;
        // Only "ondemand", "periodic" and "restore" are recognized; any other type returns null,
        // and a null type throws NullPointerException from the switch.
        switch (backupType) {
            case "ondemand":
                fileNameComplete = "system_on_demand_backup_" + dateFormat.format(date);
                break;
            case "periodic":
                fileNameComplete = "system_periodic_backup_" + dateFormat.format(date);
                break;
            case "restore":
                fileNameComplete = "system_backup_restore_" + dateFormat.format(date);
                break;
        }

        return fileNameComplete;
    }

    //Método que realiza a compressão do arquivo de backup e pasta OLT
    public static void zipFile(String backupPath, String oltBackupPath, String zipFileName) throws IOException {
        // The archive is named by zipFileName; the database backup goes in as a single file and
        // the OLT backup directory as a folder.
        ZipHandler zipHandler = new ZipHandler(zipFileName);
        zipHandler.addFile(backupPath);
        zipHandler.addFolder(oltBackupPath);
    }

    //Método que realiza a extração de todos os arquivos do zip.
    public static void unzipFile(String srcZipFile, String nameFolderDestination) throws IOException {
        ZipHandler zipHandler = new ZipHandler(srcZipFile);
        zipHandler.extractAll(nameFolderDestination);
    }

    //Método para deletar um arquivo
    public static void deleteFile(String path) throws IOException {
        if (path != null) {
            File file = new File(path);

            // Directories and missing paths are skipped silently; only a regular file is deleted.
            if (file.isFile())
                Files.delete(file.toPath());
        }
    }

    //Método para checar se o arquivo existe
    public static void checkPathFileExist(String path) throws FileNotFoundException {
        checkIsExist(path, MSG_FILE_NOT_FOUND);
    }

    //Método para checar se o diretório existe
    public static void checkPathDirectoryExist(String path) throws FileNotFoundException {
        checkIsExist(path, MSG_DIRECTORY_NOT_FOUND);
    }

    //Método para checar se o arquivo ou pasta existe.
    private static void checkIsExist(String path, String message) throws FileNotFoundException {
        File file = new File(path);

        // Both checks only test existence, so a directory passes the file check and a file passes
        // the directory check.
        if (!file.exists())
            throw new FileNotFoundException(message + path);
    }


    // Método para verificar se o diretório tem permissão de escrita
    public static void checkPermissionDirectory(String path) {
        // Throws the unchecked SecurityException, so callers get no compile-time reminder to
        // handle a non-writable directory.
        boolean isPermission = Files.isWritable(Paths.get(path));
        if (!isPermission)
            throw new SecurityException(MSG_FORBIDDEN_DIRECTORY + path);
    }

    /**
     * Método para checar se o arquivo termina com a extensão informada.
     */
    public static boolean checkFileExtension(String path, String type) {
        File file = new File(path);
        // Plain suffix match on the name: "bkp" also matches "x.nbkp", so pass the dot when it
        // matters.
        return file.getName().endsWith(type);
    }

    // Método para mover e substituir arquivos em diretórios
    public static void moveAndReplaceFilesInDirectory(String src, String dest) throws IOException {

        //Deletando arquivos do diretório de destino
        deleteFilesInDirectory(dest, false);

        if (src != null) {
            //Copiando arquivos para o diretório de destino
            BackupFileHandler.moveFilesUsingStream(src, dest);
        }
    }

    //Método utilizado para copiar os aquivos de um diretório para outro
    private static void moveFilesUsingStream(String src, String dest) throws IOException {
        File source = new File(src);

        // Only the top level of src is copied; a subdirectory in it makes FileInputStream fail.
        // Copies overwrite files of the same name.
        if (source.exists() && source.listFiles().length > 0) {
            File[] listFiles = source.listFiles();
            for (File item : listFiles) {
                File destination = new File(dest + File.separator + item.getName());
                copyFileUsingStream(item, destination);
            }
        }
    }

    // Método utilizado para copiar os arquivos
    private static void copyFileUsingStream(File source, File dest) throws IOException {
        try (InputStream inputStream = new FileInputStream(source)) {
            try (OutputStream outputStream = new FileOutputStream(dest)) {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream; a 0 result also ends the loop.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                close(outputStream);
            }
            close(inputStream);
        }
    }

    //Método para deletar todos os arquivos do diretório
    public static void deleteFilesInDirectory(String srcPath, boolean deleteOwnDirectory) throws IOException {
        Path path = Paths.get(srcPath);
        if (path.toFile().exists()) {
            File folder = new File(path.toString());
            // listFiles returns null for a path that is not a directory, so a regular file at
            // srcPath throws NullPointerException here.
            if (folder.listFiles().length > 0) {
                File[] files = folder.listFiles();
                for (File f : files) {
                    if (f.isDirectory()) {
                        deleteDirectoryRecursive(f.getPath());
                    } else {
                        Files.delete(f.toPath());
                    }
                }
            }

            if (deleteOwnDirectory) {
                // Runs after the contents are removed because Files.delete fails on a non-empty
                // directory.
                Files.delete(folder.toPath());
            }
        }
    }

    // Método para deletar as pastas recursivamente
    public static void deleteDirectoryRecursive(String srcPath) {
        // Errors are not reported: a path that cannot be fully removed just stays behind.
        FileSystemUtils.deleteRecursively(new File(srcPath));
    }

    //Método que retorna o nome do arquivo de backup do banco e o nome da pasta de backup das OLTs contidos no zip
    public static Map<String, String> getDataFileZip(String zipPath) throws IOException {
        File file = new File(zipPath);

        Map<String, String> dataFilesZip = new HashMap<>();
        boolean fileBkDatabase = false;
        boolean fileBkOlt = false;

        try (ZipFile zipFile = new ZipFile(file)) {
            for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                Path path = Paths.get(entry.getName());
                // Only the first ".bkp" entry is kept and only its file name, without any folder
                // prefix inside the zip.
                if (entry.getName().endsWith(".bkp") && !fileBkDatabase) {
                    dataFilesZip.put("bkpDb", path.getFileName().toString());
                    fileBkDatabase = true;
                }
                // Any entry whose path contains "olt_backup" marks the OLT folder as present; the
                // value stored is always the fixed name.
                if (entry.getName().contains("olt_backup") && !fileBkOlt) {
                    dataFilesZip.put("bkpOlt", "olt_backup");
                    fileBkOlt = true;
                }

                // Stops scanning once both are found; a missing key in the result means that part
                // is absent from the zip.
                if (fileBkDatabase && fileBkOlt)
                    break;
            }
            close(zipFile);
        }

        return dataFilesZip;
    }

    //Método para listar os arquivos de backups existentes no diretório de backup
    public static List<String> listBackupFileDirectory(String path, String fileExtension) {
        File file = new File(path);
        List<String> listFile = new ArrayList<>();

        if (file.exists()) {

            // contains, not endsWith, so the extension may appear anywhere in the name. Names are
            // sorted lexicographically, which follows the timestamp order of generated names.
            for (String f : file.list())
                if (f.contains(fileExtension))
                    listFile.add(f);
        }

        Collections.sort(listFile);

        return listFile;
    }

    //Método utilizado para retornar o nome do arquivo sem a extensão
    public static String getNameFile(String pathFile) {
        String nameFile = null;
        int nameSize = 0;
        if (pathFile != null) {
            File file = new File(pathFile);

            if (file.exists()) {
                nameSize = file.getName().length();
                // Assumes a three-letter extension plus dot: "a.bkp" gives "a". Names shorter than
                // 4 characters throw; a missing file returns null.
                nameFile = file.getName().substring(0, nameSize - 4);
            }
        }
        return nameFile;
    }

    //Método utilizado para criar um diretório
    public static void createFolder(String path) throws IOException {
        if (path != null) {
            File file = new File(path);
            // The mkdirs result is ignored, so failure to create the folder is not reported here.
            file.mkdirs();
        } else
            throw new IOException(MSG_TEMPORARY_FOLDER);
    }

    //Método utilizado para retornar o caminho do diretório deste arquivo e não o nome do diretório
    public static String getFileDirectory(String filePath) {
        String nameDirectory = null;
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists())
                nameDirectory = file.getParent();
        }
        return nameDirectory;
    }

    private BackupFileHandler() {
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            // Wraps IOException in the unchecked FileException so it can be used inside
            // try-with-resources blocks.
            closeable.close();
        } catch (IOException e) {
            throw new FileException(e);
        }
    }
}
