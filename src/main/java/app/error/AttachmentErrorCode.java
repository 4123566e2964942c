/*
 * Error codes for attachments: no app to open the file, and file not found.
 */
package app.error;

public enum AttachmentErrorCode implements ErrorCode {
    NO_APPS_FOR_OPENING_ATTACHMENT, FILE_NOT_FOUND
}
