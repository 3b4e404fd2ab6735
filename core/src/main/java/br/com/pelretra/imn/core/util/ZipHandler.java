/*
 * Wraps a zip4j ZipFile bound to one archive path, passing file and folder additions and full
 * extraction straight through to zip4j and letting its ZipException propagate.
 */
package br.com.pelretra.imn.core.util;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class ZipHandler {

	private final net.lingala.zip4j.ZipFile zipFile;

	public ZipHandler(String pathToZip) {
		zipFile = new net.lingala.zip4j.ZipFile(pathToZip);
	}

	public void addFile(String fileName) throws ZipException {
		zipFile.addFile(new File(fileName));
	}

	public void addFolder(String folderName) throws ZipException {
		zipFile.addFolder(new File(folderName));
	}

	public void extractAll(String destinationFolder) throws ZipException {
		zipFile.extractAll(destinationFolder);
	}
}
