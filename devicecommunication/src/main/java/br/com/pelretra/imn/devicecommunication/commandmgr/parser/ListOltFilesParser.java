/*
 * Extracts file names from an OLT file-listing printout, choosing a regex and capture group by OLT
 * model: OLT8820G uses the Zhone layout, every other model, null included, the other one. Each
 * match yields one trimmed name, in printout order, and no match gives an empty list.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListOltFilesParser {

	private static final String FILES_LIST_REGEX_ZHONE = "(-\\S+)+(\\s+\\d+\\s+\\d+\\s+\\d+\\s+\\d+\\s+\\S+\\s+\\d+\\s+(\\d+|\\S+)\\s+)+(\\S+)";
	private static final String FILES_LIST_REGEX_PELRETRA = "(\\S+\\.[a-z]+|\\S+) *(\\d+) *(\\d+[\\/-]\\d+[\\/-]\\d+)";

	private static final Pattern FILES_LIST_PATTERN_ZHONE = Pattern.compile(FILES_LIST_REGEX_ZHONE);
	private static final Pattern FILES_LIST_PATTERN_PELRETRA = Pattern.compile(FILES_LIST_REGEX_PELRETRA);

	/**
	 * Group 4 is the last token after the repeated numeric columns; group 1 of the other pattern
	 * is the leading name, with or without an extension, before a number and a slash- or
	 * dash-separated date-like field.
	 */
	private static final int FILE_NAME_GROUP_ZHONE = 4;
	private static final int FILE_NAME_GROUP_PELRETRA = 1;

	public ListOltFilesParser() {
		super();
	}

	public List<String> parse(String printout, OltModel oltModel) {
		Pattern pattern = oltModel == OltModel.OLT8820G ? FILES_LIST_PATTERN_ZHONE : FILES_LIST_PATTERN_PELRETRA;

		Matcher matcher = pattern.matcher(printout);

		int fileNameGroup = oltModel == OltModel.OLT8820G ? FILE_NAME_GROUP_ZHONE : FILE_NAME_GROUP_PELRETRA;

		List<String> fileNames = new ArrayList<>();

		while (matcher.find()) {
			fileNames.add(matcher.group(fileNameGroup).trim());
		}

		return fileNames;
	}
}
