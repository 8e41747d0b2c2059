/*
 * Unchecked exception carrying only a message, usable only within this package.
 */
package com.talrarex.filemanager.utils;

final class QuitCockroachException extends RuntimeException {
    public QuitCockroachException(String message) {
        super(message);
    }
}
