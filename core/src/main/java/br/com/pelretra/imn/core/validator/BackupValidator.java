/*
 * Checks a restore request: the file must be present and must have a .zip extension; the first
 * failure throws BadRequestException.
 */
package br.com.pelretra.imn.core.validator;

import br.com.pelretra.imn.core.util.BackupFileHandler;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.vm.SystemBackupRestoreVm;

public class BackupValidator {

    public void validateBackup(SystemBackupRestoreVm systemBackup) throws BadRequestException {
        if (systemBackup.getFile() == null) {
            throw new BadRequestException("Parameter file cannot be null when restore database");
        }

        // Only an explicit false result rejects the file; a null result passes.
        if (Boolean.FALSE.equals(BackupFileHandler.checkFileExtension(systemBackup.getFile(), ".zip"))) {
            throw new BadRequestException("This file extension is not valid: " + systemBackup.getFile());
        }
    }
}
