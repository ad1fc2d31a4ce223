/*
 * Turns an options string into an in-memory UTF-8 stream when it looks like XML, or otherwise into
 * a file name.
 */
package belvira.document.converter;

import java.nio.charset.Charset;

import belvira.ILeadStream;
import belvira.LeadBufferStream;
import belvira.document.internal.InternalTools;

/** @nodoc */
class OptionsStreamWrapper {
	public String FileName;
	public ILeadStream Stream;

	private final static Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Null leaves both fields null; otherwise exactly one of them is set.
	 */
	public OptionsStreamWrapper(String value){
		if (value == null) {
			return;
		} else if (InternalTools.looksLikeXml(value)) {
			byte[] data = value.getBytes(UTF_8);

			this.Stream = new LeadBufferStream(data);
		} else {
			this.FileName = value;
		}
	}

	public void dispose() {
		this.dispose(true);
	}

	@Override
	protected void finalize() {
		this.dispose(false);
	}

	/**
	 * The finalizer passes false, so only an explicit dispose releases Stream.
	 */
	protected void dispose(boolean disposing) {
		if (disposing) {
			if (this.Stream != null) {
				this.Stream.dispose();
				this.Stream = null;
			}
		}
	}
}
