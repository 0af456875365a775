/*
 * Callback run when a developer option is selected.
 */
package com.veldavan.ruyin.commons.util;

public interface DevOptionHandler {
    void onOptionSelected();
}
