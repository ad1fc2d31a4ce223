package belvira.document.writer;

/**
 * Receives the progress of a {@link DocumentWriter}; setting cancel on the event stops the work.
 */
public interface ProgressListener
{
    void onProgress(DocumentProgressEvent e);
}
