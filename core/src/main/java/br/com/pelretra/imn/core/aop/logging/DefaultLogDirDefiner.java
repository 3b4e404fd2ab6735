/*
 * Supplies Logback with a log directory property: the Windows path from Constants when running on
 * Windows, otherwise a fixed Unix path.
 */
package br.com.pelretra.imn.core.aop.logging;

import br.com.pelretra.imn.model.entity.Constants;

import ch.qos.logback.core.PropertyDefinerBase;

public class DefaultLogDirDefiner extends PropertyDefinerBase {

    @Override
    public String getPropertyValue() {

        return Constants.OS_WINDOWS ? Constants.WINDOWS_LOG_DIRECTORY_PATH : "/usr/bin/imn/logs/";
    }
}
