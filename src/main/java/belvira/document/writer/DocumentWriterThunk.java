/*
 * Adapts the native status callback to a DocumentWriter: run forwards each progress value,
 * together with the stored user data, to DocumentProgressCallback and returns its result.
 */
package belvira.document.writer;

import zenvitec.STATUSCALLBACK_jni;

class DocumentWriterThunk extends STATUSCALLBACK_jni {
  private DocumentWriter _receiver;
  private Object _userData;
  public DocumentWriterThunk(DocumentWriter receiver, Object userData) {
    this._receiver = receiver;
    this._userData = userData;
  }

  public int run(int progress) {
    super.run(progress);
    return _receiver.DocumentProgressCallback(progress, this._userData);
  }
}
